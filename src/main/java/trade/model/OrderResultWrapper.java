package trade.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * orderResult stays null unless it is set, so check it before calling its status methods.
 */
@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class OrderResultWrapper implements Serializable {
    public OrderStatusResult orderResult;
}
