/*
 * Treats two floats as equal when they differ by less than 0.0001.
 */
package app.util;

public class FloatUtils
{
    public static boolean isFloatEqual(float a, float b)
    {
        return Math.abs(a - b) < 1.0E-4f;
    }
}
