package app.util;

public class FloatUtils
{
    public static boolean isFloatEqual(float f, float f2)
    {
        // Absolute tolerance of 0.0001: 0.10005 and 0.1 count as equal.
        return Math.abs(f - f2) < 1.0E-4f;
    }
}
