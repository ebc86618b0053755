package w4;

/**
 * The customer's details as the customer-info service returns them (resultCode 0 is success).
 */
public class CustomerDetailResponse {
    public int resultCode = -1;
    public String nickName;
    public String iconUrl;
    public String mobilePhone;
    public int mobileVerified;
    public long birthday;

    /**
     * @return true when the reply brings the customer's details
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }
}
