/*
 * Checks the eight-step row of the volume page on a fresh process. tapStep waits past the click
 * throttle, taps a step and returns any max-volume warning that appears. The first test walks the
 * warning through cancel, OK and later taps. The second sets volume and boost directly on
 * EqualizerDataHelper and reads which step is marked selected.
 */
package music.amplifier.volume.booster.equalizer;

import android.media.AudioManager;

import com.zenlelor.library.activity.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.equalizer.popup.MaxVolumeDialog;
import app.feedback.EqualizerUtil;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;

/** Rules of the volume page's step row: the max-volume warning and which step a volume/boost pair shows. */
@RunWith(RobolectricTestRunner.class)
public class VolumeStepRulesTest {
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        main = open(ActivityMain.class);
    }

    private MaxVolumeDialog tapStep(int step) throws Exception {
        Thread.sleep(550); // ClickThrottle
        assertTrue(main.findViewById(getStepId(step)).performClick());
        settle();
        return shownDialog(main, MaxVolumeDialog.class);
    }

    /**
     * Maps steps 0 to 7 onto their view ids; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int getStepId(int step) {
        return new int[]{R.id.volume_step_item_0, R.id.volume_step_item_1, R.id.volume_step_item_2, R.id.volume_step_item_3,
                R.id.volume_step_item_4, R.id.volume_step_item_5, R.id.volume_step_item_6, R.id.volume_step_item_7}[step];
    }

    private boolean selected(int step) {
        return main.findViewById(getStepId(step)).isSelected();
    }

    /** Cancel keeps the volume and asks again next time; after one OK the top step applies without asking. */
    @Test
    public void maxVolumeWarningUntilConfirmedOnce() throws Exception {
        EqualizerDataHelper eq = EqualizerDataHelper.getInstance();
        MaxVolumeDialog warning = tapStep(7);
        assertNotNull(warning);
        assertTrue(warning.getView().findViewById(R.id.dialog_button_cancel).performClick());
        settle();
        // Cancel leaves the fresh process's boost at 0 and the top step unselected.
        assertEquals(0f, eq.getVolume(), 0.001f);
        assertFalse(selected(7));

        warning = tapStep(7);
        assertNotNull(warning);
        assertTrue(warning.getView().findViewById(R.id.dialog_button_ok).performClick());
        settle();
        assertEquals(1f, eq.getVolume(), 0.001f);

        // Step 3 needs no confirmation and resets the boost to 0. The next top-step tap then
        // applies at once, because OK was given once.
        assertNull(tapStep(3));
        assertEquals(0f, eq.getVolume(), 0.001f);
        assertNull(tapStep(7));
        assertEquals(1f, eq.getVolume(), 0.001f);
        assertTrue(selected(7));
    }

    /** A volume/boost pair set elsewhere selects its step, none when it is between steps, and volume 0 is always the mute step. */
    @Test
    public void stepShownFollowsVolumeAndBoost() throws Exception {
        EqualizerDataHelper eq = EqualizerDataHelper.getInstance();
        AudioManager audio = EqualizerUtil.getAudioManager();
        eq.setAudioVolumeProgress(1f, 3);
        eq.setLoudnessEnhancer(0.5f, true, 3);
        settle();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Full stream volume with a 0.5 boost is the pair that step 5 shows.
        assertTrue(selected(5));

        // A 0.4 boost at full volume matches no step, so the loop below expects all eight steps
        // unselected.
        eq.setLoudnessEnhancer(0.4f, true, 3);
        settle();
        for (int step = 0; step < 8; step++) {
            assertFalse(selected(step));
        }

        // Volume 0 selects step 0 even though the boost is still 0.4.
        eq.setAudioVolumeProgress(0f, 3);
        settle();
        assertTrue(selected(0));
    }
}
