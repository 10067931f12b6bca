package app.util;

import androidx.core.graphics.ColorUtils;

/**
 * Bit flag arithmetic (also known as FlagUtils).
 */
public class BitFlags {

    private BitFlags() {
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        // All the bits must be set, not just any: hasFlag(0b0110, 0b0011) is false. A flag of 0 is
        // always true.
        return (value & flag) == flag;
    }

    public static boolean has(int value, int flag) {
        return hasFlag(value, flag);
    }

    public static boolean isSet(int value, int flag) {
        return hasFlag(value, flag);
    }

    public static int addFlags(int value, int flags) {
        return value | flags;
    }

    public static int clearFlags(int value, int flags) {
        // Example: clearFlags(0b1111, 0b0101) gives 0b1010.
        return value & ~flags;
    }

    /**
     * True when a bar of this colour needs dark (light-mode) icons: an opaque-enough colour whose
     * luminance is above one half. A transparent colour (0) is not light.
     */
    public static boolean isLightMode(int color) {
        // The >>> 24 shift takes the alpha byte. Only alpha 0 is excluded; even alpha 1 is judged
        // by luminance alone.
        return (color >>> 24) != 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }
}
