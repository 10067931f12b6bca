/*
 * Checks and requests the notification permission, which has code 32, and wraps the outcome in
 * Result. It also splits runtime-permission results into granted and denied lists for Callbacks.
 * check computes a status from the current settings. requestPermission sends the user to a system
 * settings page, whose outcome returns through onActivityResult. handleResult takes arrays in the
 * shape onRequestPermissionsResult delivers. Permission pairs a code with a display name read from
 * the application's resources.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import music.amplifier.volume.booster.equalizer.R;

/**
 * The app's one permission helper: runtime-permission checks, the notification permission (code 32)
 * and the dispatch of permission results to {@link Callbacks}.
 */
public class PermissionHelper {

    /** Code of the notification permission. */
    public static final int NOTIFICATION = 32;

    /** Status of a granted permission. */
    public static final int GRANTED = 0;
    /**
     * check returns this status when any condition fails for the notification code, and for every
     * other code.
     */
    public static final int DENIED = -1;

    /**
     * Created on the first getInstance call. The class has no instance fields, so every helper
     * behaves the same.
     */
    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public static boolean isGranted(Context context, String permission) {
        // A null permission counts as granted without asking the system.
        return permission == null
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks the permission with the given code; status 0 means granted.
     */
    public Result check(Context context, int code) {
        boolean granted;
        if (code == NOTIFICATION) {
            // Both conditions must hold: notifications are enabled for the app and, from API 33,
            // POST_NOTIFICATIONS is granted. For example, on API 33 with notifications on but the
            // permission refused, the status is -1.
            granted = NotificationManagerCompat.from(context).areNotificationsEnabled()
                    && (Build.VERSION.SDK_INT < 33 || isGranted(context, Manifest.permission.POST_NOTIFICATIONS));
        } else {
            // Codes other than 32 have no check here and always report DENIED.
            granted = false;
        }
        return new Result(code, granted ? GRANTED : DENIED);
    }

    /**
     * Opens the system page where the permission can be allowed; the result comes back to the
     * activity's onActivityResult under requestCode.
     */
    public void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent();
        // API 26 adds a notification settings page for a single app. Earlier versions open the
        // general app details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            // If no activity handles the intent, this throws. The app details page is then tried
            // with the same request code, and a second failure is dropped.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivityForResult(details, requestCode);
            } catch (Exception ignored) {
            }
        }
    }

    public void request(Activity activity, Permission permission) {
        // The permission's code becomes the request code, so onActivityResult sees 32 for the
        // notification permission.
        requestPermission(activity, permission.getCode());
    }

    /**
     * Splits the results into granted and denied permissions and reports each non-empty group.
     * An empty result (request cancelled) counts as denied.
     */
    public static void handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Callbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Index i pairs permissions[i] with grantResults[i], and a missing result counts as
        // denied. For example, permissions {A, B} with results {0} gives granted [A] and denied
        // [B]. An empty permissions array reports nothing.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The lists are built first, but without callbacks nothing is reported.
        if (callbacks == null) {
            return;
        }
        // Granted is reported before denied, so a mixed result calls both methods in that order.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * Receives the lists split by handleResult. Each method is called only with a non-empty list.
     */
    public interface Callbacks {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /**
     * Immutable pair of a permission code and the status check gave it, GRANTED or DENIED.
     * getStatus and getState return the same value.
     */
    public static class Result {
        private final int code;
        private final int status;

        Result(int code, int status) {
            this.code = code;
            this.status = status;
        }

        public int getCode() {
            return code;
        }

        public int getStatus() {
            return status;
        }

        public int getState() {
            return status;
        }
    }

    /**
     * Wraps a permission code. Instances come only from of, and any int is accepted.
     */
    public static class Permission {
        private final int code;

        private Permission(int code) {
            this.code = code;
        }

        public static Permission of(int code) {
            return new Permission(code);
        }

        public int getCode() {
            return code;
        }

        /**
         * The name shown to the user in the permission tip.
         */
        public String getName() {
            Context context = AppContext.getInstance().getApplication();
            // Without an application context, or for any code other than 32, the name falls back
            // to the code as text, e.g. "32".
            if (code == NOTIFICATION && context != null) {
                return context.getString(R.string.permission_notification);
            }
            return String.valueOf(code);
        }
    }
}
