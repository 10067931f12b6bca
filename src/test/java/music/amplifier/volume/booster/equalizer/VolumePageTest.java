/*
 * Drives the main screen's volume page through a step tap, the boost knob, the volume knob and the
 * top step with its warning dialog. After each action it checks the music stream volume in
 * AudioManager and the boost fraction in EqualizerDataHelper. Once, it also checks the
 * LoudnessEnhancer gain and the percent label. Every action is followed by settle() before its
 * assertions, and step taps are spaced by sleeps.
 */
package music.amplifier.volume.booster.equalizer;

import android.media.AudioManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.view.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.equalizer.popup.MaxVolumeDialog;
import app.feedback.EqualizerUtil;
import app.fragment.VolumeFragment;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;

/** J4: the volume page sets STREAM_MUSIC and the loudness boost, by knob and by step, with the max-volume warning. */
@RunWith(RobolectricTestRunner.class)
public class VolumePageTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /**
     * Reaches the enhancer behind the backend through the members named loudness and enhancer, so
     * renaming either member breaks this lookup.
     */
    private static android.media.audiofx.LoudnessEnhancer enhancer() throws Exception {
        return (android.media.audiofx.LoudnessEnhancer) get(get(backend(), "loudness"), "enhancer");
    }

    @Test
    public void knobsAndStepsChangeVolumeAndBoost() throws Exception {
        ActivityMain main = open(ActivityMain.class);
        AudioManager audio = EqualizerUtil.getAudioManager();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The fourth step is full volume without boost.
        Thread.sleep(550);
        // The sleep just before waits past the 500 ms click throttle; without it this click could
        // be swallowed.
        assertTrue(main.findViewById(R.id.volume_step_item_3).performClick());
        settle();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0f, EqualizerDataHelper.getInstance().getVolume(), 0.001f);
        assertTrue(main.findViewById(R.id.volume_step_item_3).isSelected());

        // The loudness knob dragged to 40 %.
        VolumeFragment page = H3TestSupport.fragment(main, VolumeFragment.class);
        CircularSeekBar boost = main.findViewById(R.id.equalizer_amplifier_rotate);
        // Calls the page's change listener directly with fromUser true in place of a real drag;
        // progress 40 becomes the 0.4 boost checked below.
        page.onProgressChanged(boost, 40, true);
        settle();
        assertEquals(0.4f, EqualizerDataHelper.getInstance().getVolume(), 0.001f);
        // The test expects a target gain of 600 at a 0.4 boost, within half a unit.
        assertEquals(600f, enhancer().getTargetGain(), 0.5f);
        assertEquals("40%", ((TextView) main.findViewById(R.id.equalizer_amplifier_percent)).getText().toString());

        // The volume knob dragged to half.
        CircularSeekBar volume = main.findViewById(R.id.equalizer_volume_rotate);
        // The expected stream value uses integer halving, so an odd stream maximum such as 15
        // expects 7.
        page.onProgressChanged(volume, volume.getMax() / 2, true);
        settle();
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The last step (full boost) asks first; OK applies it.
        Thread.sleep(550);
        assertTrue(main.findViewById(R.id.volume_step_item_7).performClick());
        settle();
        MaxVolumeDialog warning = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MaxVolumeDialog) {
                warning = (MaxVolumeDialog) f;
            }
        }
        assertNotNull(warning);
        // The warning is showing but nothing is applied yet: the boost still holds the 0.4 set by
        // the knob.
        assertEquals(0.4f, EqualizerDataHelper.getInstance().getVolume(), 0.001f);
        assertTrue(warning.getView().findViewById(R.id.dialog_button_ok).performClick());
        settle();
        // Only after OK does the top step apply full boost together with full stream volume.
        assertEquals(1f, EqualizerDataHelper.getInstance().getVolume(), 0.001f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
