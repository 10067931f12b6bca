/*
 * Covers the settings screen and the screens it leads to. These are switches whose values must
 * show on a newly opened settings screen, rows that start pages or show dialogs, the English
 * switch, the notification style list, the notification-access guide and the play-bar style grid.
 * Values are also read back through the app's singletons, so each check covers both the display
 * and the kept setting. The @Before step opens the welcome gate so screens open directly.
 */
package com.zenlelor.library.activity;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.update.UpdateManager;
import com.zenlelor.library.view.PreferenceItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import app.equalizer.popup.BatteryOptimizationDialog;
import app.locale.LanguageHelper;
import app.util2.AppSettings;
import equalizer.helper.AppStateChecker;
import music.amplifier.volume.booster.equalizer.R;

import static com.zenlelor.library.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 settings, J18 language, J11 notification style, J19 notification-access guide, J22 play-bar style. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void setUp() {
        welcomeDone();
    }

    @Test
    public void settingsSwitchesAreKeptAndRowsOpenTheirPages() throws Exception {
        ActivitySetting settings = open(ActivitySetting.class);
        PreferenceItemView eqSwitch = settings.findViewById(R.id.pref_eq_switch_control);
        // The switch starts off, so one click must turn on both the view and the audio effect
        // state.
        assertFalse(eqSwitch.isChecked());
        eqSwitch.performClick();
        assertTrue(eqSwitch.isChecked());
        assertTrue(AppStateChecker.isAudioEffectEnabled());

        // The reminder's starting value is read instead of assumed, and only its inversion is
        // checked.
        boolean reminder = UpdateManager.getInstance().isReminderEnabled();
        settings.findViewById(R.id.pref_update_reminder).performClick();
        assertEquals(!reminder, UpdateManager.getInstance().isReminderEnabled());

        // a new settings screen shows the kept values
        ActivitySetting again = open(ActivitySetting.class);
        assertTrue(((PreferenceItemView) again.findViewById(R.id.pref_eq_switch_control)).isChecked());
        // The reminder row shows its state through isSelected rather than a checked state.
        assertEquals(!reminder, again.findViewById(R.id.pref_update_reminder).isSelected());

        settings.findViewById(R.id.pref_privacy_policy).performClick();
        // lastStarted drains the queue, so the rows clicked later start from an empty queue.
        Intent privacy = lastStarted(settings);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity page = open(PrivacyPolicyActivity.class, privacy);
        assertNotNull(page.findViewById(R.id.privacy_web_view));

        settings.findViewById(R.id.pref_tips).performClick();
        idle(500);
        // The tips row must add a dialog fragment under the tag "DialogHelp".
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("DialogHelp"));

        // battery optimisation: the sheet's allow button opens the system's request for this app
        waitThrottle();
        settings.findViewById(R.id.pref_always_run).performClick();
        idle(500);
        Fragment battery = settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BatteryOptimizationDialog).findFirst().get();
        battery.getView().findViewById(R.id.allow).performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, lastStarted(settings).getAction());
    }

    @Test
    @Config(qualifiers = "fr")
    public void useEnglishSwitchPutsScreensInEnglish() {
        ActivitySetting settings = open(ActivitySetting.class);
        assertFalse(LanguageHelper.isUseEnglish());
        settings.findViewById(R.id.pref_use_english).performClick();
        assertTrue(LanguageHelper.isUseEnglish());
        ActivityMain main = open(ActivityMain.class);
        assertEquals("en", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void notificationStyleChoiceIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityNotificationStyle screen = open(ActivityNotificationStyle.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows are bound after layout and background work, so the test polls until position 1 has
        // a view holder.
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Style 0 is the stored value before any choice is made.
        assertEquals(0, AppSettings.getInstance().getNotifyStyle());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(500);
        assertEquals(1, AppSettings.getInstance().getNotifyStyle());
        // The check mark on the chosen row must be visible after the click.
        assertEquals(View.VISIBLE,
                list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notify_style_item_check).getVisibility());
        ActivityNotificationStyle again = open(ActivityNotificationStyle.class);
        // Opening the screen again must leave the stored style at 1 rather than reset it.
        assertEquals(1, AppSettings.getInstance().getNotifyStyle());
    }

    @Test
    public void notificationAccessGuideShowsOverSettings() {
        // start is given the application rather than an activity, so the started intent is read
        // from the application shadow.
        ActivityNotificationAccessGide.start(RuntimeEnvironment.getApplication());
        // isVisible is already true once start returns, before the guide activity is created.
        assertTrue(ActivityNotificationAccessGide.isVisible());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityNotificationAccessGide.class.getName(), started.getComponent().getClassName());
        ActivityNotificationAccessGide guide = open(ActivityNotificationAccessGide.class, started);
        // The expected title is the guide title string formatted with a second string resource.
        String expected = guide.getString(R.string.notification_gide_title, guide.getString(R.string.zenlelor_title));
        assertEquals(expected, ((TextView) guide.findViewById(R.id.gide_title)).getText().toString());
        guide.findViewById(R.id.gide_button).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void playBarStyleIsKept() {
        // With the overlay permission denied, choosing style 1 must leave the stored style at 0.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityControlStyle screen = open(ActivityControlStyle.class);
        GridView grid = screen.findViewById(R.id.playbar_grid);
        idle(200);
        // The grid offers exactly two styles.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        // style 1 needs the overlay permission first
        assertEquals(0, AppSettings.getInstance().getPlayBarStyle());
        ShadowSettings.setCanDrawOverlays(true);
        grid.getChildAt(1).performClick();
        assertEquals(1, AppSettings.getInstance().getPlayBarStyle());
    }
}
