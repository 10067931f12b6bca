package app.util;

/**
 * Linear interpolation helpers.
 */
public class EaseMath {

    private EaseMath() {
    }

    /** start + (end - start) * fraction. */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    public static int lerpInt(int start, int end, float fraction) {
        // Truncates toward zero: lerpInt(0, 10, 0.25f) is 2.5, which gives 2.
        return (int) (start + (end - start) * fraction);
    }

    public static int interpolate(int start, int end, float fraction) {
        return lerpInt(start, end, fraction);
    }

    /** Where value lies between start and end: 0 at start, 1 at end. */
    public static float fraction(float start, float end, float value) {
        // Not clamped: values outside the range give results below 0 or above 1, and equal start
        // and end divide by zero.
        return (value - start) / (end - start);
    }
}
