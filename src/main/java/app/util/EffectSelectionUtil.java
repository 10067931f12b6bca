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
    public static boolean equalsSafe(Object obj, Object obj2)
    {
        boolean z = true;
        if (obj == null)
        {
            if (obj2 != null)
            {
                z = false;
            }
            return z;
        }
        return obj.equals(obj2);
    }

    public static float parseFloat(String str, float f)
    {
        try
        {
            if (!TextUtils.isEmpty(str))
            {
                f = Float.parseFloat(str);
            }
        }
        catch (NumberFormatException e)
        {
            if (DebugConfig.logEnabled)
            {
                e.printStackTrace();
            }
        }
        return f;
    }

    public static int parseInt(String str, int i)
    {
        return parseInt(str, 10, i);
    }

    /**
     * i is the radix. intValue keeps only the low 32 bits, so "4294967297" returns 1 instead of
     * failing. Null or malformed text returns i2.
     */
    public static int parseInt(String str, int i, int i2)
    {
        try
        {
            return new BigInteger(str, i).intValue();
        }
        catch (Exception e)
        {
            if (DebugConfig.logEnabled)
            {
                e.printStackTrace();
            }
            return i2;
        }
    }
}
