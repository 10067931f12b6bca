/*
 * Styles a window's system bars: colours, light or dark icons, translucency and content drawn
 * behind the bars, with a translucent-flag fallback below API 22. setStatusBarStyle and
 * setStatusBarColor set the layout flags and then defer to setLightStatusBarColor or
 * setLightStatusBarWithNav, which read back the decor view's current visibility bits and change
 * only the light-icon bits. fitStatusBarHeight sizes a spacer view to the status bar height, and
 * later to a taller top inset. Activity overloads just pass their window along.
 */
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
     * light selects the light status bar style. Below API 22 only a translucent status bar is set,
     * and light and color are ignored.
     */
    public static void setStatusBarColor(Window window, boolean light, int color)
    {
        if (Build.VERSION.SDK_INT >= 22)
        {
            // The translucent status flag is cleared so the colour passed in is applied; the
            // visibility bits are ORed onto the current value so bits set earlier are kept.
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            // setLightStatusBarColor below sets this colour again, and before API 23 may replace
            // it with a darkened one.
            window.setStatusBarColor(color);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | 1280);
            setLightStatusBarColor(window, light, color);
            return;
        }
        window.addFlags(67108864);
    }

    public static void setStatusBarMode(Activity activity, boolean lightStatusBar, boolean translucentNavBar)
    {
        setStatusBarMode(activity.getWindow(), lightStatusBar, translucentNavBar);
    }

    public static void setStatusBarMode(Window window, boolean lightStatusBar, boolean translucentNavBar)
    {
        // Status and navigation colours are both 0, and the navigation icons are not light.
        setStatusBarStyle(window, lightStatusBar, 0, translucentNavBar, false, 0);
    }

    public static void setStatusBarStyle(Activity activity, boolean lightStatusBar, int statusBarColor, boolean translucentNavBar, boolean lightNavBar, int navBarColor)
    {
        setStatusBarStyle(activity.getWindow(), lightStatusBar, statusBarColor, translucentNavBar, lightNavBar, navBarColor);
    }

    /**
     * translucentNavBar extends content under the navigation bar. lightNavBar (light navigation
     * bar) and navBarColor (its color) are used only when translucentNavBar is set.
     */
    public static void setStatusBarStyle(Window window, boolean lightStatusBar, int statusBarColor, boolean translucentNavBar, boolean lightNavBar, int navBarColor)
    {
        if (Build.VERSION.SDK_INT >= 22)
        {
            window.addFlags(Integer.MIN_VALUE);
            // Starts from the decor view's current bits so flags set elsewhere survive; 512 is
            // added only for translucentNavBar.
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility() | 1280;
            if (translucentNavBar)
            {
                systemUiVisibility |= 512;
            }
            // 201326592 clears both the translucent status and the translucent navigation flags.
            // Without translucentNavBar only the status flag is cleared.
            window.clearFlags(translucentNavBar ? 201326592 : 67108864);
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.setStatusBarColor(statusBarColor);
            // The navigation bar becomes transparent, and on API 29+ the system contrast scrim is
            // disabled. With translucentNavBar it is recolored to navBarColor below.
            window.setNavigationBarColor(0);
            if (Build.VERSION.SDK_INT >= 29)
            {
                window.setNavigationBarContrastEnforced(false);
            }
            // The light-icon helpers run last because they re-read the bits just written and flip
            // only their own; they also set the status colour again.
            if (translucentNavBar)
            {
                // With translucentNavBar, the navigation bar gets navBarColor and its light bit
                // follows lightNavBar.
                setLightStatusBarWithNav(window, lightStatusBar, statusBarColor, lightNavBar, navBarColor);
            }
            else
            {
                // Without it, the navigation bar keeps the colour 0 set above.
                setLightStatusBarColor(window, lightStatusBar, statusBarColor);
            }
            return;
        }
        // Pre-22 fallback: a translucent status bar, plus a translucent navigation bar (134217728)
        // when translucentNavBar is set.
        window.addFlags(67108864);
        if (translucentNavBar)
        {
            window.addFlags(134217728);
        }
    }

    public static void setTranslucentStatus(Activity activity, boolean light)
    {
        setTranslucentStatus(activity.getWindow(), light);
    }

    public static void setTranslucentStatus(Window window, boolean light)
    {
        // Passes colour 0; below API 23 a light request gets the fixed overlay composited over 0
        // instead.
        setStatusBarColor(window, light, 0);
    }

    public static void setLightStatusBarColor(Window window, boolean light, int color)
    {
        // Below API 22 this method does nothing at all.
        if (Build.VERSION.SDK_INT >= 22)
        {
            int systemUiVisibility;
            View decorView = window.getDecorView();
            systemUiVisibility = decorView.getSystemUiVisibility();
            // Only bit 8192 changes; every other visibility bit is written back unchanged.
            systemUiVisibility = light ? BitFlags.addFlags(systemUiVisibility, 8192) : BitFlags.clearFlags(systemUiVisibility, 8192);
            decorView.setSystemUiVisibility(systemUiVisibility);
            // Light status bar icons are unsupported before API 23, so darken the color instead
            if (Build.VERSION.SDK_INT < 23 && light)
            {
                window.setStatusBarColor(androidx.core.graphics.ColorUtils.compositeColors(855638016, color));
            }
            else
            {
                window.setStatusBarColor(color);
            }
        }
    }

    public static void setLightStatusBarWithNav(Activity activity, boolean lightStatusBar, int statusBarColor, boolean lightNavBar, int navBarColor)
    {
        setLightStatusBarWithNav(activity.getWindow(), lightStatusBar, statusBarColor, lightNavBar, navBarColor);
    }

    public static void setLightStatusBarWithNav(Window window, boolean lightStatusBar, int statusBarColor, boolean lightNavBar, int navBarColor)
    {
        if (Build.VERSION.SDK_INT >= 22)
        {
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            // Bits 8192 and 16 are set or cleared independently; other bits pass through
            // unchanged.
            systemUiVisibility = lightStatusBar ? BitFlags.addFlags(systemUiVisibility, 8192) : BitFlags.clearFlags(systemUiVisibility, 8192);
            systemUiVisibility = lightNavBar ? BitFlags.addFlags(systemUiVisibility, 16) : BitFlags.clearFlags(systemUiVisibility, 16);
            decorView.setSystemUiVisibility(systemUiVisibility);
            // Same pre-API-23 darkening as setLightStatusBarColor; the navigation colour is
            // applied as given.
            if (Build.VERSION.SDK_INT < 23 && lightStatusBar)
            {
                window.setStatusBarColor(androidx.core.graphics.ColorUtils.compositeColors(855638016, statusBarColor));
            }
            else
            {
                window.setStatusBarColor(statusBarColor);
            }
            window.setNavigationBarColor(navBarColor);
        }
    }

    public static void fitStatusBarHeight(final View view)
    {
        if (view != null)
        {
            // A view without a parent, or without layout params, is left unchanged.
            if (view.getParent() != null)
            {
                final Context context = view.getContext();
                // Comes from ScreenUtil's cache or its fallback, and is 0 on ARC devices.
                final int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null)
                {
                    layoutParams.height = statusBarHeight;
                    view.setLayoutParams(layoutParams);
                }
                // The inset check needs API 28 and an Activity context; otherwise the height stays
                // at statusBarHeight.
                if (Build.VERSION.SDK_INT >= 28 && (context instanceof Activity))
                {
                    // Once attached, grow the view to the real top inset (e.g. a display cutout)
                    view.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Posted so it runs after attach, when root insets are available; null
                            // insets leave the earlier height.
                            WindowInsets rootWindowInsets = view.getRootWindowInsets();
                            if (rootWindowInsets == null)
                            {
                                return;
                            }
                            int safeInsetTop;
                            // On API 28 the system insets are skipped and safeInsetTop starts at
                            // 0, so the cutout inset is always consulted there.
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
                            // The view only grows, and only past a tolerance of dp2px(context,
                            // 3.0f): with statusBarHeight 63 and a tolerance of 9, an inset of 80
                            // sets the height to 80, while 70 leaves it at 63.
                            if (safeInsetTop > statusBarHeight + DensityUtil.dp2px(context, 3.0f))
                            {
                                // Updates the same LayoutParams object that was captured before
                                // posting.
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

    public static void setLightStatusBar(Activity activity, boolean light)
    {
        setLightStatusBar(activity.getWindow(), light);
    }

    public static void setLightStatusBar(Window window, boolean light)
    {
        // Colour 0 is applied to the status bar every time the light flag is changed through this
        // method.
        setLightStatusBarColor(window, light, 0);
    }

    /**
     * Colours the status bar, the navigation bar (with its divider on API 28+) and the window
     * background; bar icons turn dark on light bar colours.
     */
    public static void setWindowColors(Activity activity, int statusBarColor, int navigationBarDividerColor, int navigationBarColor, int backgroundColor)
    {
        Window window = activity.getWindow();
        // Each bar's light-icon bit is decided from its own colour by BitFlags.isLightMode.
        setLightStatusBarWithNav(window, BitFlags.isLightMode(statusBarColor), statusBarColor, BitFlags.isLightMode(navigationBarColor), navigationBarColor);
        if (Build.VERSION.SDK_INT >= 28)
        {
            // The divider colour is ignored below API 28.
            window.setNavigationBarDividerColor(navigationBarDividerColor);
        }
        // The background is replaced with a new ColorDrawable on every call.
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
