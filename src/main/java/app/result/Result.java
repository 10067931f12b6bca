/*
 * Models a result as a plain Object: a success is the value itself and a failure is a Failure
 * wrapping the throwable, and the static helpers tell the two apart with instanceof alone.
 */
package app.result;

import app.internal.Checks;
import app.internal.ConstructorMarker;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    public static final Companion Companion = new Companion((ConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

    /**
     * Wrapper that marks a failed outcome; its exception is required to be non-null.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Checks.checkNotNull(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object obj) {
            return (obj instanceof Failure) && Checks.areEqual(this.exception, ((Failure) obj).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    /**
     * Returns the value unchanged, so a value that is itself a Failure will read as a failure.
     */
    public static <T> Object success(Object obj) {
        return obj;
    }

    public static final boolean isSuccess(Object obj) {
        return !(obj instanceof Failure);
    }

    public static final boolean isFailure(Object obj) {
        return obj instanceof Failure;
    }

    /**
     * Returns null for any success, including a success whose value is null.
     */
    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }
}
