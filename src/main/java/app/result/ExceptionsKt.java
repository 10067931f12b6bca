/*
 * Records one throwable as suppressed by another through the platform helper, after null checks on
 * both, and does nothing when both are one object.
 */
package app.result;

import app.internal.Checks;
import app.platform.PlatformSupport;

class ExceptionsKt {
    public static void addSuppressed(Throwable target, Throwable exception) {
        Checks.checkNotNull(target, "<this>");
        Checks.checkNotNull(exception, "exception");
        if (target != exception) {
            PlatformSupport.implementation.addSuppressed(target, exception);
        }
    }
}
