/*
 * Unchecked exception with an optional message, adding no fields or behaviour.
 */
package app.result;

public final class ResultRuntimeException extends RuntimeException {
    public ResultRuntimeException() {
    }

    public ResultRuntimeException(String message) {
        super(message);
    }
}
