package app.util;

import android.text.TextUtils;

import java.math.BigInteger;

public class EffectSelectionUtil
{
    /**
     * Whether both shapes use the same drawer (same type and, for rings, the same style). Added
     * for EdgeLightingView (H5); the rule lives in lighting.shape.ShapeFactory.
     */
    public static boolean isSameShape(lighting.shape.Shape shape, lighting.shape.Shape other)
    {
        return lighting.shape.ShapeFactory.isSameShape(shape, other);
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean equalsSafe(Object a, Object b)
    {
        boolean equal = true;
        if (a == null)
        {
            if (b != null)
            {
                equal = false;
            }
            return equal;
        }
        return a.equals(b);
    }

    public static float parseFloat(String text, float defaultValue)
    {
        try
        {
            if (!TextUtils.isEmpty(text))
            {
                defaultValue = Float.parseFloat(text);
            }
        }
        catch (NumberFormatException e)
        {
            if (DebugConfig.logEnabled)
            {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static int parseInt(String text, int defaultValue)
    {
        return parseInt(text, 10, defaultValue);
    }

    /**
     * intValue keeps only the low 32 bits, so "4294967297" returns 1 instead of failing. Null or
     * malformed text returns defaultValue.
     */
    public static int parseInt(String text, int radix, int defaultValue)
    {
        try
        {
            return new BigInteger(text, radix).intValue();
        }
        catch (Exception e)
        {
            if (DebugConfig.logEnabled)
            {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }
}
