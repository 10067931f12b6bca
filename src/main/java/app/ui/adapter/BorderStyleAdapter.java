/*
 * Lists a fixed array of border styles as icons and keeps the chosen style's id in AppSettings
 * under "border_style_id", defaulting to 1001. A click stores the tapped item's id, redraws every
 * row so only the matching icon shows as selected, and tells the listener. applySelection stores
 * 1001 and reports ThemeItem.createDefault() the same way.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ThemeItem;

import app.theme.ThemeManager;

import music.amplifier.volume.booster.equalizer.R;

import app.util.ViewUtils;

import app.util2.AppSettings;

public class BorderStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ThemeItem[] borderStyles;
    private final LayoutInflater inflater;
    private BorderStyleListener listener;

    public BorderStyleAdapter(LayoutInflater inflater, ThemeItem[] borderStyles) {
        super();
        this.inflater = inflater;
        this.borderStyles = borderStyles;
        // Item ids are positions, which stay stable because the array never changes after
        // construction.
        setHasStableIds(true);
    }

    public ThemeItem getItem(int position) {
        return borderStyles[position];
    }

    /**
     * Matches by id; a null style and a style that matches nothing both give 0, the same as a
     * match on the first item.
     */
    public int indexOf(ThemeItem style) {
        if (style == null) {
            return 0;
        }
        for (int i = 0; i < borderStyles.length; i++) {
            if (borderStyles[i].getId() == style.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Does nothing for an empty list; otherwise it resets the stored id to 1001 rather than
     * keeping the current choice, and reports the default item instead of any array entry.
     */
    public void applySelection() {
        if (getItemCount() > 0) {
            AppSettings.getInstance().putInt("border_style_id", 1001);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onBorderStyleSelected(ThemeItem.createDefault());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows.
        return borderStyles != null ? borderStyles.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(BorderStyleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The theme is applied to the row view before the holder binds its icon.
        ThemeManager.getInstance().applyTheme(holder.itemView);
        // The cast holds because onCreateViewHolder only ever creates BorderStyleViewHolder.
        BorderStyleViewHolder holder2 = (BorderStyleViewHolder) holder;
        holder2.bind(borderStyles[position], position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_lighting_border_style_item, parent, false);
        return new BorderStyleViewHolder(view);
    }

    public interface BorderStyleListener {

        void onBorderStyleSelected(ThemeItem style);

    }

    private class BorderStyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView icon;
        private ThemeItem style;

        public BorderStyleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.border_style_item_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(ThemeItem style, int position) {
            this.style = style;
            icon.setImageResource(style.getIconRes());
            // The icon is selected when its id equals the stored id; with nothing stored, the item
            // with id 1001 shows as selected.
            icon.setSelected(style.getId() == AppSettings.getInstance().getInt("border_style_id", 1001));
            ViewUtils.setItemStyle(itemView, AppSettings.getInstance().getItemStyle());
        }

        @Override
        public void onClick(View v) {
            AppSettings.getInstance().putInt("border_style_id", style.getId());
            // Every row is redrawn because the previously selected row is not tracked.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onBorderStyleSelected(style);
            }
        }
    }
}
