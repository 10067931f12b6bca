/*
 * Opens the main screen from a cleared process state and drives the equalizer UI, then reads the
 * framework effect objects out of the current back-end by reflection to check that the UI input
 * reached them. The steps run in this order: switch on, move one band slider to its maximum, turn
 * the bass and virtualizer knobs, switch off.
 */
package music.amplifier.volume.booster.equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlelor.library.activity.ActivityMain;
import com.zenlelor.library.view.CircularSeekBar;
import com.zenlelor.library.view.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragment.BassFragment;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;

/** J2: the equalizer page switches the Equalizer on session 0 and sets its bands, bass and virtualizer. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerPageTest {

    @Before
    public void setUp() throws Exception {
        // freshProcess() clears the static singletons and flags, so nothing from another test's
        // Application carries over.
        freshProcess();
    }

    @Test
    public void toggleBandsAndKnobsReachTheAudioEffects() throws Exception {
        ActivityMain main = open(ActivityMain.class);
        assertFalse(EqualizerDataHelper.getInstance().isEqualizerEnabled());

        assertTrue(main.findViewById(R.id.equalizer_toggle).performClick());
        settle();
        assertTrue(EqualizerDataHelper.getInstance().isEqualizerEnabled());
        Equalizer equalizer = (Equalizer) get(get(backend(), "equalizer"), "equalizer");
        assertNotNull(equalizer);
        assertTrue(equalizer.getEnabled());

        // The first band slider is moved by the user to its top (+15 dB).
        RecyclerView bands = main.findViewById(R.id.equalizer_recycler_view);
        // The band list must hold exactly five rows, and the first child is taken as band 0.
        assertEquals(5, bands.getAdapter().getItemCount());
        SeekBar first = bands.getChildAt(0).findViewById(R.id.effect_item_seekbar);
        // The slider is set to its own maximum with the user flag on; the equalizer reports band
        // levels in millibels, so the expected 1500 is +15 dB.
        first.updateProgress(first.getMax(), true);
        settle();
        assertEquals(1500, equalizer.getBandLevel((short) 0));
        assertEquals(1, EqualizerDataHelper.getInstance().getCurrentEffect().getId());

        BassFragment page = fragment(main, BassFragment.class);
        CircularSeekBar bass = main.findViewById(R.id.equalizer_bass_rotate);
        // The fragment's listener is called directly with the user flag on; strengths are expected
        // at ten times the knob value, 60 giving 600 and 40 giving 400.
        page.onProgressChanged(bass, 60, true);
        CircularSeekBar virtualizer = main.findViewById(R.id.equalizer_virtual_rotate);
        page.onProgressChanged(virtualizer, 40, true);
        settle();
        assertEquals(600, ((BassBoost) get(get(backend(), "bassBoost"), "bassBoost")).getRoundedStrength());
        assertEquals(400, ((Virtualizer) get(get(backend(), "virtualizer"), "virtualizer")).getRoundedStrength());

        assertTrue(main.findViewById(R.id.equalizer_toggle).performClick());
        settle();
        assertFalse(EqualizerDataHelper.getInstance().isEqualizerEnabled());
        // After switching off, the Equalizer field is null, so the effect is released and not just
        // disabled.
        assertNull(get(get(backend(), "equalizer"), "equalizer"));
    }
}
