package app.util;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent flags with FLAG_IMMUTABLE added where the platform has it (API 23+; required from
 * API 31).
 */
public class PendingIntentFlags {

    private PendingIntentFlags() {
    }

    /** flags plus FLAG_IMMUTABLE on API 23+. */
    public static int withFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE stops the receiver from filling in or changing the intent's action
            // and extras.
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /** FLAG_UPDATE_CURRENT, immutable where possible. */
    public static int defaultFlags() {
        return withFlags(PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static int getDefaultFlags() {
        return defaultFlags();
    }

    /**
     * flags plus FLAG_MUTABLE on API 31+: for a template whose fill-in intents add the action and
     * extras (a widget list's setPendingIntentTemplate); an immutable one ignores them.
     */
    public static int withMutableFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // FLAG_MUTABLE exists only from API 31; before that, a PendingIntent without
            // FLAG_IMMUTABLE is already mutable.
            return flags | PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }

    /** Only FLAG_IMMUTABLE (0 before API 23). */
    public static int getImmutableFlags() {
        return withFlags(0);
    }
}
