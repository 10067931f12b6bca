/*
 * Chain whose equalizer calls all go to a DynamicsEffect built with false, so only its pre-EQ is
 * used. Bass boost, virtualizer, reverb and loudness still use the chain's effects, and the effect
 * mask comes from the chain. The inherited equalizer is never switched on through this class.
 */
package audio.effects;

import android.media.audiofx.AudioEffect;

public class CompatAudioEffects extends AudioEffectChain {
    private final DynamicsEffect compatDynamics = new DynamicsEffect(false);

    public CompatAudioEffects(AudioEffectControl prev) {
        super(prev);
    }

    @Override
    public int getBandLevel(int band) {
        return compatDynamics.getBandLevel(band);
    }

    @Override
    public int getNumBands() {
        return compatDynamics.getNumBands();
    }

    @Override
    public void setBandLevel(int band, int level) {
        compatDynamics.setBandLevel(band, level);
    }

    @Override
    public void setBandLevels(int[] levels) {
        compatDynamics.setBandLevels(levels);
    }

    @Override
    public void setStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
        super.setStatusListener(listener);
        // The dynamics effect is outside the chain's members, so it needs the listener set
        // separately.
        compatDynamics.setListener(listener);
    }

    @Override
    public int getBandFreq(int band) {
        return compatDynamics.getBandFreq(band);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        compatDynamics.setEqualizerEnabled(enabled);
    }
}
