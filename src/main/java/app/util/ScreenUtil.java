package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil
{
    private static int statusBarHeight;

    /**
     * Scales d by the long side in landscape or the short side in portrait. The factor shrinks as
     * that side grows relative to the density.
     */
    public static int getAdaptedSize(Context context, float d)
    {
        return getAdaptedSize(context, context.getResources().getConfiguration(), d);
    }

    public static int getAdaptedSize(Context context, Configuration configuration, float d)
    {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        if (isLandscape(configuration))
        {
            return getLandscapeSize(displayMetrics, d);
        }
        return getPortraitSize(displayMetrics, d);
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return getDisplayMetrics(context, false);
    }

    public static int getScreenHeight(Context context)
    {
        return getScreenHeight(context, false);
    }

    public static int getScreenLongSide(Context context)
    {
        return getScreenLongSide(context, false);
    }

    public static int getScreenShortSide(Context context)
    {
        return getScreenShortSide(context, false);
    }

    public static int getScreenWidth(Context context)
    {
        return getScreenWidth(context, false);
    }

    /**
     * Masks the size bits of screenLayout. Values of 3 and above are the large and xlarge size
     * classes.
     */
    public static boolean isLargeScreen(Context context)
    {
        return (context.getResources().getConfiguration().screenLayout & 0xF) >= 3;
    }

    private static int getLandscapeSize(DisplayMetrics displayMetrics, float d)
    {
        int max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // f is the side length divided by densityDpi. Example: 1920 px at 480 dpi gives 4 and
        // factor 0.67, so d = 0.5 yields 643.
        float f = ((float) max / displayMetrics.densityDpi);
        float factor;
        if (f <= 2.0f)
        {
            factor = 0.78f;
        }
        else if (f <= 2.25f)
        {
            factor = 0.75f;
        }
        else if (f <= 3.75f)
        {
            factor = 0.69f;
        }
        else if (f <= 4.8f)
        {
            factor = 0.67f;
        }
        else
        {
            factor = 0.56f;
        }
        return (int) (max * d * factor);
    }

    private static int getPortraitSize(DisplayMetrics displayMetrics, float d)
    {
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example: 960 px at 480 dpi gives 2 and factor 1.0, so d = 0.5 yields 480.
        float f = ((float) min / displayMetrics.densityDpi);
        float factor;
        if (f <= 2.0f)
        {
            factor = 1.0f;
        }
        else if (f <= 2.25f)
        {
            factor = 0.97f;
        }
        else if (f <= 3.75f)
        {
            factor = 0.89f;
        }
        else if (f <= 4.8f)
        {
            factor = 0.78f;
        }
        else
        {
            factor = 0.67f;
        }
        return (int) (min * d * factor);
    }

    /**
     * z true reads real metrics, which include system decoration areas. Resources are used only
     * when z is false and they are present.
     */
    public static DisplayMetrics getDisplayMetrics(Context context, boolean z)
    {
        Resources resources = context.getResources();
        if (!z && resources != null)
        {
            return resources.getDisplayMetrics();
        }
        Display defaultDisplay = getWindowManager2(context).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (z)
        {
            defaultDisplay.getRealMetrics(displayMetrics);
        }
        else
        {
            defaultDisplay.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static int getScreenHeight(Context context, boolean z)
    {
        return getDisplayMetrics(context, z).heightPixels;
    }

    public static int getScreenLongSide(Context context, boolean z)
    {
        DisplayMetrics displayMetrics = getDisplayMetrics(context, z);
        return Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    public static int getScreenShortSide(Context context, boolean z)
    {
        DisplayMetrics displayMetrics = getDisplayMetrics(context, z);
        return Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    public static int getScreenWidth(Context context, boolean z)
    {
        return getDisplayMetrics(context, z).widthPixels;
    }

    public static int getSmallestScreenWidthDp(Context context)
    {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    // Cached; falls back to 25dp when the system dimen cannot be read
    public static int getStatusBarHeight(Context context)
    {
        int i = statusBarHeight;
        if (i != 0)
        {
            return i;
        }
        // ARC devices report no status bar. This 0 is not cached, so each call repeats the device
        // check.
        if (DeviceBrand.isArcDevice())
        {
            return 0;
        }
        try
        {
            // Reads the platform's internal dimen id by reflection. Any failure leaves the cached
            // value at 0, and the fallback below applies.
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object instance = cls.newInstance();
            statusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(instance).toString()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (statusBarHeight <= 0)
        {
            statusBarHeight = DensityUtil.dp2px(context, 25.0f);
        }
        return statusBarHeight;
    }

    /**
     * An Activity's own window manager is preferred; any other context uses the "window" system
     * service.
     */
    public static WindowManager getWindowManager2(Context context)
    {
        if (context instanceof Activity)
        {
            return ((Activity) context).getWindowManager();
        }
        return (WindowManager) context.getSystemService("window");
    }

    public static boolean isLandscape(Context context)
    {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration)
    {
        boolean z = false;
        // 2 is Configuration.ORIENTATION_LANDSCAPE; every other orientation counts as portrait.
        if (configuration.orientation == 2)
        {
            z = true;
        }
        return z;
    }

    /** Screen width (px) times ratio, e.g. 0.9f for a dialog 90% as wide as the screen. (H2) */
    public static int getWidthPercent(Context context, float ratio)
    {
        return (int) (getScreenWidth(context) * ratio);
    }

    /** Width (px) of the given configuration's screen (screenWidthDp) times ratio. (H2) */
    public static int getWidthPercent(Context context, Configuration configuration, float ratio)
    {
        return (int) (configuration.screenWidthDp * context.getResources().getDisplayMetrics().density * ratio);
    }
}
