/*
 * Inflates one child layout into a given parent and fills its icon, title, details and badge views
 * from a gift, or from the defaults in the params when no gift is set. The constructor inflates
 * first and then binds a null gift, so the child shows its defaults at once. Later setGift calls
 * rebind only when the gift instance changes, and performAction turns a bit mask into showing the
 * gift, opening the gift wall or launching the gift.
 */
package cyderio;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import music.amplifier.volume.booster.equalizer.R;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import app.prinolia.ui.GiftDisplayDialog;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.image.ImageLoader;
import app.util.DebugConfig;
import com.prisario.appwall.support.GiftFlags;

public class AnimChildHolder {
    private ViewGroup parentView;
    private GiftEntity gift;
    private int childIndex;
    private ImageView badgeView;
    private TextView titleView;
    private ImageView iconView;
    private TextView nameView;
    private View childView ;
    private AnimParams params;

    public AnimChildHolder(ViewGroup parentView, AnimParams params){
        this.parentView = parentView;
        this.params = params;
        inflateChild();
        setGift(null);
    }
    private void inflateChild(){
        // Inflating with the parent as root attaches the new layout to it, so the new child is the
        // parent's last child.
        View.inflate(parentView.getContext(),params.getLayoutId(),parentView);
        // The index is taken once, right after inflation, and is not updated if the parent's
        // children change later.
        childIndex = parentView.getChildCount()-1;
        childView = parentView.getChildAt(childIndex);
        // A layout may leave out any of these views; a missing one stays null, and its bind method
        // then does nothing.
        iconView = (ImageView) childView.findViewById(R.id.giftIcon);
        titleView = (TextView) childView.findViewById(R.id.giftTitle);
        nameView = (TextView) childView.findViewById(R.id.giftDetails);
        badgeView = (ImageView) childView.findViewById(R.id.giftBadge);
        if(DebugConfig.isEnabled())Log.e("AnimChildHolder","createChildView:"+parentView.getChildCount());
    }
    private void bindIcon(){
        if(iconView!=null){
            // With no gift, a null URL is passed along with the default icon from the params.
            ImageLoader.load(iconView,gift==null?null:gift.getIconUrl(),params.getDefaultIcon());
        }
    }
    private void bindName(){
        if(nameView!=null){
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
                // The first flag wins over the second: if both are set, only the primary badge is
                // shown.
                boolean[] enableState = GiftFlags.getBadgeFlags(gift);
                if(enableState[0]){
                    badgeView.setImageResource(R.drawable.primary_badge);
                    showBadge = true;
                }else if(enableState[1]){
                    badgeView.setImageResource(R.drawable.secondary_badge);
                    showBadge = true;
                }
            }
            // Visibility is set on every path, so a badge left over from an earlier gift is
            // hidden, and GONE means it takes no space.
            badgeView.setVisibility(showBadge?View.VISIBLE:View.GONE);
        }
    }
    public void clearAnimation(){
        childView.clearAnimation();
    }
    public GiftEntity getGift() {
        return gift;
    }
    public int getChildIndex() {
        return childIndex;
    }
    // action bits: 1 shows the gift, 2 opens the gift wall, 4 launches the gift
    public void performAction(int action){
        // Bits combine and are checked one by one: 3 shows the gift dialog and also opens the
        // wall, and 5 shows and then launches the gift.
        Context context = parentView.getContext();
        // Read once into a local, so every branch uses the same gift even if setGift runs during
        // one of these calls.
        GiftEntity gift = this.gift;
        boolean handle = false;
        if ((action & 1) == 1 && gift != null) {
            handle = true;
            AppWallManager.getInstance().getClickTracker().markClicked(gift, true);
            GiftDisplayDialog.showGift(context,gift,null);
        }
        if ((action & 2) == 2) {
            handle = true;
            GiftActivity.open(context, 0);
        }
        if ((action & 4) == 4 && gift != null) {
            handle = true;
            AppWallManager.getInstance().launchGift(gift);
        }
        // Any mask that handles nothing falls back to the gift wall. For example, 4 with no gift
        // set, or 0, opens it.
        if (!handle) {
            GiftActivity.open(context, 0);
        }
    }

    public void setGift(GiftEntity gift) {
        if(DebugConfig.isEnabled())Log.e("AnimChildHolder","setGiftEntity:"+getChildIndex()+" title:"+(gift==null?"null":gift.getTitle()));
        // The check compares identity, not equals. A null gift always rebinds so the defaults are
        // applied again, and setting the same non-null instance twice does nothing.
        if(gift == null || this.gift!=gift){
            this.gift = gift;
            bindIcon();
            bindTitle();
            bindName();
            bindBadge();
        }
    }
}
