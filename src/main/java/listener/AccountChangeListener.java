package listener;

import accountinfo.AccountInfo;
import accountinfo.AccountInfoFields;

/**
 * Changes of the signed-in customer, sent by AccountInfoManager on the main thread.
 */
public interface AccountChangeListener {
    void onCustomerDetailChanged(AccountInfo accountInfo);

    void onCustomerInfoChanged(AccountInfoFields fields, int status);
}
