package app.report;

import android.content.Context;
import android.util.Log;

/**
 * Reports a crash seen in debug mode: the stack trace is written to the log.
 */
public class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Context context, String stackTrace) {
        // Only logged at error level under the tag "ErrorReporter"; nothing is kept.
        Log.e("ErrorReporter", context.getPackageName() + " crashed:\n" + stackTrace);
    }
}
