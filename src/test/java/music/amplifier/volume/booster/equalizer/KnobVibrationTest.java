/*
 * Checks, through the real dialog and volume fragment, that the stored vibration level sets the
 * pattern played when the loudness knob moves. choose opens the dialog, clicks a level and
 * confirms it. drag resets the vibrator shadow, marks the device as having a vibrator and feeds
 * one progress change to the fragment. The test alternates the two with freshProcess to show that
 * the chosen level also holds after a restart.
 */
package music.amplifier.volume.booster.equalizer;

import android.content.Context;
import android.os.Vibrator;

import androidx.fragment.app.Fragment;

import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.view.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import app.equalizer.popup.VibrationSettingDialog;
import app.fragment.VolumeFragment;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The vibration level chosen in its dialog decides the knob feedback (off = none), also after a restart. */
@RunWith(RobolectricTestRunner.class)
public class KnobVibrationTest {
    /**
     * The activity is opened anew before each test; choose and drag both use it, one for the
     * dialog's fragment manager and the other for the knob view.
     */
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        main = open(ActivityMain.class);
    }

    /**
     * Each call shows a new dialog instance, clicks the given level item and then OK, and settles
     * so the choice is applied before the next drag.
     */
    private void choose(int item) throws Exception {
        VibrationSettingDialog.newInstance().show(main.getSupportFragmentManager(), null);
        settle();
        Fragment dialog = shownDialog(main, VibrationSettingDialog.class);
        assertTrue(dialog.getView().findViewById(item).performClick());
        assertTrue(dialog.getView().findViewById(R.id.dialog_button_ok).performClick());
        settle();
    }

    /** Drags the loudness knob and returns the vibration it caused (null when none). */
    private long[] drag() throws Exception {
        // Clears the recorded vibration so that isVibrating reflects only this drag and not an
        // earlier one.
        ShadowVibrator.reset();
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        shadowOf(vibrator).setHasVibrator(true);
        fragment(main, VolumeFragment.class).onProgressChanged(main.<CircularSeekBar>findViewById(R.id.equalizer_amplifier_rotate), 20, true);
        return shadowOf(vibrator).isVibrating() ? shadowOf(vibrator).getPattern() : null;
    }

    @Test
    public void chosenLevelDrivesKnobFeedback() throws Exception {
        // In an Android vibration pattern, entry 0 is the delay and entry 1 the first pulse
        // length, so 100 is the medium pulse and 300 the strong one.
        assertEquals(100, drag()[1]); // default: medium
        choose(R.id.vibration_off);
        assertNull(drag());

        freshProcess();
        assertNull(drag());

        choose(R.id.vibration_strong);
        assertEquals(300, drag()[1]);
        freshProcess();
        assertEquals(300, drag()[1]);
    }
}
