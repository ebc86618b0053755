package listener;

import accountinfo.AccountInfoFields;

/**
 * Login status: 1 logged in, 2 logged out, 3 anonymous, 4 other.
 */
public interface LoginStatusListener {
    void onLoginStatusChanged(AccountInfoFields fields, int status);
}
