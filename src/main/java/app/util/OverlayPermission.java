package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermission {

    private OverlayPermission() {
    }

    /** Whether the app may draw over other apps (always before API 23). */
    public static boolean isGranted(Context context) {
        // Settings.canDrawOverlays exists only from API 23; older versions grant the permission at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean isPermissionGranted(Context context) {
        return isGranted(context);
    }

    /** The permission has to be asked for from API 23. */
    public static boolean isPermissionRequired(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Opens the system screen where the user grants it; the result comes back with requestCode. */
    public static void requestPermission(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // When no activity handles the action, the failure is only logged, and no result
            // arrives for requestCode.
            DebugConfig.logError("OverlayPermission", e);
        }
    }
}
