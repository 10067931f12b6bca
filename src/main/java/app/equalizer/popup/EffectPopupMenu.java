/*
 * Shows the equalizer effects as a themed drop-down list under an anchor view and applies the one
 * the user taps. show loads the helper's effects without the first entry and records the row of
 * the current effect in selectedIndex. It then builds a ListView backed by EffectAdapter, sizes
 * the window from the widest label and scrolls to that row. Each row's holder compares its effect
 * with the helper's current one to mark the selection. A tap on an unselected row dismisses the
 * window and sets that effect, and a long press opens the rename dialog. refreshEffects swaps
 * fresh data into an adapter that show has already created.
 */
package app.equalizer.popup;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.equalizer.entity.Effect;

import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.util.DrawableLoader;
import equalizer.helper.EqualizerDataHelper;
import app.util.DensityUtil;
import app.util.ColorUtil;
import app.util.EffectSelectionUtil;
import app.util.ListUtils;
import app.util.ScreenUtil;
import app.util.ViewUtils;
import app.equalizer.popup.PopupSizeCalculator;
import app.equalizer.popup.ThemedPopupWindow;

public class EffectPopupMenu {
    private final LayoutInflater inflater;
    private final BaseActivity activity;
    private ThemedPopupWindow popupWindow;

    private EffectAdapter adapter;
    /**
     * Row of the current effect in the list after the first entry is removed; it stays -1 until a
     * match is found and is written only on a match.
     */
    private int selectedIndex = -1;

    public EffectPopupMenu(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Returns null for an empty helper list. Indexes shift by one because of the removal: an
     * effect at helper index 3 ends up as selectedIndex 2.
     */
    private List<Effect> loadEffects() {
        List<Effect> dataList = EqualizerDataHelper.getInstance().getEffects();
        if (dataList.isEmpty()) {
            return null;
        }
        // the first effect is left out of the menu
        dataList.remove(0);
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getId() == EqualizerDataHelper.getInstance().getCurrentEffect().getId()) {
                selectedIndex = i;
                break;
            }
        }
        return dataList;
    }

    /**
     * Does nothing before show has built the adapter or when the helper has no effects.
     */
    public void refreshEffects() {
        // loadEffects runs twice here, once for the null check and once for the list handed on;
        // each run gets its own copy of the helper's list.
        if (loadEffects() != null && adapter != null) {
            adapter.setEffects(loadEffects());
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Measures every label at 14sp and adds a fixed 16 + 36 + 16 = 68 dp. For example, a widest
     * label of 200 px at density 2 gives 200 + 136 = 336 px.
     */
    protected int measureWidth(List<Effect> effects) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.spToPx(activity, 14f));
        float maxTextWidth = 0;
        for (Effect effect : effects) {
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(effect.getDisplayName(activity)));
        }

        return (int) (maxTextWidth + DensityUtil.dpToPx(activity, 16f + 36f + 16f));
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Acts only while the window is showing; keeps the current width and asks the window for a
     * height fitted to the anchor.
     */
    public void updatePosition(int width, View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setOffset(width);
            popupWindow.update(anchor, popupWindow.getWidth(), popupWindow.getPopupHeight(anchor));
        }
    }

    /**
     * Returns without showing anything when there are no effects; each call builds a new window
     * and adapter, replacing the earlier references.
     */
    public void show(View anchor, int yOffset) {
        List<Effect> effects = loadEffects();
        if (effects == null) {
            return;
        }
        ScreenUtil.getStatusBarHeight(activity);
        int maxHeight = ScreenUtil.getScreenWidth(activity);
        ScreenUtil.getScreenHeight(activity);

        ListView listView = new ListView(activity);
        listView.setDividerHeight(0);
        listView.setScrollBarSize(DensityUtil.dpToPx(activity, 2));
        adapter = new EffectAdapter(effects);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);

        // width lies between the anchor width and two thirds of the screen
        int width = PopupSizeCalculator.clamp(measureWidth(effects), anchor.getWidth(), (int) (maxHeight * 0.66f));

        popupWindow = new ThemedPopupWindow(activity, yOffset);
        popupWindow.setContentView(listView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not outside-touchable, so the popup does not take focus from the
        // activity.
        popupWindow.setFocusable(false);

        Theme theme = ThemeManager.getInstance().getTheme();
        int backgroundColor = theme.getDialogBackground();
        popupWindow.setBackgroundDrawable(DrawableLoader.getDrawable(activity, backgroundColor));
        popupWindow.setAnimationStyle(R.style.popup_window_anim_style);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.TOP | Gravity.END);

        // Posted so it runs after the list is attached; Math.max turns the -1 of no match into the
        // top row.
        listView.post(() -> listView.setSelectionFromTop(Math.max(selectedIndex, 0), 0));
    }

    private class EffectAdapter extends BaseAdapter {
        private List<Effect> effects;

        public EffectAdapter(List<Effect> effects) {
            this.effects = effects;
        }

        @Override
        public Effect getItem(int position) {
            return effects.get(position);
        }

        public void setEffects(List<Effect> effects) {
            this.effects = effects;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ListUtils.size(effects);
        }

        /**
         * The row position serves as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows: a new view gets a holder stored as its tag, and a recycled view reuses
         * that holder and only rebinds.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EffectItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_effect_item, parent, false);
                holder = new EffectItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EffectItemHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }

        /**
         * Holds one row's views and acts as its click and long-click listener; effect is replaced
         * on each bind, so clicks act on the row's current effect.
         */
        private class EffectItemHolder implements View.OnClickListener, View.OnLongClickListener {
            private final View itemView;
            private final ImageView icon;
            private final TextView nameView;
            private Effect effect;

            /**
             * Text and icon tints are set once per row, from the theme's dialog text color and
             * accent color.
             */
            EffectItemHolder(View itemView) {
                this.itemView = itemView;
                icon = itemView.findViewById(R.id.effect_item_icon);
                nameView = itemView.findViewById(R.id.effect_item_name);

                Theme theme = ThemeManager.getInstance().getTheme();
                int accentColor = ThemeManager.getAccentColor(theme);
                int textColor = theme.getDialogTextColor();
                nameView.setTextColor(ColorUtil.createColorStateList(textColor, accentColor));
                ImageViewCompat.setImageTintList(icon, ColorUtil.createColorStateList(textColor, accentColor));

                itemView.setTag(this);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            private boolean isSameView(View v) {
                return v == itemView;
            }

            /**
             * Marks the row selected when its effect equals the helper's current effect, passing a
             * predicate that matches only this row's own view.
             */
            void bind(Effect effect) {
                this.effect = effect;
                icon.setImageResource(effect.getSignature());
                nameView.setText(effect.getDisplayName(activity));

                Effect currentEffect = EqualizerDataHelper.getInstance().getCurrentEffect();
                ViewUtils.setSelected(itemView, EffectSelectionUtil.equalsSafe(this.effect, currentEffect), this::isSameView);
            }

            /**
             * A tap on the already selected row does nothing; otherwise the window closes before
             * the effect is applied.
             */
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    popupWindow.dismiss();
                    EqualizerDataHelper.getInstance().setEqualizer(effect);
                }
            }

            /**
             * Returning true consumes the long press, so onClick does not also fire; the dialog is
             * skipped if the activity is already destroyed.
             */
            @Override
            public boolean onLongClick(View v) {
                popupWindow.dismiss();
                if (!activity.isDestroyed()) {
                    SaveEffectDialog.newRenameInstance(effect).show(activity.getSupportFragmentManager(), null);
                }
                return true;
            }
        }
    }
}
