/*
 * Holds the signed-in account in two parts: the token row, set whole through setFields, and the
 * customer's profile, which setDetail copies field by field from a reply. While no row is set, the
 * token getters fall back to null, or to 0 for the token time. The profile getters return whatever
 * setDetail last stored.
 */
package accountinfo;

import w4.CustomerDetailResponse;

/**
 * The current account: its token fields and the customer's details.
 */
public class AccountInfo {
    /**
     * Null until setFields runs, so every token getter checks it before reading.
     */
    private AccountInfoFields fields;
    private String nickName;
    private String iconUrl;
    private String mobilePhone;
    private int mobileVerified;
    public long birthday;
    public boolean customerInfoChanged;

    public AccountInfoFields getFields() {
        return fields;
    }

    public void setFields(AccountInfoFields fields) {
        this.fields = fields;
    }

    /** Takes the customer's details from a successful reply. */
    public void setDetail(CustomerDetailResponse detail) {
        // Copies the values instead of keeping the reply, so later changes to the reply object
        // don't reach this account; a null detail throws NullPointerException here.
        nickName = detail.nickName;
        iconUrl = detail.iconUrl;
        mobilePhone = detail.mobilePhone;
        mobileVerified = detail.mobileVerified;
        birthday = detail.birthday;
    }

    public String getReplyResult() {
        return fields == null ? null : fields.replyResult;
    }

    public long getTokenTime() {
        return fields == null ? 0 : fields.tokenTime;
    }

    public String getToken() {
        return fields == null ? null : fields.token;
    }

    public String getCustomerId() {
        return fields == null ? null : fields.customerId;
    }

    public String getSubscriberId() {
        return fields == null ? null : fields.subscriberId;
    }

    public String getName() {
        return fields == null ? null : fields.name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public int getMobileVerified() {
        return mobileVerified;
    }
}
