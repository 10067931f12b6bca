package equalizer.helper;

import android.app.PendingIntent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for PendingIntents (each call gives a new one, so intents with different extras do
 * not replace each other), PendingIntent flags and the device-model check.
 */
public class RequestCodeGenerator {
    /**
     * Codes start at 1001 and rise by one per call, across threads. Past Integer.MAX_VALUE they
     * wrap to negative.
     */
    private static final AtomicInteger counter = new AtomicInteger(1000);

    public static int nextRequestCode() {
        return counter.incrementAndGet();
    }

    /** Same as {@link #nextRequestCode()}. */
    public static int next() {
        return nextRequestCode();
    }

    /** Adds FLAG_IMMUTABLE, which API 31 and later require on every PendingIntent. */
    public static int withFlags(int flags) {
        // FLAG_IMMUTABLE exists from API 23, so older versions get the flags unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /** True when the device model is this one (case ignored). */
    public static boolean matchesModel(String model) {
        // A null model argument gives false.
        return Build.MODEL != null && Build.MODEL.equalsIgnoreCase(model);
    }
}
