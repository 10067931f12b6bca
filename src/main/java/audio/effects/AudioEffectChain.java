/*
 * Bundles one equalizer with bass boost, virtualizer, preset reverb and loudness objects behind
 * AudioEffectControl. Each call goes to the one object that owns that feature, and
 * setStatusListener gives all five the same listener. A chain built from an earlier chain takes
 * over that chain's four non-equalizer objects, with their stored values and any open platform
 * effects, and gets only a new equalizer. Its mask is then 1 instead of 31.
 */
package audio.effects;

import android.media.audiofx.AudioEffect;

public class AudioEffectChain implements AudioEffectControl {
    /**
     * Always freshly built, even when the other four effects are taken from prev.
     */
    private final Equalizer equalizer = new Equalizer();
    private final BassBoostEffect bassBoost;
    private final VirtualizerEffect virtualizer;
    private final PresetReverbEffect reverb;
    private final LoudnessEnhancer loudness;
    // bit flags: 1 equalizer, 2 bass boost, 4 virtualizer, 8 loudness, 16 reverb
    private final int effectMask;

    /**
     * Only an AudioEffectChain, including subclasses, is reused as prev; null or any other
     * AudioEffectControl leads to four new effect objects.
     */
    public AudioEffectChain(AudioEffectControl prev) {
        super();
        if (prev instanceof AudioEffectChain) {
            AudioEffectChain audioEffects = (AudioEffectChain)prev;
            this.bassBoost = audioEffects.bassBoost;
            this.virtualizer = audioEffects.virtualizer;
            this.reverb = audioEffects.reverb;
            this.loudness = audioEffects.loudness;
            this.effectMask = 1;
        } else {
            this.bassBoost = new BassBoostEffect();
            this.virtualizer = new VirtualizerEffect();
            this.reverb = new PresetReverbEffect();
            this.loudness = new LoudnessEnhancer();
            this.effectMask = 31;
        }
    }

    public int getEffectMask() {
        return this.effectMask;
    }

    @Override
    public int getBandLevel(int band) {
        return this.equalizer.getBandLevel(band);
    }

    @Override
    public int getNumBands() {
        return this.equalizer.getNumBands();
    }

    @Override
    public void setLoudnessGain(float value) {
        this.loudness.setTargetGain(value);
    }

    @Override
    public void setBandLevel(int band, int level) {
        this.equalizer.setBandLevel(band, level);
    }

    @Override
    public void setReverbEnabled(boolean enabled) {
        this.reverb.setEnabled(enabled);
    }

    @Override
    public void setBandLevels(int[] levels) {
        this.equalizer.setBandLevels(levels);
    }

    /**
     * Also reaches the objects shared with prev, so they report to the new listener too.
     */
    @Override
    public void setStatusListener(AudioEffect.OnControlStatusChangeListener listener) {
        this.equalizer.setListener(listener);
        this.bassBoost.setListener(listener);
        this.virtualizer.setListener(listener);
        this.reverb.setListener(listener);
        this.loudness.setListener(listener);
    }

    @Override
    public void setLoudnessEnabled(boolean enabled) {
        this.loudness.setEnabled(enabled);
    }

    @Override
    public void resetLoudness() {
        this.loudness.reset();
    }

    @Override
    public void setReverbPreset(int preset) {
        this.reverb.setPreset(preset);
    }

    @Override
    public int getBandFreq(int band) {
        return this.equalizer.getBandFreq(band);
    }

    @Override
    public void setBassBoostEnabled(boolean enabled) {
        this.bassBoost.setEnabled(enabled);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        this.equalizer.setEnabled(enabled);
    }

    @Override
    public void setVirtualizerEnabled(boolean enabled) {
        this.virtualizer.setEnabled(enabled);
    }

    @Override
    public void setBassBoostStrength(float strength) {
        this.bassBoost.setStrength(strength);
    }

    @Override
    public void setVirtualizerStrength(float strength) {
        this.virtualizer.setStrength(strength);
    }
}
