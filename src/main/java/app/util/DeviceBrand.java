package app.util;

import android.content.Context;
import android.os.Build;

/**
 * Manufacturer checks and the cached ARC-device check.
 */
public class DeviceBrand
{
    // 0: not checked yet, 1: ARC device, -1: not an ARC device
    private static int arcState;

    /**
     * Only the manufacturer is lowercased, so callers must pass a lowercase fragment. A null
     * manufacturer matches nothing.
     */
    public static boolean containsManufacturer(String str)
    {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null)
        {
            return manufacturer.toLowerCase().contains(str);
        }
        return false;
    }

    public static boolean isQiku()
    {
        return containsManufacturer("qiku");
    }

    /**
     * The feature lookup runs once and its result is kept. While no context is available the state
     * stays 0, and the next call tries again.
     */
    public static boolean isArcDevice()
    {
        if (arcState == 0)
        {
            Context context = AppContext.getInstance().getContext();
            if (context != null)
            {
                arcState = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
            }
        }
        return arcState == 1;
    }

    public static boolean isHuawei()
    {
        return containsManufacturer("huawei");
    }

    public static boolean isFlyme()
    {
        return containsManufacturer("flyme");
    }

    public static boolean isOppo()
    {
        return containsManufacturer("oppo");
    }

    public static boolean isSamsung()
    {
        return containsManufacturer("samsung");
    }

    public static boolean isVivo()
    {
        return containsManufacturer("vivo");
    }

    public static boolean isXiaomi()
    {
        return containsManufacturer("xiaomi");
    }

    /**
     * True when the device keeps the music volume fixed (AudioManager.isVolumeFixed), so the
     * stream volume cannot be read back or changed.
     */
    public static boolean isVolumeLocked()
    {
        Context context = AppContext.getInstance().getContext();
        if (context == null)
        {
            return false;
        }
        android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isVolumeFixed();
    }

    /**
     * Brands besides vivo/iqoo/realme whose setStreamVolume is ignored, so the volume has to be
     * stepped: OPPO.
     */
    public static boolean needsStepVolume()
    {
        return isOppo();
    }
}
