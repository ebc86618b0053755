/*
 * Result holding a string code and a string message, set through setters and shown by toString;
 * the class declares no getters.
 */
package trade.model;

public class PermissionCheckResult extends ResultBase {
    /**
     * 结果代码
     */
    private String resultCode;

    /**
     * 结果消息
     */
    private String resultMsg;

    /**
     * @param resultCode 结果代码
     */
    public void setResultCode(String resultCode) {
        // Stores the value as given, null included; unlike the int codes in other models, this
        // code is a String.
        this.resultCode = resultCode;
    }


    /**
     * @param resultMsg 结果信息
     */
    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public String toString() {
        // Prints resultMsg before resultCode, the reverse of their declaration order.
        return "PermissionCheckResult{" +
                "resultMsg='" + resultMsg + '\'' +
                ", resultCode='" + resultCode + '\'' +
                '}';
    }
}
