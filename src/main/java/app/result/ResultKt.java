/*
 * Builds failure results and turns them back into thrown exceptions; a success passes
 * throwOnFailure without effect.
 */
package app.result;

import app.internal.Checks;

public final class ResultKt {
    public static final Object createFailure(Throwable exception) {
        Checks.checkNotNull(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object obj) {
        if (obj instanceof Result.Failure) {
            // rethrow never returns normally; throwing its result only satisfies the compiler, and
            // checked exceptions escape undeclared because T is erased.
            throw rethrow(((Result.Failure) obj).exception);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
