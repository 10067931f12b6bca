/*
 * Checks EqualizerDataHelper rules on top of the effect back-ends, each test starting from a
 * cleared process state. The first stores the switch, bass, virtualizer and loudness values,
 * clears the singletons to act as a restart, and reads the framework effects to confirm the values
 * are applied again. It then checks how switching the EQ off treats bass boost, with and without
 * the switch-control setting. The second selects equalizer type 1, whose back-end holds one
 * DynamicsProcessing, and checks that the processor is released when every strength is zero and
 * created again when one rises.
 */
package music.amplifier.volume.booster.equalizer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.AppSettings;
import audio.effects.DynamicsAudioEffects;
import equalizer.helper.AppStateChecker;
import equalizer.helper.EqualizerDataHelper;

import static music.amplifier.volume.booster.equalizer.H3TestSupport.*;
import static org.junit.Assert.*;

/** Rules of the stored equalizer state and of the effect back-ends under EqualizerDataHelper. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerStateRulesTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    /** The EQ switch, bass, virtualizer and loudness come back after a restart (each read under the key it is kept with). */
    @Test
    public void storedStateIsAppliedAgainAfterRestart() throws Exception {
        EqualizerDataHelper eq = EqualizerDataHelper.getInstance();
        eq.enableAudioEffects();
        eq.setAudioEffectEnabled(true, true);
        eq.setBassBoost(0.6f, true);
        eq.setVirtualizerValue(0.4f, true);
        eq.setLoudnessEnhancer(0.3f, true, 6);
        // settle() lets the stored values be written before the singletons are dropped.
        settle();

        // A second freshProcess() acts as a restart, so the values checked below can only come
        // from storage and not from the dropped singletons.
        freshProcess();
        eq = EqualizerDataHelper.getInstance();
        assertTrue(eq.isEqualizerEnabled());
        // The effect objects exist only after enableAudioEffects is called again in the new
        // process.
        eq.enableAudioEffects();
        settle();
        assertTrue(((Equalizer) get(get(backend(), "equalizer"), "equalizer")).getEnabled());
        BassBoost bass = (BassBoost) get(get(backend(), "bassBoost"), "bassBoost");
        // Strengths are expected at a thousand times the stored value: 0.6 gives 600 and 0.4 gives
        // 400.
        assertEquals(600, bass.getRoundedStrength());
        assertTrue(bass.getEnabled());
        assertEquals(400, ((Virtualizer) get(get(backend(), "virtualizer"), "virtualizer")).getRoundedStrength());
        assertEquals(450f, ((LoudnessEnhancer) get(get(backend(), "loudness"), "enhancer")).getTargetGain(), 0.5f);

        // The EQ switch off takes bass boost with it, unless the setting keeps bass and virtualizer on.
        eq.setAudioEffectEnabled(false, true);
        // Without the switch-control setting, switching off releases the bass-boost object
        // entirely.
        assertNull(get(get(backend(), "bassBoost"), "bassBoost"));
        AppSettings.getInstance().putBoolean(AppStateChecker.KEY_EQ_SWITCH_CONTROL, true);
        eq.setAudioEffectEnabled(false, true);
        // With the setting on, the same switch-off keeps bass boost enabled, while the helper
        // still reports the equalizer as off.
        assertTrue(((BassBoost) get(get(backend(), "bassBoost"), "bassBoost")).getEnabled());
        assertFalse(eq.isEqualizerEnabled());
    }

    /** 10-band back-end (one DynamicsProcessing): bass, virtualizer and loudness start when their strength rises from 0. */
    @Test
    public void tenBandProcessorStartsWhenAStrengthRisesFromZero() throws Exception {
        // The switch-control setting is on for the whole test, before the back-end is chosen.
        AppSettings.getInstance().putBoolean(AppStateChecker.KEY_EQ_SWITCH_CONTROL, true);
        EqualizerDataHelper eq = EqualizerDataHelper.getInstance();
        eq.enableAudioEffects();
        eq.setEqualizerType(1);
        settle();
        assertTrue(backend() instanceof DynamicsAudioEffects);
        // The chosen type is also stored, so it reads back as 1.
        assertEquals(1, AppStateChecker.getStoredEqualizerType());
        eq.setAudioEffectEnabled(true, true);
        eq.setAudioEffectEnabled(false, true);
        Object effect = get(backend(), "dynamics");
        // With the EQ off and every strength still zero, the back-end holds no processor.
        assertNull(get(effect, "dynamics"));

        eq.setBassBoost(0.6f, true);
        DynamicsProcessing processor = (DynamicsProcessing) get(effect, "dynamics");
        assertNotNull(processor);
        assertTrue(processor.getEnabled());
        // Both expected gains are 15 times the strength: 0.6 on band 4 gives 9, and 0.4 on band 8
        // gives 6 below.
        assertEquals(9f, ((DynamicsProcessing.Eq) get(effect, "postEq")).getBand(4).getGain(), 0.01f);

        eq.setBassBoost(0f, true);
        // Bass back at zero while the others are also zero releases the processor again, and each
        // strength is then raised alone from zero.
        assertNull(get(effect, "dynamics"));
        eq.setVirtualizerValue(0.4f, true);
        assertNotNull(get(effect, "dynamics"));
        assertEquals(6f, ((DynamicsProcessing.Eq) get(effect, "postEq")).getBand(8).getGain(), 0.01f);

        eq.setVirtualizerValue(0f, true);
        assertNull(get(effect, "dynamics"));
        eq.setLoudnessEnhancer(0.5f, true, 6);
        assertNotNull(get(effect, "dynamics"));
    }
}
