/*
 * Process-wide entry point that forwards every effect call to a delegate built by
 * AudioEffectFactory for the current audio session. It also acts as that delegate's control status
 * listener. switchSession builds a new delegate on the first call or when the session changes,
 * switches off old effects according to the new delegate's mask, and reports what happened in a
 * Result. When an effect loses control, onControlStatusChange clears EqualizerDataHelper's active
 * flag, calls its releaseAll and resets EffectIconMap.
 */
package audio.effects;

import android.media.audiofx.AudioEffect;
import android.util.Log;
import audio.effects.AudioEffectFactory;
import equalizer.helper.AppStateChecker;
import equalizer.helper.EqualizerDataHelper;
import app.equalizer.effect.EffectIconMap;
import app.util.BitFlags;
import app.util.DebugConfig;

public class AudioEffectHelper implements AudioEffectControl, AudioEffect.OnControlStatusChangeListener {
    private static final String TAG = "AudioEffectHelper";

    /**
     * Created lazily by getInstance; reset drops it so the next getInstance builds a new helper
     * with a fresh delegate.
     */
    private static AudioEffectHelper instance;
    private AudioEffectControl delegate;
    private int sessionId;
    private boolean initialized;

    /**
     * Double-checked locking: only a caller that still finds instance null inside the lock
     * constructs it.
     */
    public static AudioEffectHelper getInstance() {
        if (instance == null) {
            synchronized (AudioEffectHelper.class) {
                if (instance == null) {
                    instance = new AudioEffectHelper();
                }
            }
        }

        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * The delegate built here has no previous control. initialized stays false, so the first
     * switchSession builds another fresh delegate even for the same session id.
     */
    private AudioEffectHelper() {
        sessionId = AppStateChecker.getAudioSessionId();
        delegate = AudioEffectFactory.create(sessionId, null);
        delegate.setStatusListener(this);
    }

    @Override
    public int getBandLevel(int band) {
        return delegate.getBandLevel(band);
    }

    @Override
    public void setLoudnessGain(float value) {
        delegate.setLoudnessGain(value);
    }

    @Override
    public int getEffectMask() {
        return delegate.getEffectMask();
    }

    @Override
    public void setLoudnessEnabled(boolean enabled) {
        delegate.setLoudnessEnabled(enabled);
    }

    @Override
    public int getNumBands() {
        return delegate.getNumBands();
    }

    @Override
    public void setBandLevel(int band, int level) {
        delegate.setBandLevel(band, level);
    }

    @Override
    public void setReverbEnabled(boolean enabled) {
        delegate.setReverbEnabled(enabled);
    }

    @Override
    public void setBandLevels(int[] levels) {
        delegate.setBandLevels(levels);
    }

    /**
     * Ignores its argument, because the helper itself is the listener installed on each delegate.
     */
    @Override
    public void setStatusListener(AudioEffect.OnControlStatusChangeListener listener) {

    }

    @Override
    public void setReverbPreset(int preset) {
        delegate.setReverbPreset(preset);
    }

    @Override
    public int getBandFreq(int band) {
        return delegate.getBandFreq(band);
    }

    @Override
    public void setBassBoostEnabled(boolean enabled) {
        delegate.setBassBoostEnabled(enabled);
    }

    @Override
    public void setEqualizerEnabled(boolean enabled) {
        delegate.setEqualizerEnabled(enabled);
    }

    @Override
    public void setVirtualizerEnabled(boolean enabled) {
        delegate.setVirtualizerEnabled(enabled);
    }

    @Override
    public void setBassBoostStrength(float strength) {
        delegate.setBassBoostStrength(strength);
    }

    /**
     * Only a loss of control acts, and only while EqualizerDataHelper reports effects as active;
     * the flag is cleared before releaseAll runs.
     */
    @Override
    public void onControlStatusChange(AudioEffect effect, boolean controlGranted) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "onControlStatusChange: " + controlGranted + "," + effect.getClass().getName());
        }
        EqualizerDataHelper helper = EqualizerDataHelper.getInstance();
        if (!controlGranted) {
            if (helper.isAudioEffectsActive()) {
                helper.setAudioEffectsActive(false);
                helper.releaseAll();
                EffectIconMap.resetEffects();
            }
        }
    }

    @Override
    public void resetLoudness() {
        delegate.resetLoudness();
    }

    @Override
    public void setVirtualizerStrength(float strength) {
        delegate.setVirtualizerStrength(strength);
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Trace: the first call returns isFirstInit true, passes null as the previous control,
     * switches nothing off and sets initialized. A later call with the same id returns isFirstInit
     * false and changedFlags 0 and changes nothing. A later call with a new id passes the current
     * delegate as previous and switches off old effects per the new mask.
     */
    public Result switchSession(int sessionId) {
        Result result = new Result();
        result.isFirstInit = !initialized;
        if (result.isFirstInit || this.sessionId != sessionId) {
            this.sessionId = sessionId;
            AudioEffectControl newDelegate = AudioEffectFactory.create(
                    sessionId, result.isFirstInit ? null : delegate);
            result.changedFlags = newDelegate.getEffectMask();

            if (result.isFirstInit) {
                initialized = true;
            } else {
                // turn off the old effects that the new delegate replaces
                delegate.setEqualizerEnabled(false);
                // The flag values follow the layout noted on AudioEffectChain.effectMask. When the
                // new delegate is a chain built from the old one, its mask is 1, so only the
                // equalizer goes off and the shared effects stay on.
                if (BitFlags.isSet(result.changedFlags, 16)) {
                    delegate.setReverbEnabled(false);
                }
                if (BitFlags.isSet(result.changedFlags, 2)) {
                    delegate.setBassBoostEnabled(false);
                }
                if (BitFlags.isSet(result.changedFlags, 4)) {
                    delegate.setVirtualizerEnabled(false);
                }
                if (BitFlags.isSet(result.changedFlags, 8)) {
                    delegate.setLoudnessEnabled(false);
                }
            }

            // The old delegate is switched off before the swap, and the listener is set on the new
            // one after it.
            delegate = newDelegate;
            newDelegate.setStatusListener(this);
        }

        return result;
    }

    /**
     * isFirstInit is true only for the first switchSession; changedFlags is the new delegate's
     * mask, or 0 when no switch happened.
     */
    public static final class Result {
        public boolean isFirstInit;
        public int changedFlags;
        @Override
        public String toString() {
            return "Result{" +
                    "isFirstInit=" + isFirstInit +
                    ", changedFlags=" + changedFlags +
                    '}';
        }
    }
}
