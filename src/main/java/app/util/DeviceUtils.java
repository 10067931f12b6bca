package app.util;

import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Platform version and device capability checks.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isAtLeast(int sdk) {
        // sdk is a Build.VERSION_CODES value, e.g. 26 for O; equal counts as supported.
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return isAtLeast(sdk);
    }

    public static boolean isAtLeastOreo() {
        return isAtLeast(Build.VERSION_CODES.O);
    }

    /** The system-wide dark theme (uiMode night bits) exists from API 29. */
    public static boolean isNightModeSupported() {
        return isAtLeast(Build.VERSION_CODES.Q);
    }

    /** Night-mode-dependent lighting notification colours: same condition as night mode. */
    public static boolean isLightingAvailable() {
        return isNightModeSupported();
    }

    /** From API 26 QueuedWork keeps its finishers in a LinkedList named sFinishers. */
    public static boolean usesLinkedQueue() {
        return isAtLeast(Build.VERSION_CODES.O);
    }

    /** The notification-listener detail settings screen exists from API 30. */
    public static boolean isNotificationListenerSupported() {
        return isAtLeast(Build.VERSION_CODES.R);
    }

    /** Whether the user lets the app post notifications. */
    public static boolean isNotificationEnabled() {
        // Reads the app-wide notification switch, not a single channel, and needs AppContext to be
        // set up first.
        return NotificationManagerCompat.from(AppContext.getInstance().getContext()).areNotificationsEnabled();
    }

    /**
     * Services started with startForegroundService (API 26+) must post their foreground
     * notification.
     */
    public static boolean isDeviceSupported() {
        // Same API 26 threshold as isAtLeastOreo and usesLinkedQueue.
        return isAtLeast(Build.VERSION_CODES.O);
    }

    /** Volume stepping is needed on the devices that ignore setStreamVolume from Android 12. */
    public static boolean shouldStepVolume() {
        return isAtLeast(Build.VERSION_CODES.S);
    }

    public static boolean isTablet() {
        // Takes the context from AppContext, so it can be called without an activity.
        return ScreenUtil.isLargeScreen(AppContext.getInstance().getContext());
    }
}
