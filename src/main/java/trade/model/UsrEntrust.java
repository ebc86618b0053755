/*
 * One entrust record with private pay platform, status and outer parent trade number fields.
 * Setters write all three fields, getters read only status and the trade number, and toString
 * prints all three.
 */
package trade.model;

public class UsrEntrust  {

    /**付款通道*/
    private int payPlatform;

    /**状态**/
    private int status;

    /**外部父交易号**/
    private String outParentTradeNo;

    public String getOutParentTradeNo() {
        return outParentTradeNo;
    }

    public int getStatus() {
        return status;
    }

    public void setOutParentTradeNo(String outParentTradeNo){
        this.outParentTradeNo = outParentTradeNo;
    }

    /**
     * payPlatform has no getter, so its value can be read only through toString.
     */
    public void setPayPlatform(int payPlatform){
        this.payPlatform = payPlatform;
    }

    public void setStatus(int status){
        this.status = status;
    }

    @Override
    public String toString() {
        // Platform 3, status 1 and a null trade number print as UsrEntrust{payPlatform:3,
        // status:1, outParentTradeNo:null}.
        return new StringBuffer().append("UsrEntrust{")
                .append("payPlatform:").append(payPlatform).append(", ")
                .append("status:").append(status).append(", ")
                .append("outParentTradeNo:").append(outParentTradeNo)
                .append('}').toString();
    }
}
