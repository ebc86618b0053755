/*
 * Receives an account status change as an int code.
 */
package s4;

public interface AccountStatusListener {
    void onAccountStatusChanged(int status);
}
