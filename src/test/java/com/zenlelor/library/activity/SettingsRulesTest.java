/*
 * Checks the notification-permission row of the settings screen. While the permission is absent,
 * the row is visible and the style summary is hidden. Tapping the row shows a dialog whose open
 * button starts the system notification settings page. After the permission is granted, a pause
 * and resume of the same activity must hide the row and its divider and show the summary, so the
 * screen has to re-check the permission on resume.
 */
package com.zenlelor.library.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import music.amplifier.volume.booster.equalizer.R;

import static com.zenlelor.library.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Settings rule: the notification permission (code 32) row shows until the permission is granted. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Before
    public void setUp() {
        welcomeDone();
    }

    /**
     * Depth-first search for the first TextView whose text matches, ignoring case; it returns null
     * when nothing in the tree matches. The test uses it to find the dialog's button by its label.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void notificationRowAsksForPermission32UntilItIsGranted() {
        ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class).setup();
        ActivitySetting settings = controller.get();
        View row = settings.findViewById(R.id.pref_notification_use);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The summary sits inside the style row, so it is looked up under that row's view.
        assertEquals(View.GONE, settings.findViewById(R.id.pref_notification_style).findViewById(R.id.pref_item_summary).getVisibility());

        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A NullPointerException here means no text in the dialog matched the open label.
        findText(dialog.getWindow().getDecorView(), settings.getString(R.string.permission_open)).performClick();
        // Read from the started-for-result queue, so the settings page must be launched expecting
        // a result.
        Intent page = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, page.getAction());
        // The dialog must close once the page has been opened.
        assertFalse(dialog.isShowing());

        // back from the system page with the permission granted: the row goes, the style summary shows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Pausing and resuming the same controller stands in for returning from the system page
        // without recreating the activity.
        controller.pause().resume();
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.pref_notification_use_divider).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.pref_notification_style).findViewById(R.id.pref_item_summary).getVisibility());
    }
}
