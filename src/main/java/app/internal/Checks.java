package app.internal;

/**
 * Argument checks used by app.result.
 */
public final class Checks {

    private Checks() {
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNull(Object value, String paramName) {
        if (value == null) {
            // The message names the parameter so the bad argument can be found from the trace.
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        // The equals of first decides, so an asymmetric equals makes the result depend on argument
        // order.
        return first == null ? second == null : first.equals(second);
    }
}
