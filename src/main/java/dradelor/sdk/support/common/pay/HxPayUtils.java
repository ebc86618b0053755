/*
 * Mutable static settings: ESPayModule passes PAY_TYPE to GameSdk init and LOGIN_REQUEST_CODE to
 * the login page.
 */
package dradelor.sdk.support.common.pay;

public class HxPayUtils {
    public static String BIZ_ID = "1001";
    public static String EDU_MD5_KEY = "";
    public static String APP_KEY = "";
    public static String APP_SECRET = "";
    public static int PAY_TYPE = 100;
    public static String PRODUCT_CODE = "";
 	public static String PACKAGE_NAME = "";
    public static int LOGIN_REQUEST_CODE = 1000;
}
