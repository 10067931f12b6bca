package app.platform;

/**
 * Platform-dependent operations used by app.result.
 */
public class PlatformSupport {

    /**
     * Shared instance that callers go through.
     */
    public static final PlatformSupport implementation = new PlatformSupport();

    /** Records suppressed as suppressed by cause (Throwable.addSuppressed). */
    public void addSuppressed(Throwable cause, Throwable suppressed) {
        // Throwable.addSuppressed throws when suppressed is null or is cause itself.
        cause.addSuppressed(suppressed);
    }
}
