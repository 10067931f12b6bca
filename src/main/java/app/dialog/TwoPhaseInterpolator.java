package app.dialog;

import android.view.animation.Interpolator;

/**
 * Custom {@link Interpolator}: maps input in [0, 0.5) linearly to [0, 1) and [0.5, 1] to [1, -0.5].
 */
public class TwoPhaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Example: 0.25 gives 0.5, 0.75 gives 0.25, and 1.0 gives -0.5, so the second half
        // overshoots below zero.
        if (input < 0.5f) {
            return input / 0.5f;
        }
        return (input - 0.5f) / 0.5f * -1.5f + 1.0f;
    }
}
