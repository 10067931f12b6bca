package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;

public class WindowStyleUtils
{

    /**
     * z selects the light status bar style. Below API 22 only a translucent status bar is set, and
     * z and i are ignored.
     */
    public static void setStatusBarColor(Window window, boolean z, int i)
    {
        if (Build.VERSION.SDK_INT >= 22)
        {
            // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. FLAG_TRANSLUCENT_STATUS
            // (67108864) must be cleared or the color is not applied.
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(i);
            // 1280 is LAYOUT_STABLE | LAYOUT_FULLSCREEN, so content is laid out under the status
            // bar.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 1280);
            setLightStatusBarColor(window, z, i);
            return;
        }
        window.addFlags(67108864);
    }

    public static void setStatusBarMode(Activity activity, boolean z, boolean z2)
    {
        setStatusBarMode(activity.getWindow(), z, z2);
    }

    public static void setStatusBarMode(Window window, boolean z, boolean z2)
    {
        setStatusBarStyle(window, z, 0, z2, false, 0);
    }

    public static void setStatusBarStyle(Activity activity, boolean z, int i, boolean z2, boolean z3, int i2)
    {
        setStatusBarStyle(activity.getWindow(), z, i, z2, z3, i2);
    }

    /**
     * i is the status bar color. z2 extends content under the navigation bar. z3 (light navigation
     * bar) and i2 (its color) are used only when z2 is set.
     */
    public static void setStatusBarStyle(Window window, boolean z, int i, boolean z2, boolean z3, int i2)
    {
        if (Build.VERSION.SDK_INT >= 22)
        {
            window.addFlags(Integer.MIN_VALUE);
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility() | 1280;
            if (z2)
            {
                // 512 is SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.
                systemUiVisibility |= 512;
            }
            // 201326592 clears both the translucent status and the translucent navigation flags.
            // Without z2 only the status flag is cleared.
            window.clearFlags(z2 ? 201326592 : 67108864);
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.setStatusBarColor(i);
            // The navigation bar becomes transparent, and on API 29+ the system contrast scrim is
            // disabled. With z2 it is recolored to i2 below.
            window.setNavigationBarColor(0);
            if (Build.VERSION.SDK_INT >= 29)
            {
                window.setNavigationBarContrastEnforced(false);
            }
            if (z2)
            {
                setLightStatusBarWithNav(window, z, i, z3, i2);
            }
            else
            {
                setLightStatusBarColor(window, z, i);
            }
            return;
        }
        // Pre-22 fallback: a translucent status bar, plus a translucent navigation bar (134217728)
        // when z2 is set.
        window.addFlags(67108864);
        if (z2)
        {
            window.addFlags(134217728);
        }
    }

    public static void setTranslucentStatus(Activity activity, boolean z)
    {
        setTranslucentStatus(activity.getWindow(), z);
    }

    public static void setTranslucentStatus(Window window, boolean z)
    {
        // Color 0 is transparent.
        setStatusBarColor(window, z, 0);
    }

    public static void setLightStatusBarColor(Window window, boolean z, int i)
    {
        int i2 = Build.VERSION.SDK_INT;
        if (i2 >= 22)
        {
            int systemUiVisibility;
            View decorView = window.getDecorView();
            systemUiVisibility = decorView.getSystemUiVisibility();
            // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
            systemUiVisibility = z ? BitFlags.addFlags(systemUiVisibility, 8192) : BitFlags.clearFlags(systemUiVisibility, 8192);
            decorView.setSystemUiVisibility(systemUiVisibility);
            // Light status bar icons are unsupported before API 23, so darken the color instead
            if (i2 < 23 && z)
            {
                systemUiVisibility = androidx.core.graphics.ColorUtils.compositeColors(855638016, i);
                window.setStatusBarColor(systemUiVisibility);
            }
            else
            {
                window.setStatusBarColor(i);
            }
        }
    }

    public static void setLightStatusBarWithNav(Activity activity, boolean z, int i, boolean z2, int i2)
    {
        setLightStatusBarWithNav(activity.getWindow(), z, i, z2, i2);
    }

    public static void setLightStatusBarWithNav(Window window, boolean z, int i, boolean z2, int i2)
    {
        if (Build.VERSION.SDK_INT >= 22)
        {
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            systemUiVisibility = z ? BitFlags.addFlags(systemUiVisibility, 8192) : BitFlags.clearFlags(systemUiVisibility, 8192);
            // 16 is SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.
            systemUiVisibility = z2 ? BitFlags.addFlags(systemUiVisibility, 16) : BitFlags.clearFlags(systemUiVisibility, 16);
            decorView.setSystemUiVisibility(systemUiVisibility);
            if (Build.VERSION.SDK_INT < 23 && z)
            {
                systemUiVisibility = androidx.core.graphics.ColorUtils.compositeColors(855638016, i);
                window.setStatusBarColor(systemUiVisibility);
            }
            else
            {
                window.setStatusBarColor(i);
            }
            window.setNavigationBarColor(i2);
        }
    }

    /**
     * Only a view that has a parent is changed. It is first sized to the cached status bar height.
     */
    public static void fitStatusBarHeight(final View view)
    {
        if (view != null)
        {
            if (view.getParent() != null)
            {
                final Context context = view.getContext();
                final int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null)
                {
                    layoutParams.height = statusBarHeight;
                    view.setLayoutParams(layoutParams);
                }
                // The posted task runs after attach, when root insets can be read. Non-Activity
                // contexts keep the status bar height.
                if (Build.VERSION.SDK_INT >= 28 && (context instanceof Activity))
                {
                    // Once attached, grow the view to the real top inset (e.g. a display cutout)
                    view.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            WindowInsets rootWindowInsets = view.getRootWindowInsets();
                            if (rootWindowInsets == null)
                            {
                                return;
                            }
                            int safeInsetTop;
                            // On API 28 only the cutout inset below is consulted.
                            if (Build.VERSION.SDK_INT >= 29)
                            {
                                Insets systemWindowInsets = rootWindowInsets.getSystemWindowInsets();
                                if (systemWindowInsets != null)
                                {
                                    safeInsetTop = systemWindowInsets.top;
                                }
                                else
                                {
                                    safeInsetTop = 0;
                                }
                            }
                            else
                            {
                                safeInsetTop = 0;
                            }
                            if (safeInsetTop <= 0)
                            {
                                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                                if (displayCutout != null)
                                {
                                    safeInsetTop = displayCutout.getSafeInsetTop();
                                }
                            }
                            // Grows only when the inset exceeds the status bar height by more than
                            // 3dp. Example: 72 px at density 3 gives a threshold of 81 px, so a 96
                            // px inset resizes and 80 px does not.
                            if (safeInsetTop > statusBarHeight + DensityUtil.dp2px(context, 3.0f))
                            {
                                ViewGroup.LayoutParams params = layoutParams;
                                if (params != null)
                                {
                                    params.height = safeInsetTop;
                                    view.setLayoutParams(params);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    public static void setLightStatusBar(Activity activity, boolean z)
    {
        setLightStatusBar(activity.getWindow(), z);
    }

    public static void setLightStatusBar(Window window, boolean z)
    {
        // Color 0 makes the status bar transparent.
        setLightStatusBarColor(window, z, 0);
    }

    /**
     * Colours the status bar, the navigation bar (with its divider on API 28+) and the window
     * background; bar icons turn dark on light bar colours.
     */
    public static void setWindowColors(Activity activity, int statusBarColor, int navigationBarDividerColor, int navigationBarColor, int backgroundColor)
    {
        Window window = activity.getWindow();
        setLightStatusBarWithNav(window, BitFlags.isLightMode(statusBarColor), statusBarColor, BitFlags.isLightMode(navigationBarColor), navigationBarColor);
        if (Build.VERSION.SDK_INT >= 28)
        {
            window.setNavigationBarDividerColor(navigationBarDividerColor);
        }
        window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(backgroundColor));
    }

    /**
     * Gives the status and navigation bars one colour; bar icons turn dark on a light colour.
     */
    public static void setWindowColor(Activity activity, int color)
    {
        boolean light = BitFlags.isLightMode(color);
        setLightStatusBarWithNav(activity.getWindow(), light, color, light, color);
    }
}
