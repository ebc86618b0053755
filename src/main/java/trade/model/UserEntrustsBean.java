/*
 * Pairs an int resultCode with a UserEntrusts payload. The code defaults to 0 here, unlike the -1
 * in OrderStatusResult, so a missing code reads as 0.
 */
package trade.model;

public class UserEntrustsBean {
    public int resultCode;
    public UserEntrusts userEntrusts;

    @Override
    public String toString() {
        return "UserEntrustsBean{" +
                "resultCode=" + resultCode +
                ", userEntrusts=" + userEntrusts +
                '}';
    }
}
