/*
 * Exercises the main screen's key handling, its permission chain and its player-bar buttons
 * through Robolectric. Here the test itself must grant permissions, feed permission results and
 * advance the looper. Helpers read back what the screen produced: attached fragments, intents
 * started for a result, and the drawer after its slide is driven to the end. Several taps are
 * preceded by waitThrottle, because the tap throttle measures wall-clock time, which idling the
 * looper does not move.
 */
package com.zenlelor.library.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.equalizer.popup.OpenPlayerDialog;
import app.equalizer.popup.RecordPermissionDialog;
import app.util2.AppSettings;
import music.amplifier.volume.booster.equalizer.R;

import static com.zenlelor.library.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the main screen: drawer keys, record/notification permission flow, player bar prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    @Before
    public void setUp() {
        // Opens the welcome gate for every test; without it each open(ActivityMain.class) would be
        // redirected and finish.
        welcomeDone();
    }

    /** Robolectric draws no frames: drive the drawer's slide to its end. */
    private static void settle(DrawerLayout drawer) {
        // Runs 60 steps of 16 ms, about 960 ms of looper time, calling computeScroll each step so
        // the drawer's scroller advances as it would once per frame.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    /**
     * Scans all attached fragments and keeps the last match, so with several instances the last
     * listed one wins; null means none of that class is attached.
     */
    private static <T extends Fragment> T shown(ActivityMain main, Class<T> cls) {
        T found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                found = cls.cast(f);
            }
        }
        return found;
    }

    private static void grantRecordAudio() {
        // Granted on the application shadow, so the permission holds for every activity created
        // afterwards in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Drains the activities started for a result and returns the last one with the given action, or null. */
    private static Intent startedForResult(ActivityMain main, String action) {
        Intent found = null;
        ShadowActivity.IntentForResult next;
        // Reads until the queue is empty, so later calls only see newer starts; for example, two
        // settings-page starts return the second intent and leave nothing queued.
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) {
                found = next.intent;
            }
        }
        return found;
    }

    @Test
    public void menuKeyTogglesDrawerAndBackClosesItBeforeExit() {
        // The permission is granted first so this start raises no record-permission dialog, and
        // the menu key reaches the drawer.
        grantRecordAudio();
        ActivityMain main = open(ActivityMain.class);
        idle(1000);
        DrawerLayout drawer = main.getDrawerLayout();
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        // onKeyDown must report the menu key as handled both when it opens the drawer and when it
        // closes it.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, menu));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // back with the drawer open only closes the drawer: no exit prompt, the screen stays
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // No dialog of any kind may have appeared, which rules out an exit prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recordPermissionFlowFollowsRequestCodes() throws Exception {
        // first start without RECORD_AUDIO: the record-permission dialog, once
        ActivityMain main = open(ActivityMain.class);
        idle(500);
        RecordPermissionDialog dialog = shown(main, RecordPermissionDialog.class);
        assertNotNull(dialog);
        // Merely showing the dialog already clears the first-permissions flag.
        assertFalse(AppSettings.getInstance().isFirstPermissions());
        waitThrottle();
        dialog.getDialog().findViewById(R.id.allow).performClick();
        idle(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The permission results fed below reuse this same request code.
        assertEquals(12610, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);

        // denied at once (the system did not ask: "don't ask again") -> the app's settings page
        String[] record = {Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(12610, record, denied);
        // startedForResult drains the queue, so the check after the second denial sees only starts
        // caused by that denial.
        assertNotNull(startedForResult(main, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        // denied after the user saw the system dialog -> go on to the notification permission
        main.retryRecordAudioRequest();
        idle(600);
        main.onRequestPermissionsResult(12610, record, denied);
        assertNull(startedForResult(main, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        asked = shadowOf(main).getLastRequestedPermission();
        // A different request code follows for the notification permission, so the two requests
        // are chained.
        assertEquals(12580, asked.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);

        // a later start still without the permission shows the dialog with "don't ask again"
        ActivityMain second = open(ActivityMain.class);
        idle(500);
        RecordPermissionDialog again = shown(second, RecordPermissionDialog.class);
        assertNotNull(again);
        // The checkbox is read from the dialog's own view tree and is clicked after the throttle
        // wait.
        View dontAsk = again.getDialog().findViewById(R.id.dialog_ask_checkbox);
        assertEquals(View.VISIBLE, again.getDialog().findViewById(R.id.dialog_ask_checkbox_layout).getVisibility());
        waitThrottle();
        dontAsk.performClick();
        // Checked on a third, fresh ActivityMain; each activity has its own fragment manager, so
        // the earlier dialogs are not counted.
        assertNull(shown(open(ActivityMain.class), RecordPermissionDialog.class));
    }

    @Test
    public void playerBarAsksForAPlayerUntilSomethingPlayed() throws Exception {
        grantRecordAudio();
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        idle(1000);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Clears media key events from start-up so the empty check below covers only the next tap.
        shadowOf(audio).clearDispatchedMediaKeyEvents();
        waitThrottle();
        main.findViewById(R.id.equalizer_control_next).performClick();
        // The dialog can arrive after background work, so the test polls instead of idling for a
        // fixed time.
        idleUntil(() -> shown(main, OpenPlayerDialog.class) != null);
        assertNotNull(shown(main, OpenPlayerDialog.class));
        // No media key was dispatched: before any playback has been seen, the tap only prompts for
        // a player.
        assertTrue(shadowOf(audio).getDispatchedMediaKeyEvents().isEmpty());
        shown(main, OpenPlayerDialog.class).dismiss();
        idle(100);

        // once playback was seen, the buttons drive the player, also after a pause
        EventBus.getDefault().post(new PlayStateEvent(true));
        EventBus.getDefault().post(new PlayStateEvent(false));
        idle(100);
        waitThrottle();
        main.findViewById(R.id.equalizer_control_next).performClick();
        idle(500);
        // The first event dispatched must be the next-track key.
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
        assertNull(shown(main, OpenPlayerDialog.class));

        // and still after the screen is recreated (e.g. rotated) while paused
        ActivityMain recreated = controller.recreate().get();
        idle(500);
        shadowOf(audio).clearDispatchedMediaKeyEvents();
        waitThrottle();
        recreated.findViewById(R.id.equalizer_control_play_pause).performClick();
        idle(500);
        assertNull(shown(recreated, OpenPlayerDialog.class));
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
    }
}
