/*
 * Checked exception with a message; the cause constructor keeps only that message.
 */
package unnamed;

public final class ApiException extends Exception {
    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(Throwable cause) {
        super(cause.getMessage());
    }
}
