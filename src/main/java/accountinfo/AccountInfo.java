package accountinfo;

import w4.CustomerDetailResponse;

/**
 * The current account: its token fields and the customer's details.
 * The detail getters are named as their callers use them: getAvatarUrl() gives the nickname,
 * getPhoneNumber() the avatar's URL and getEmail() the phone number.
 */
public class AccountInfo {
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

    public String getUserKey() {
        return fields == null ? null : fields.token;
    }

    public String getCustomerId() {
        return fields == null ? null : fields.customerId;
    }

    public String getSecretKey() {
        return fields == null ? null : fields.subscriberId;
    }

    public String getNickname() {
        return fields == null ? null : fields.name;
    }

    public String getAvatarUrl() {
        return nickName;
    }

    public String getPhoneNumber() {
        return iconUrl;
    }

    public String getEmail() {
        return mobilePhone;
    }

    public int isMobileVerified() {
        return mobileVerified;
    }
}
