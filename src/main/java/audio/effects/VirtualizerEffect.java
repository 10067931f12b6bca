/*
 * Keeps a platform Virtualizer open only while the effect is enabled and the strength is above
 * zero. setStrength scales a fraction to per-mille and lets updateState open or release the
 * effect. It then pushes the strength to any open instance, and create applies the stored strength
 * itself.
 */
package audio.effects;

import android.media.audiofx.Virtualizer;
import android.util.Log;
import app.util.DebugConfig;

public class VirtualizerEffect extends AudioEffectBase {
    private Virtualizer virtualizer;
    /**
     * Kept while no platform effect exists so that create can apply it.
     */
    private short strength;

    @Override
    protected void release() {
        try {
            virtualizer.setControlStatusListener(null);
            virtualizer.setEnabled(false);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }

        try {
            virtualizer.release();
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
        virtualizer = null;
    }

    @Override
    protected boolean isEnabled() {
        // A strength of 0 counts as disabled, so setStrength(0) releases the platform effect.
        return super.isEnabled() && strength > 0;
    }

    @Override
    protected boolean isCreated() {
        return virtualizer != null;
    }

    @Override
    protected void create() {
        try {
            // A first instance is opened at top priority on audioSession, switched on and off and
            // released before the instance that is kept is built.
            virtualizer = new Virtualizer(Integer.MAX_VALUE, audioSession);
            virtualizer.setEnabled(true);
            virtualizer.setEnabled(false);
            virtualizer.release();

            virtualizer = new Virtualizer(Integer.MAX_VALUE, audioSession);
            virtualizer.setEnabled(true);
            virtualizer.setStrength(strength);
            virtualizer.setControlStatusListener(listener);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            // On failure release clears what was built and logs each failing step, so isCreated is
            // false again.
            release();
        }
    }

    public void setStrength(float value) {
        // Example: 0.4f gives 400. Results above 32767 wrap when cast to short.
        strength = (short) (int) (value * 1000f);
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setValue1 :" + strength);

        // Runs before the push: zero releases the effect and skips the push, and a first nonzero
        // strength creates it with the strength already applied.
        updateState();

        if (virtualizer != null) {
            try {
                if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setValue2 :" + strength);
                virtualizer.setStrength(this.strength);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
    }
}
