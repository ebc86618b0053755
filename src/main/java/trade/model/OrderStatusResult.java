/*
 * LoganSquare model of an order status reply. Its boolean methods classify the reply from
 * resultCode and orderStatus alone; the three text fields appear only in toString.
 */
package trade.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class OrderStatusResult implements Serializable {
    /**
     * With the -1 default, a reply that lacks resultCode gives isSuccess false rather than true.
     */
    public int resultCode = -1;
    public int orderStatus;
    public String tradeStatusDesc;
    public String errorCode;
    public String errorDesc;

    /**
     * 订单状态是否已定型：resultCode 不为 1，且 orderStatus 为 2 或 5
     *
     * @return
     */
    public boolean isSettled() {
        // The resultCode check comes first: resultCode 1 with orderStatus 2 gives false, while -1
        // with orderStatus 5 gives true, so a missing code does not block it. isSettled and
        // isCancelled are never both true, because they require different orderStatus values.
        if (1 == resultCode)
            return false;
        return 2 == orderStatus || 5 == orderStatus;
    }

    /**
     * 订单是否已关闭：orderStatus 为 4
     *
     * @return
     */
    public boolean isCancelled() {
        return 4 == orderStatus;
    }

    /**
     * 请求是否成功：resultCode 为 0
     *
     * @return
     */
    public boolean isSuccess() {
        // Looks only at resultCode, so it can be true while orderStatus is still 1.
        return resultCode == 0;
    }

    /**
     * 订单是否处于创建状态：orderStatus 为 1
     *
     * @return
     */
    public boolean isCreated() {
        return 1 == orderStatus;
    }

    @Override
    public String toString() {
        StringBuilder sB = new StringBuilder();
        sB.append("{ resultCode:");
        sB.append(this.resultCode);
        sB.append(",orderStatus:");
        sB.append(this.orderStatus);
        sB.append(",tradeStatusDesc:");
        sB.append(this.tradeStatusDesc);
        sB.append(",errorCode:");
        sB.append(this.errorCode);
        sB.append(",errordesc:");
        sB.append(this.errorDesc);
        sB.append("}");
        return sB.toString();
    }

}
