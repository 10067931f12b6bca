/*
 * Shows gift entries as grid cells with a title, an icon and a badge, reusing cells through a
 * holder in the view's tag. A tap handles the gift in place: it raises the gift's click count,
 * records the click with StatsTracker, and starts GiftLoader.openGift on the background executor.
 * It then opens the gift's link right away and shows a short toast if the link cannot be opened.
 * setGifts swaps in a new list and redraws, and a null list counts as empty.
 */
package app.prinolia.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.util.BackgroundExecutor;
import com.prisario.appwall.callback.GiftCallback;
import com.prisario.appwall.data.StatsTracker;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.loader.GiftLoader;
import music.amplifier.volume.booster.equalizer.R;
import com.prisario.appwall.support.GiftFlags;
import app.util.IntentUtils;

public class GiftLinkAdapter extends BaseAdapter {
    private List<GiftEntity> gifts;
    private Activity activity;

    public GiftLinkAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public GiftEntity getItem(int position) {
        return gifts.get(position);
    }

    public void setGifts(List<GiftEntity> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // Copied to a local before the null check, and the count is 0 until setGifts supplies a
        // list.
        List<GiftEntity> currentGifts = gifts;
        if (currentGifts == null) {
            return 0;
        }
        return currentGifts.size();
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return (long) position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        GiftLinkViewHolder linkViewHolder;
        // Inflates only when no recycled cell is offered; a recycled cell already holds its holder
        // in its tag.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.gift_item, null);
            linkViewHolder = new GiftLinkViewHolder(view);
            view.setTag(linkViewHolder);
        } else {
            linkViewHolder = (GiftLinkViewHolder) view.getTag();
        }
        linkViewHolder.bind(getItem(position), position);
        return linkViewHolder.itemView;
    }

    /**
     * Rebinding overwrites gift and position, so a tap always acts on the entry currently shown in
     * the cell.
     */
    public class GiftLinkViewHolder implements View.OnClickListener {
        public int position;
        public GiftEntity gift;
        public View itemView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView badgeView;

        public GiftLinkViewHolder(View view) {
            itemView = view;
            iconView = (ImageView) view.findViewById(R.id.iconView);
            titleView = (TextView) view.findViewById(R.id.titleView);
            badgeView = (ImageView) view.findViewById(R.id.badgeView);
            view.setOnClickListener(this);
        }

        public void bind(GiftEntity entity, int position) {
            gift = entity;
            this.position = position;
            titleView.setText(entity.getTitle());
            // The image depends on position: positions 2 and below get the normal badge, and 3 and
            // above get the special one. Visibility is decided separately by GiftFlags, so the
            // image may be set on a hidden badge. Both are set on every bind, which resets
            // recycled cells.
            badgeView.setImageResource(entity.getPosition() <= 2 ? R.drawable.badge_normal : R.drawable.badge_special);
            badgeView.setVisibility(GiftFlags.isBadgeVisible(entity) ? View.VISIBLE : View.GONE);
            ImageLoader.display(iconView, entity.getIconUrl());
        }

        @Override
        public void onClick(View view) {
            badgeView.setVisibility(View.GONE);
            // Raises the count on the entity object itself, before the background task receives
            // it.
            gift.setClickCount(gift.getClickCount() + 1);
            StatsTracker.trackClick(activity, gift.getTitle(), gift.getPosition());
            // openGift runs on the background executor while the link opens right away on this
            // thread. The two steps do not wait for each other.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    GiftLoader.getInstance().openGift(gift, new GiftCallback());
                }
            });
            String url = gift.getLinkUrl();
            // A false result means the link could not be opened; the user then sees a short
            // failure toast.
            if (!IntentUtils.openLink(activity, url)) {
                Toast.makeText(activity, R.string.openFailed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
