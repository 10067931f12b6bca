package audio.effects;

import android.util.Log;

import app.util.DebugConfig;

/**
 * Wraps an android.media.audiofx.LoudnessEnhancer that exists only while enabled and the gain is
 * above zero. The gain runs 0 to 1 and maps to 0 to 1500 mB (15 dB), as in DynamicsEffect.
 */
public class LoudnessEnhancer extends AudioEffectBase {
    private android.media.audiofx.LoudnessEnhancer enhancer;
    /**
     * Millibels, 0 to 1500; zero or below keeps the platform effect released.
     */
    private int targetGain;

    @Override
    protected void release() {
        try {
            enhancer.setControlStatusListener(null);
            enhancer.setEnabled(false);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }

        try {
            enhancer.release();
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
        }
        enhancer = null;
    }

    @Override
    protected boolean isEnabled() {
        // A gain of zero or below counts as disabled, so the effect is released rather than kept
        // at no gain.
        return super.isEnabled() && targetGain > 0;
    }

    @Override
    protected boolean isCreated() {
        return enhancer != null;
    }

    @Override
    protected void create() {
        try {
            enhancer = new android.media.audiofx.LoudnessEnhancer(audioSession);
            // The gain is set before enabling so the effect starts at the chosen level.
            enhancer.setTargetGain(targetGain);
            enhancer.setEnabled(true);
            enhancer.setControlStatusListener(listener);
        } catch (Exception e) {
            DebugConfig.logError(TAG, e);
            release();
        }
    }

    public void setTargetGain(float value) {
        // Example: 0.5 gives 750 mB, that is 7.5 dB.
        targetGain = (int) (value * 1500f);
        if (DebugConfig.enabled) Log.e(TAG, getClass().getSimpleName() + " setTargetGain :" + targetGain);

        // Runs first so a zero gain releases the effect and a first positive gain creates it.
        updateState();

        // Null when the gain is zero or creation failed; a freshly created effect already has the
        // gain.
        if (enhancer != null) {
            try {
                enhancer.setTargetGain(targetGain);
            } catch (Exception e) {
                DebugConfig.logError(TAG, e);
            }
        }
    }

    /** Builds the platform effect again with the kept gain (after another app took it over). */
    public void reset() {
        // Only a live effect is released; updateState then builds a fresh one if the enhancer is
        // still enabled with a positive gain.
        if (isCreated()) {
            release();
        }
        updateState();
    }
}
