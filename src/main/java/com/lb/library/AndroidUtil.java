package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starting and ending screens, and the app's licence check.
 */
public class AndroidUtil {

    /**
     * Static helpers only.
     */
    private AndroidUtil() {
    }

    /**
     * Starts the activity cls; from a context that is not an Activity it is started in a new
     * task.
     */
    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Android refuses to start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Ends the screen. */
    public static void end(Activity activity) {
        activity.finish();
    }

    /**
     * Licence/tamper check, implemented natively. No native library provides it in this build, so
     * a call throws UnsatisfiedLinkError and the caller's kill path runs.
     */
    public static native void a(Context context, int key);
}
