/*
 * Shows gift entries as grid cells, each with a title, an icon and an optional badge. Inflated
 * cells are reused through a holder stored in the view's tag. setGifts replaces the whole list and
 * redraws the grid. A tap hides the cell's badge and passes the gift to AppWallManager.
 */
package app.prinolia.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import com.prisario.appwall.image.ImageLoader;
import music.amplifier.volume.booster.equalizer.R;
import com.prisario.appwall.support.GiftFlags;
import app.util.ListUtils;
import com.prisario.appwall.AppWallManager;

public class GiftGridAdapter extends BaseAdapter {
    /**
     * Null until setGifts is first called.
     */
    private List<GiftEntity> gifts;
    private Activity activity;

    public GiftGridAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public GiftEntity getItem(int position) {
        // Position must be below getCount, or the list access throws.
        return gifts.get(position);
    }

    public void setGifts(List<GiftEntity> list) {
        this.gifts = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtils.size(gifts);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        GiftGridViewHolder gridViewHolder;
        // Inflates a new cell only when the grid offers no recycled view. A recycled view already
        // carries its holder in its tag.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.gift_item, null);
            gridViewHolder = new GiftGridViewHolder(view);
            view.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GiftGridViewHolder) view.getTag();
        }
        gridViewHolder.bind(getItem(position), position);
        return gridViewHolder.itemView;
    }

    /**
     * One holder per cell. Each bind overwrites gift and position, so a tap acts on whatever entry
     * the cell shows at that moment.
     */
    public class GiftGridViewHolder implements View.OnClickListener {
        public int position;
        public GiftEntity gift;
        public View itemView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView badgeView;

        public GiftGridViewHolder(View view) {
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
            // The first flag takes priority: {true, true} shows the normal badge and {false,
            // false} hides it. Every branch sets visibility, because a recycled cell keeps the
            // previous entry's state.
            boolean[] badgeFlags = GiftFlags.getBadgeFlags(entity);
            if (badgeFlags[0]) {
                badgeView.setImageResource(R.drawable.badge_normal);
                badgeView.setVisibility(View.VISIBLE);
            } else if (badgeFlags[1]) {
                badgeView.setImageResource(R.drawable.badge_special);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
            ImageLoader.display(iconView, entity.getIconUrl());
        }

        @Override
        public void onClick(View view) {
            // Hides the badge at once. A later bind shows it again if the flags still call for it.
            badgeView.setVisibility(View.GONE);
            AppWallManager.getInstance().clickGift(gift);
        }
    }
}
