/*
 * Checked failure from signature verification; the two-argument form keeps the underlying cause.
 */
package app.body;

public class VerifyException extends Exception {

    public VerifyException(String message) {
        super(message);
    }

    public VerifyException(String message, Throwable cause) {
        super(message, cause);
    }

}
