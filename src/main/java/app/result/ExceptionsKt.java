package app.result;

import app.internal.Checks;
import app.platform.PlatformSupport;

class ExceptionsKt {
    public static void addSuppressed(Throwable th, Throwable th2) {
        Checks.checkNotNull(th, "<this>");
        Checks.checkNotNull(th2, "exception");
        // A throwable is never added as suppressed to itself; the same object is skipped silently.
        if (th != th2) {
            PlatformSupport.implementation.addSuppressed(th, th2);
        }
    }
}
