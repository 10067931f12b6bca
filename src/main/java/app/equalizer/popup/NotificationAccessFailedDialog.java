/*
 * Shows a bottom sheet with allow and cancel buttons that leads to the notification access
 * settings. Both buttons share one click handler. Each click that passes the throttle dismisses
 * the sheet, and only allow goes on to open the settings, so cancel just closes it.
 */
package app.equalizer.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme.ThemeManager;
import app.ui.BottomSheetDialogFragment;

import music.amplifier.volume.booster.equalizer.R;

import app.util.DrawableFactory;
import app.util.ViewUtils;

import app.util2.ClickThrottle;
import app.util2.ColorUtils;

public class NotificationAccessFailedDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static NotificationAccessFailedDialog newInstance() {
        NotificationAccessFailedDialog dialog = new NotificationAccessFailedDialog();
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_notification_access_failed, container, false);
        ThemeManager.getInstance().applyTheme(rootView);
        TextView allowTextView = rootView.findViewById(R.id.allow);
        allowTextView.setOnClickListener(this);
        TextView cancelTextView = rootView.findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(this);
        View coverView = rootView.findViewById(R.id.allow_cover);
        // Half the button height makes both buttons and the allow cover pills of the same shape.
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_button_height) / 2;
        // Cancel gets the plain rounded selector and allow gets the theme-colored one, so the two
        // actions look different.
        ViewUtils.setBackground(cancelTextView, ThemeManager.getInstance().createRoundedSelector(radius));
        ViewUtils.setBackground(allowTextView, ThemeManager.getInstance().createThemedRoundedSelector(radius));
        ViewUtils.setBackground(coverView, DrawableFactory.createRoundRectDrawable(radius, 0x1A000000));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Throttled clicks leave the sheet open and do nothing else.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        this.dismiss();
        // Cancel needs no branch here, because the dismiss above is all it does.
        if (v.getId() == R.id.allow) {
            ColorUtils.openNotificationAccessSettings(activity, 12590);
        }
    }
}
