package trade.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * response stays null unless the reply has it, so check it before calling its status methods.
 */
@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class OrderResultWrapper implements Serializable {
    public OrderStatusResult response;
}
