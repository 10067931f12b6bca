/*
 * Shows a bottom sheet for picking one of three vibration strengths. Each choice is previewed when
 * tapped and saved only on OK. createContentView binds the three item views to an ItemSelector,
 * tags and sizes them, fills in their icons and titles, and preselects the stored level.
 * ThemeManager calls apply for tagged views so their colors follow the theme accent. onClick
 * compares the selector's index with the level loaded at start, and writes to EqualizerBandHelper
 * and AppSettings only when the two differ.
 */
package app.equalizer.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.ui.BottomSheetDialogFragment;

import com.zenlelor.library.view.GradientStrokeView;

import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

import app.feedback.EqualizerBandHelper;
import app.equalizer.popup.ItemBinder;
import app.equalizer.popup.ItemSelectListener;
import app.equalizer.popup.ItemSelector;

import app.util.ColorUtil;
import app.util.DrawableFactory;
import app.util.ScreenUtil;
import app.util.ViewUtils;

import app.util2.AppSettings;

public class VibrationSettingDialog extends BottomSheetDialogFragment implements View.OnClickListener, ThemeManager.ThemeViewApplier {

    /**
     * Given to ItemSelector as the function that updates an item view's selected state.
     */
    private final ItemBinder itemBinder = ViewUtils::updateSelectedState;
    private final ItemSelectListener itemListener = new ItemSelectListener() {
        @Override
        public boolean onItemSelected(View view, int position) {
            // The tapped position is used directly as the level given to EqualizerBandHelper, so
            // the item order off, medium, strong is also the level order.
            EqualizerBandHelper.getInstance().previewVibration(position);
            return true;
        }
    };

    private ItemSelector selector;
    /**
     * The level stored when the sheet opened. onClick saves only when the selection has moved away
     * from it.
     */
    private int selectedIndex;
    /**
     * Tags are matched by index to the three item ids, so this array's length must equal the
     * number of ids passed to setupViews. updateVibrationItems fills nothing when the two differ.
     */
    private static final String[] vibrationTags = new String[]{"vibration_0", "vibration_1", "vibration_2"};

    public static VibrationSettingDialog newInstance() {
        VibrationSettingDialog dialog = new VibrationSettingDialog();
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_vibration_setting, container, false);
        View negview = rootView.findViewById(R.id.dialog_button_cancel);
        negview.setOnClickListener(this);
        View posview = rootView.findViewById(R.id.dialog_button_ok);
        posview.setOnClickListener(this);
        View coverView = rootView.findViewById(R.id.dialog_button_ok_color_cover);
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_button_height) / 2;
        ViewUtils.setBackground(negview, ThemeManager.getInstance().createRoundedSelector(radius));
        ViewUtils.setBackground(posview, ThemeManager.getInstance().createThemedRoundedSelector(radius));
        ViewUtils.setBackground(coverView, DrawableFactory.createRoundRectDrawable(radius, 0x1A000000));
        selector = new ItemSelector(itemBinder);
        selector.setupViews(rootView.findViewById(R.id.vibration_item_layout), R.id.vibration_off, R.id.vibration_medium, R.id.vibration_strong);
        for (int index = 0; index < selector.getItemViews().size(); ++index) {
            View child = (View) selector.getItemViews().get(index);
            child.setTag(vibrationTags[index]);
        }
        // Splits the screen width, less the two side margins and the gaps between items, evenly
        // across the items. For example, a 1080px screen with 48px margins and 24px gaps gives
        // (1080 - 96 - 48) / 3 = 312px per item.
        int width = (ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_content_h_margin) * 2 - activity.getResources().getDimensionPixelSize(R.dimen.vibration_item_end_margin) * (vibrationTags.length - 1)) / vibrationTags.length;
        for (View it : selector.getItemViews()) {
            ViewGroup.LayoutParams params = it.getLayoutParams();
            // Views without layout params keep the width set by the layout.
            if (params != null) {
                params.width = width;
                it.setLayoutParams(params);
            }
        }
        updateVibrationItems();
        // The listener is attached only after the stored level is selected, so this initial
        // selection cannot reach itemListener and start a preview.
        selectedIndex = AppSettings.getInstance().getVibrationSetting();
        selector.setSelectedIndex(selectedIndex);
        selector.setOnItemSelectListener(itemListener);
        ThemeManager.getInstance().applyThemeWithCallback(rootView, this);
        return rootView;
    }

    private void updateVibrationItems() {
        List<View> list = selector.getItemViews();
        if (list.size() == vibrationTags.length) {
            for (int index = 0; index < vibrationTags.length; index++) {
                View child = list.get(index);
                ImageView iconImageView = child.findViewById(R.id.vibration_item_icon);
                TextView titleTextView = child.findViewById(R.id.vibration_item_title);
                // Each item gets its icon and title by matching its tag, not by its position.
                if (vibrationTags[0].equals(child.getTag())) {
                    iconImageView.setImageResource(R.drawable.vector_vibration_off);
                    titleTextView.setText(R.string.mute);
                } else if (vibrationTags[1].equals(child.getTag())) {
                    iconImageView.setImageResource(R.drawable.vector_vibration_medium);
                    titleTextView.setText(R.string.weak);
                } else if (vibrationTags[2].equals(child.getTag())) {
                    iconImageView.setImageResource(R.drawable.vector_vibration_strong);
                    titleTextView.setText(R.string.hard);
                }
            }
        }
    }

    @Override
    public void apply(Theme theme, Object tag, View view) {
        // Inactive items use the dialog title color at alpha 0x99, and selected items use it at
        // full strength. For example, 0xFF202020 becomes 0x99202020.
        int textColor = ThemeManager.getInstance().getDialogTitleColor(view.getContext());
        int inactiveColor = ColorUtils.setAlphaComponent(textColor, 0x99);
        if ("vibrationItemTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createSelectedStateList(inactiveColor, textColor));
            }
        } else if ("vibrationItemIcon".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedStateList(inactiveColor, textColor));
            }
        } else if ("vibrationItemBg".equals(tag)) {
            if (view instanceof GradientStrokeView) {
                // The stroke view gets the faint theme-dependent foreground twice, the accent at
                // alpha 0x1A once, and the full accent twice.
                int foregroundColor = ThemeManager.getInstance().isDarkTheme() ? 0x05000000 : 0x12FFFFFF;
                int color = ColorUtils.setAlphaComponent(theme.getAccentColor(), 0x1A);
                ((GradientStrokeView) view).setColors(foregroundColor, foregroundColor, color, theme.getAccentColor(), theme.getAccentColor());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first does not affect the read below, because the selector is kept in a
        // field. Cancel only closes the sheet, leaving any previewed level unsaved.
        dismiss();
        if (v.getId() == R.id.dialog_button_ok) {
            int index = selector.getSelectedIndex();
            if (index != selectedIndex) {
                EqualizerBandHelper.getInstance().setVibrationLevel(index);
                AppSettings.getInstance().setVibrationSetting(index);
            }
        }
    }
}
