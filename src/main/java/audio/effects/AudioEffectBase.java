/*
 * Opens the platform effect only while the effect is enabled. setEnabled records the flag and,
 * when it changes, calls updateState. updateState compares isEnabled with isCreated and calls
 * create or release to match. Subclasses supply the three hooks and may add conditions to
 * isEnabled. Setters that change those conditions call updateState themselves.
 */
package audio.effects;

import android.media.audiofx.AudioEffect;
import android.util.Log;
import app.util.DebugConfig;

public abstract class AudioEffectBase {
    protected final static String TAG = "AudioEffect";

    protected boolean enabled;
    protected AudioEffect.OnControlStatusChangeListener listener;
    protected int audioSession = 0;

    /**
     * Each branch does nothing when the effect is already in the wanted state, so repeated calls
     * neither reopen nor double-release.
     */
    protected void updateState() {
        if (isEnabled()) {
            if (!isCreated()) {
                if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " openEffect---->");

                create();
            }
        } else {
            if (isCreated()) {
                if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " closeEffect---->");
                release();
            }
        }
    }

    protected abstract void release();

    protected boolean isEnabled() {
        return enabled;
    }

    protected abstract boolean isCreated();
    protected abstract void create();

    public final void setEnabled(boolean enable) {
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setEnable :" + enable);

        // Setting the same value again skips updateState, so no create or release runs.
        if (enabled != enable) {
            enabled = enable;
            updateState();
        }
    }

    protected void setListener(AudioEffect.OnControlStatusChangeListener listener) {
        this.listener = listener;
    }
}
