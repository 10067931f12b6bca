/*
 * Works out whether a navigation bar exists, how tall it is, and whether an activity's status and
 * navigation bars are visible. hasNavigationBar combines a framework boolean resource with a
 * system property read through reflection. getNavigationBarHeight returns the framework dimension
 * only when that check passes. getWindowInsetState starts from window flags and then confirms the
 * navigation bar from insets read out of private decor view fields.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NavBarUtils {
    /**
     * The result is in pixels, truncated from the dimension. It is 0 when no bar is detected or
     * the dimension resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return (int) context.getResources().getDimension(resourceId);
        }
        return 0;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        boolean configShowNavBar = false;
        if (id > 0) {
            configShowNavBar = resources.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            // The system property overrides the resource config
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            } else {
                hasNavBar = configShowNavBar;
            }
        } catch (Exception exception) {
            // reflection failed: report no navigation bar
        }

        return hasNavBar;
    }

    /**
     * Returns a fresh array on each call. With a null window, both entries stay false.
     */
    public static boolean[] getWindowInsetState(Activity activity) {
        // 0=statusBarVisible, 1=navBarVisible
        boolean[] states = {false, false};

        Window window = activity.getWindow();
        if (window == null) {
            return states;
        }

        // Check default state
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            // Status bar default state
            states[0] = (layoutParams.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Nav bar default state
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            int systemUiVisibility = layoutParams.systemUiVisibility | decorView.getWindowSystemUiVisibility();
            // The flags give only a first guess for the navigation bar: visible when it is not
            // hidden and the window draws system bar backgrounds. The inset check below can still
            // turn it off.
            states[1] = ((systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) && ((layoutParams.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        }

        // Adjust the state with insets
        View decorView = window.getDecorView();
        // Find insets with reflection
        int leftInset = 0;
        int rightInset = 0;
        int bottomInset = 0;
        try {
            // Each field is read in its own try block. A field missing from this decor view class
            // leaves only that inset at 0 and does not affect the others.
            Field field = decorView.getClass().getDeclaredField("mLastBottomInset");
            field.setAccessible(true);
            bottomInset = field.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Field field = decorView.getClass().getDeclaredField("mLastRightInset");
            field.setAccessible(true);
            rightInset = field.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Field field = decorView.getClass().getDeclaredField("mLastLeftInset");
            field.setAccessible(true);
            leftInset = field.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A bar on the side gives a right or left inset instead of a bottom one, so those stand in
        // when bottom is 0. Example: flags say visible, bottom is 0 and right is 126, so the inset
        // becomes 126 and index 1 stays true. With all insets at 0 it becomes false.
        bottomInset = ((bottomInset == 0) && rightInset > 0) ? rightInset : bottomInset;
        bottomInset = (bottomInset == 0 && leftInset > 0) ? leftInset : bottomInset;
        bottomInset = ((states[1] && bottomInset > 0)) ? bottomInset : 0;

        states[1] = bottomInset > 0;

        return states;
    }

}
