/*
 * Shows a bottom sheet that asks for notification access and has a single allow button.
 * createContentView inflates and themes the layout, then styles the button as a rounded pill.
 * onClick dismisses the sheet on each click that passes the throttle, and only the allow button
 * then opens the notification access settings through ColorUtils.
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

public class NotificationAccessDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public static NotificationAccessDialog newInstance() {
        NotificationAccessDialog dialog = new NotificationAccessDialog();
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_notification_access, container, false);
        ThemeManager.getInstance().applyTheme(rootView);
        TextView allowTextView = rootView.findViewById(R.id.allow);
        allowTextView.setOnClickListener(this);
        View coverView = rootView.findViewById(R.id.allow_cover);
        // Half the button height gives the button fully rounded ends. The button selector and the
        // translucent cover drawn over it share this radius.
        int radius = activity.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_button_height) / 2;
        ViewUtils.setBackground(allowTextView, ThemeManager.getInstance().createThemedRoundedSelector(radius));
        ViewUtils.setBackground(coverView, DrawableFactory.createRoundRectDrawable(radius, 0x1A000000));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickThrottle reports as rapid are dropped before the sheet is dismissed.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        this.dismiss();
        if (v.getId() == R.id.allow) {
            ColorUtils.openNotificationAccessSettings(activity, 12590);
        }
    }
}
