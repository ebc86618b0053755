package accountinfo;

/**
 * The token row of the account app's sign-on provider (or of its NEW_CUSTOMER broadcast).
 * replyResult: "0" logged in, "2" anonymous, anything else an error.
 */
public class AccountInfoFields {
    public String replyResult;
    public String customerId;
    public String token;
    public String subscriberId;
    public String name;
    public String errorCode;
    public String errorDesc;
    public int validTime;
    public long tokenTime;
    public boolean loginStatusChanged;
}
