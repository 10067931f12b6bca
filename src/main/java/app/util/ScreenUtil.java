/*
 * Screen measurements for sizing UI: display metrics (app-scaled or real), screen sides,
 * orientation, a status bar height cached in a static field, and sizes scaled from a ratio.
 * getAdaptedSize picks the long or short side by orientation and multiplies it by a factor from a
 * table keyed on that side divided by densityDpi. Overloads without real read the resources'
 * metrics.
 */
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
    /**
     * 0 means not yet read; only getStatusBarHeight writes it, and nothing resets it.
     */
    private static int statusBarHeight;

    /**
     * Scales ratio by the long side in landscape or the short side in portrait. The factor shrinks
     * as that side grows relative to the density.
     */
    public static int getAdaptedSize(Context context, float ratio)
    {
        // The other overload lets a caller supply a different configuration, while the metrics
        // still come from the context.
        return getAdaptedSize(context, context.getResources().getConfiguration(), ratio);
    }

    public static int getAdaptedSize(Context context, Configuration configuration, float ratio)
    {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        if (isLandscape(configuration))
        {
            return getLandscapeSize(displayMetrics, ratio);
        }
        return getPortraitSize(displayMetrics, ratio);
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

    public static boolean isLargeScreen(Context context)
    {
        // The size bits are masked out and compared, so large and extra-large layouts both count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static int getLandscapeSize(DisplayMetrics displayMetrics, float ratio)
    {
        int max = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // inches is the side length divided by densityDpi. Example: 1920 px at 480 dpi gives 4
        // and factor 0.67, so ratio = 0.5 yields 643.
        float inches = ((float) max / displayMetrics.densityDpi);
        float factor;
        // Bands include their upper bound: exactly 2.0 takes 0.78, and just above it takes 0.75.
        if (inches <= 2.0f)
        {
            factor = 0.78f;
        }
        else if (inches <= 2.25f)
        {
            factor = 0.75f;
        }
        else if (inches <= 3.75f)
        {
            factor = 0.69f;
        }
        else if (inches <= 4.8f)
        {
            factor = 0.67f;
        }
        else
        {
            factor = 0.56f;
        }
        return (int) (max * ratio * factor);
    }

    private static int getPortraitSize(DisplayMetrics displayMetrics, float ratio)
    {
        int min = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // Example: 960 px at 480 dpi gives 2 and factor 1.0, so ratio = 0.5 yields 480.
        float inches = ((float) min / displayMetrics.densityDpi);
        float factor;
        // Same thresholds as getLandscapeSize but larger factors, applied to the short side.
        if (inches <= 2.0f)
        {
            factor = 1.0f;
        }
        else if (inches <= 2.25f)
        {
            factor = 0.97f;
        }
        else if (inches <= 3.75f)
        {
            factor = 0.89f;
        }
        else if (inches <= 4.8f)
        {
            factor = 0.78f;
        }
        else
        {
            factor = 0.67f;
        }
        return (int) (min * ratio * factor);
    }

    /**
     * real true reads real metrics, which include system decoration areas. Resources are used
     * only when real is false and they are present.
     */
    public static DisplayMetrics getDisplayMetrics(Context context, boolean real)
    {
        Resources resources = context.getResources();
        // With real false and resources null, the method falls through to the display's
        // getMetrics.
        if (!real && resources != null)
        {
            return resources.getDisplayMetrics();
        }
        // getWindowManager2 prefers the Activity's own window manager and otherwise asks the
        // context for the window service.
        Display defaultDisplay = getWindowManager2(context).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (real)
        {
            defaultDisplay.getRealMetrics(displayMetrics);
        }
        else
        {
            defaultDisplay.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static int getScreenHeight(Context context, boolean real)
    {
        return getDisplayMetrics(context, real).heightPixels;
    }

    public static int getScreenLongSide(Context context, boolean real)
    {
        DisplayMetrics displayMetrics = getDisplayMetrics(context, real);
        // The long side does not depend on orientation, so rotating the device does not change it.
        return Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    public static int getScreenShortSide(Context context, boolean real)
    {
        DisplayMetrics displayMetrics = getDisplayMetrics(context, real);
        return Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    public static int getScreenWidth(Context context, boolean real)
    {
        return getDisplayMetrics(context, real).widthPixels;
    }

    public static int getSmallestScreenWidthDp(Context context)
    {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    // Cached; falls back to 25dp when the system dimen cannot be read
    public static int getStatusBarHeight(Context context)
    {
        // A cached non-zero value is returned without using context, so the first successful read
        // fixes the height for every later caller.
        int cachedHeight = statusBarHeight;
        if (cachedHeight != 0)
        {
            return cachedHeight;
        }
        // ARC devices return 0 without caching, so this check runs again on each call there.
        if (DeviceBrand.isArcDevice())
        {
            return 0;
        }
        try
        {
            // The internal dimen id is read by reflection from the field status_bar_height and
            // resolved through the caller's resources; any failure leaves the cache at 0.
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            Object instance = cls.newInstance();
            statusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(instance).toString()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Zero or negative results fall back to 25 dp, which is then cached as well.
        if (statusBarHeight <= 0)
        {
            statusBarHeight = DensityUtil.dp2px(context, 25.0f);
        }
        return statusBarHeight;
    }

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
        boolean landscape = false;
        // Only orientation value 2 counts; any other value, including undefined, gives false.
        if (configuration.orientation == 2)
        {
            landscape = true;
        }
        return landscape;
    }

    /** Screen width (px) times ratio, e.g. 0.9f for a dialog 90% as wide as the screen. (H2) */
    public static int getWidthPercent(Context context, float ratio)
    {
        // The cast truncates: a 1080 px wide screen with ratio 0.9 gives 972.
        return (int) (getScreenWidth(context) * ratio);
    }

    /** Width (px) of the given configuration's screen (screenWidthDp) times ratio. (H2) */
    public static int getWidthPercent(Context context, Configuration configuration, float ratio)
    {
        // Uses the configuration's width in dp but the context's current density; for example, 360
        // dp at density 3.0 with ratio 0.9 gives 972.
        return (int) (configuration.screenWidthDp * context.getResources().getDisplayMetrics().density * ratio);
    }
}
