/*
 * Keeps a platform PresetReverb open only while the effect is enabled with a preset other than
 * PRESET_NONE. setPreset stores the preset and lets updateState open or release the effect. It
 * then applies the preset to any open instance, and create applies the stored preset itself.
 */
package audio.effects;

import android.media.audiofx.PresetReverb;
import android.util.Log;
import app.util.DebugConfig;

public class PresetReverbEffect extends AudioEffectBase {
    private PresetReverb reverb;
    /**
     * Kept while no platform effect exists; create reads it.
     */
    private short preset;

    @Override
    protected void release() {
        try {
            reverb.setControlStatusListener(null);
            reverb.setEnabled(false);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }

        try {
            reverb.release();
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
        reverb = null;
    }

    @Override
    protected boolean isEnabled() {
        // PRESET_NONE counts as off, so choosing it releases the effect.
        return super.isEnabled() && preset != PresetReverb.PRESET_NONE;
    }

    @Override
    protected boolean isCreated() {
        return reverb != null;
    }

    @Override
    protected void create() {
        try {
            // A first instance is opened at top priority, switched on and off and released before
            // the instance that is kept is built.
            reverb = new PresetReverb(Integer.MAX_VALUE, audioSession);
            reverb.setEnabled(true);
            reverb.setEnabled(false);
            reverb.release();

            reverb = new PresetReverb(Integer.MAX_VALUE, audioSession);
            reverb.setEnabled(true);
            reverb.setPreset(preset);
            reverb.setControlStatusListener(listener);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            // On failure release logs each failing step and leaves reverb null, so isCreated is
            // false again.
            release();
        }
    }

    public void setPreset(int preset1) {
        // Narrowed to short, the type PresetReverb.setPreset takes.
        this.preset = (short) preset1;
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setValue :" + this.preset);

        // Runs before the push, so PRESET_NONE releases the effect and skips the push.
        updateState();

        if (reverb != null) {
            try {
                reverb.setPreset(this.preset);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
    }
}
