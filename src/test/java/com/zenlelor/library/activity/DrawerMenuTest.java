/*
 * Drives the main screen under Robolectric to check its drawer and mini player. The first test
 * clicks each drawer row and matches the started Intent to a screen. It then checks that switching
 * the edge preset redraws the row's colour preview, that the vibration row shows its dialog after
 * the drawer closes, and that quit finishes the activity and clears AppContext's initialized flag.
 * The second test posts track and play-state events on the default EventBus, reads the bar's text
 * and flipper, then clicks next and inspects the media keys that AudioManager dispatched.
 */
package com.zenlelor.library.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.media.AudioManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.view.GravityCompat;

import com.zenlelor.library.model.event.MusicInfoEvent;
import com.zenlelor.library.model.event.PlayStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.equalizer.popup.VibrationSettingDialog;
import app.track.TrackInfo;
import app.util.AppContext;
import app.util.BackgroundExecutor;
import app.util2.AppSettings;
import music.amplifier.volume.booster.equalizer.R;

import static com.zenlelor.library.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 drawer menu (rows and quit) and J8 mini player bar of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @Before
    public void setUp() {
        welcomeDone();
    }

    @Test
    public void everyDrawerRowOpensItsScreen() throws Exception {
        ActivityMain main = open(ActivityMain.class);
        idle(1000);
        // rows and screens are parallel arrays: the row at index i must start the screen at the
        // same index.
        int[] rows = {R.id.sliding_setting, R.id.sliding_theme, R.id.sliding_preset, R.id.sliding_widget, R.id.sliding_lighting};
        Class<?>[] screens = {ActivitySetting.class, ActivityTheme.class, ActivityPreset.class, ActivityWidget.class,
                ActivityEdgeLighting.class};
        for (int i = 0; i < rows.length; i++) {
            // The returned Intent is discarded; only the call after the click is checked against
            // this row.
            lastStarted(main);
            waitThrottle();
            // performClick returns true only when the row has a click listener, so a row without
            // one fails here.
            assertTrue(main.findViewById(rows[i]).performClick());
            idle(2000);
            Intent started = lastStarted(main);
            assertNotNull("row " + i, started);
            // Compared by the fully qualified class name of the Intent's component.
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        // the Edge lighting row's colour preview is redrawn for new colours of the same count
        AppSettings.getInstance().setUsePresetEdge(true);
        AppSettings.getInstance().setPresetEdgePosition(1);
        closeDrawer(main);
        View preview = main.findViewById(R.id.color_preView);
        // The flag is cleared after the refresh for set 1, so wasInvalidated below reflects only
        // the switch to set 0.
        shadowOf(preview).clearWasInvalidated();
        // set 0 has two colours, as set 1 has
        AppSettings.getInstance().setPresetEdgePosition(0);
        closeDrawer(main);
        assertTrue(shadowOf(preview).wasInvalidated());

        // vibration level: the dialog opens once the drawer has closed
        main.getDrawerLayout().openDrawer(GravityCompat.START, false);
        idle(500);
        waitThrottle();
        main.findViewById(R.id.sliding_vibration).performClick();
        // the row starts the drawer's closing slide; Robolectric draws no frames, so the slide is ended here
        main.getDrawerLayout().closeDrawer(GravityCompat.START, false);
        idle(1000);
        assertFalse(main.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        boolean shown = false;
        // Scans every attached fragment; |= keeps shown true once any one of them is the vibration
        // dialog.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            shown |= f instanceof VibrationSettingDialog;
        }
        assertTrue(shown);

        // quit: once the ad step is done the app's screens end and the one-time setup is forgotten
        waitThrottle();
        main.findViewById(R.id.sliding_quit).performClick();
        idle(1000);
        assertTrue(main.isFinishing());
        assertFalse(AppContext.getInstance().isInitialized());
    }

    /** Opens and closes the drawer, then waits for the preview refresh that closing starts. */
    private static void closeDrawer(ActivityMain main) throws Exception {
        main.getDrawerLayout().openDrawer(GravityCompat.START, false);
        idle(500);
        main.getDrawerLayout().closeDrawer(GravityCompat.START, false);
        // Blocks until an empty task submitted after the close has finished, for up to 5 seconds,
        // and throws TimeoutException past that.
        BackgroundExecutor.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        idle(1000);
    }

    @Test
    public void miniPlayerShowsTrackAndSendsKeys() throws Exception {
        ActivityMain main = open(ActivityMain.class);
        idle(1000);
        TrackInfo info = new TrackInfo();
        info.setTitle("Song title");
        info.setArtist("Some artist");
        EventBus.getDefault().post(new MusicInfoEvent(info));
        EventBus.getDefault().post(new PlayStateEvent(true));
        idle(200);
        assertEquals("Song title", ((TextView) main.findViewById(R.id.equalizer_control_title)).getText().toString());
        assertEquals("Some artist", ((TextView) main.findViewById(R.id.equalizer_control_artist)).getText().toString());
        // Child 1 of the flipper must be the one displayed after a playing state of true.
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.equalizer_control_flipper)).getDisplayedChild());

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Clears earlier dispatched keys so the list below holds only what the next button sends.
        shadowOf(audio).clearDispatchedMediaKeyEvents();
        waitThrottle();
        main.findViewById(R.id.equalizer_control_next).performClick();
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        assertFalse(keys.isEmpty());
        // Only the first dispatched key is checked, and it must be media next.
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
    }
}
