/*
 * Binds a gift into the icon, title, details and badge views of an AppWallLayout that already
 * exists, instead of inflating its own child. When no gift is set, each view falls back to the
 * defaults in the params. The constructor looks the views up once and binds a null gift, so the
 * defaults show straight away. openGift either launches the current gift or, with none set, opens
 * the gift wall.
 */
package cyderio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import music.amplifier.volume.booster.equalizer.R;

import com.prisario.appwall.AppWallLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.support.GiftFlags;

public class AppWallChildHolder {

    private AppWallLayout view;
    private GiftEntity gift;
    private ImageView iconView;
    private TextView titleView;
    private TextView nameView;
    private ImageView badgeView;
    private AnimParams params;

    public AppWallChildHolder(AppWallLayout view,AnimParams params){
        this.view = view;
        this.params = params;
        findChildViews();
        setGift(null);
    }
    private void findChildViews() {
        // Each lookup may return null if the layout lacks that view, and the bind methods then
        // skip it.
        iconView = (ImageView) view.findViewById(R.id.giftIcon);
        titleView = (TextView) view.findViewById(R.id.giftTitle);
        nameView = (TextView) view.findViewById(R.id.giftDetails);
        //指示标签
        badgeView = (ImageView) view.findViewById(R.id.giftBadge);

    }
    private void bindIcon(){
        if(iconView!=null){
            // With no gift, a null URL is passed together with the default icon.
            ImageLoader.load(iconView,gift==null?null:gift.getIconUrl(),params.getDefaultIcon());
        }
    }
    private void bindName(){
        if(nameView!=null){
            // Each text falls back to its own default from the params when no gift is set.
            nameView.setText(gift==null? params.getDefaultDetails() :gift.getDetails());
        }
    }
    private void bindTitle(){
        if(titleView!=null){
            titleView.setText(gift==null? params.getDefaultTitle() :gift.getTitle());
        }
    }
    private void bindBadge(){
        if(badgeView!=null){
            boolean showBadge = false;
            if(gift!=null){
                boolean[] enableState = GiftFlags.getBadgeFlags(gift);
                // The first flag takes priority; the second badge is used only when the first flag
                // is false.
                if(enableState[0]){
                    badgeView.setImageResource(R.drawable.primary_badge);
                    showBadge = true;
                }else if(enableState[1]){
                    badgeView.setImageResource(R.drawable.secondary_badge);
                    showBadge = true;
                }
            }
            // Hidden with GONE whenever no flag is set, so a badge from an earlier gift does not
            // stay on screen.
            badgeView.setVisibility(showBadge?View.VISIBLE:View.GONE);
        }
    }

    public GiftEntity getGift() {
        return gift;
    }
    public void openGift(){
        Context context = view.getContext();
        // Read once, so the null check and the launch use the same gift.
        GiftEntity gift = this.gift;
        // With no gift set the gift wall opens; otherwise only the gift is launched.
        if (gift == null) {
            GiftActivity.open(context, 0);
            return;
        }
        AppWallManager.getInstance().launchGift(gift);
    }
    public void setGift(GiftEntity gift) {
        // Skips the rebind only for the same non-null instance, compared by identity; null always
        // rebinds to reapply the defaults.
        if(gift!=null && this.gift==gift) return;

        this.gift = gift;
        bindIcon();
        bindTitle();
        bindName();
        bindBadge();
    }
}
