/*
 * Asks in a bottom sheet whether to go ahead and reports the answer through OnConfirmListener. The
 * cancel and ok buttons are styled as pills whose radius is half the sheet button height. Before
 * showing another copy, callers can use isTagShowing to learn whether a fragment with a given tag
 * is already in the FragmentManager.
 */
package app.equalizer.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.ui.BottomSheetDialogFragment;

import music.amplifier.volume.booster.equalizer.R;

import app.theme.ThemeManager;

import app.util.DrawableFactory;
import app.util.ViewUtils;

public class MaxVolumeDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(boolean cancelled);
    }

    public static boolean isTagShowing(FragmentManager fm, String tag) {
        // This checks presence only: a fragment added under that tag counts even if its dialog is
        // not visible.
        return fm.findFragmentByTag(tag) != null;
    }

    public static MaxVolumeDialog newInstance() {
        return new MaxVolumeDialog();
    }

    @Override 
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_max_volume, container, false);
        ThemeManager.getInstance().applyTheme(root);

        View cancel = root.findViewById(R.id.dialog_button_cancel);
        cancel.setOnClickListener(this);

        View ok = root.findViewById(R.id.dialog_button_ok);
        ok.setOnClickListener(this);

        View okColorCover = root.findViewById(R.id.dialog_button_ok_color_cover);

        // Half the button height makes the ends semicircles; a 48px button gives 24.
        int r = activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_button_height) / 2;

        ViewUtils.setBackground(cancel, ThemeManager.getInstance().createRoundedSelector(r));
        ViewUtils.setBackground(ok, ThemeManager.getInstance().createThemedRoundedSelector(r));
        ViewUtils.setBackground(okColorCover, DrawableFactory.createRoundRectDrawable(r, 0x1A000000));

        return root;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The sheet closes on every click before the listener runs. Cancel reports true and ok
        // reports false; with no listener, nothing is reported.
        dismiss();
        boolean cancelled;
        if (v.getId() == R.id.dialog_button_cancel) {
            if (listener == null) return;
            cancelled = true;
        } else if (v.getId() == R.id.dialog_button_ok) {
            if (listener == null) return;
            cancelled = false;
        } else {
            return;
        }
        listener.onConfirm(cancelled);
    }
}
