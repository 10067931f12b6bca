/*
 * Runs every feature through one DynamicsEffect built with true. Equalizer bands go to its pre-EQ,
 * bass boost and virtualizer to post-EQ bands 4 and 8, and loudness to its input gain. The reverb
 * calls and resetLoudness do nothing. The mask is always 31, so switchSession considers every old
 * effect for switch-off.
 */
package audio.effects;

import android.media.audiofx.AudioEffect;

public class DynamicsAudioEffects implements AudioEffectControl {
    private final DynamicsEffect dynamics = new DynamicsEffect(true);

    public int getEffectMask() {
        return 31;
    }

    public int getBandLevel(int band) {
        return this.dynamics.getBandLevel(band);
    }

    public int getNumBands() {
        return this.dynamics.getNumBands();
    }

    @Override
    public void setLoudnessGain(float value) {
        // DynamicsEffect scales this to decibels: 1.0 becomes 15 dB of input gain.
        this.dynamics.setInputGain(value);
    }

    public void setBandLevel(int band, int level) {
        this.dynamics.setBandLevel(band, level);
    }

    @Override
    public void setLoudnessEnabled(boolean enabled) {
        this.dynamics.setLoudnessEnabled(enabled);
    }

    /**
     * No separate loudness state exists here; loudness lives only in the input gain.
     */
    @Override
    public void resetLoudness() {
    }

    @Override
    public void setReverbEnabled(boolean enabled) {
    }

    @Override
    public void setBandLevels(int[] levels) {
        this.dynamics.setBandLevels(levels);
    }

    @Override
    public void setStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
        this.dynamics.setListener(listener);
    }

    @Override
    public void setReverbPreset(int preset) {
    }

    public int getBandFreq(int band) {
        return this.dynamics.getBandFreq(band);
    }

    @Override
    public void setBassBoostEnabled(boolean enabled) {
        this.dynamics.setBassBoostEnabled(enabled);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        this.dynamics.setEqualizerEnabled(enabled);
    }

    @Override
    public void setVirtualizerEnabled(boolean enabled) {
        this.dynamics.setVirtualizerEnabled(enabled);
    }

    @Override
    public void setBassBoostStrength(float strength) {
        this.dynamics.setBassBoostStrength(strength);
    }

    @Override
    public void setVirtualizerStrength(float strength) {
        this.dynamics.setVirtualizerStrength(strength);
    }
}
