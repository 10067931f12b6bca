/*
 * Keeps a platform BassBoost open only while the effect is enabled and the strength is above zero.
 * setStrength scales a fraction to the platform's per-mille strength and lets updateState open or
 * release the effect. It then pushes the strength to any open instance, and create applies the
 * stored strength itself.
 */
package audio.effects;

import android.media.audiofx.BassBoost;
import android.util.Log;
import app.util.DebugConfig;

public class BassBoostEffect extends AudioEffectBase {
    private BassBoost bassBoost;
    /**
     * Kept while no platform effect exists so that create can apply it.
     */
    private short strength;

    @Override
    protected void release() {
        try {
            bassBoost.setControlStatusListener(null);
            bassBoost.setEnabled(false);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }

        try {
            bassBoost.release();
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
        bassBoost = null;
    }

    @Override
    protected boolean isEnabled() {
        // A strength of 0 counts as disabled, so setStrength(0) releases the platform effect.
        return super.isEnabled() && strength > 0;
    }

    @Override
    protected boolean isCreated() {
        return bassBoost != null;
    }

    @Override
    protected void create() {
        try {
            // A first instance is opened at top priority on audioSession, switched on and off and
            // released. The instance that is kept is built afterwards.
            bassBoost = new BassBoost(Integer.MAX_VALUE, audioSession);
            bassBoost.setEnabled(true);
            bassBoost.setEnabled(false);
            bassBoost.release();

            bassBoost = new BassBoost(Integer.MAX_VALUE, audioSession);
            bassBoost.setEnabled(true);
            bassBoost.setStrength(strength);
            bassBoost.setControlStatusListener(listener);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            // On any failure release clears what was built, so isCreated is false again. Each
            // release step logs its own exception, including one from a null field.
            release();
        }
    }

    public void setStrength(float value) {
        // Example: 0.75f gives 750. Results above 32767 wrap when cast to short.
        strength = (short) (int) (value * 1000f);
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setValue1 :" + strength);

        // Runs before the push: a zero strength releases the effect and skips the push, and a
        // first nonzero one creates the effect, which already applies the strength.
        updateState();

        if (bassBoost != null) {
            try {
                if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setValue2 :" + strength);
                bassBoost.setStrength(strength);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
    }
}
