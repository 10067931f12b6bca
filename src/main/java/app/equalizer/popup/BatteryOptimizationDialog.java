/*
 * Shows a bottom sheet with cancel and allow buttons, themed through ThemeManager and given
 * pill-shaped backgrounds sized from the sheet button height. A caller creates it with newInstance
 * and registers an OnAllowListener with setListener before the user taps. The listener is called
 * back only when the allow button is pressed; cancel just closes the sheet.
 */
package app.equalizer.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.BottomSheetDialogFragment;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;

import app.util.DrawableFactory;
import app.util.ViewUtils;

public class BatteryOptimizationDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private OnAllowListener listener;

    public interface OnAllowListener {
        void onResult(boolean allowed);
    }

    public static BatteryOptimizationDialog newInstance() {
        return new BatteryOptimizationDialog();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_battery_optimization, container, false);
        ThemeManager.getInstance().applyTheme(root);

        root.findViewById(R.id.cancel).setOnClickListener(this);
        TextView allow = root.findViewById(R.id.allow);
        allow.setOnClickListener(this);

        // Using half the button height as the corner radius rounds the ends into semicircles; a
        // 48px button gives r = 24.
        int r = activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_button_height) / 2;
        ViewUtils.setBackground(allow, ThemeManager.getInstance().createThemedRoundedSelector(r));
        ViewUtils.setBackground(root.findViewById(R.id.allow_cover), DrawableFactory.createRoundRectDrawable(r, 0x1A000000));

        return root;
    }

    public void setListener(OnAllowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the id is checked, so either button closes it; with a null
        // listener, nothing is reported.
        dismiss();
        int id = v.getId();
        if (id == R.id.allow && listener != null) {
            listener.onResult(false);
        }
    }
}
