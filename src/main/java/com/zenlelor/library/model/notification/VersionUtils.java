/*
 * Reports whether the device runs Android 12 (API 31) or later.
 */
package com.zenlelor.library.model.notification;

import android.os.Build;

public class VersionUtils {

    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
