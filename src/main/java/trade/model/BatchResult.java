/*
 * LoganSquare JSON model for a batch reply: a result code and an array of items. The nested item
 * and header types declare no fields, so they carry nothing when parsed.
 */
package trade.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class BatchResult implements Serializable {
    /**
     * Starts at -1 so that a missing resultCode can be told apart from 0.
     */
    public int         resultCode = -1;
    /**
     * Stays null until parsing assigns it.
     */
    public BatchItem[] items;


    @JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class BatchHeader implements Serializable{
    }

    @JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
    public static class BatchItem implements Serializable{
    }

}
