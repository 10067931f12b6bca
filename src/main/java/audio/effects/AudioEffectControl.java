/*
 * Common surface for every effect set used here: numbered equalizer bands plus switches and
 * strengths for bass boost, virtualizer, reverb and loudness, a status listener, and a bit mask.
 * AudioEffectHelper.switchSession reads that mask to decide which effects of the previous set to
 * switch off.
 */
package audio.effects;

import android.media.audiofx.AudioEffect;

public interface AudioEffectControl {
    int getEffectMask();
    int getNumBands();
    int getBandLevel(int band);
    void setBandLevel(int band, int level);
    void setBandLevels(int[] levels);
    int getBandFreq(int band);
    void setReverbEnabled(boolean enabled);
    void setReverbPreset(int preset);
    void setBassBoostEnabled(boolean enabled);
    void setEqualizerEnabled(boolean enabled);
    void setVirtualizerEnabled(boolean enabled);
    void setBassBoostStrength(float strength);
    void setVirtualizerStrength(float strength);
    void setStatusListener(AudioEffect.OnControlStatusChangeListener listener);
    void resetLoudness();
    void setLoudnessGain(float targetGain);
    void setLoudnessEnabled(boolean enabled);
}
