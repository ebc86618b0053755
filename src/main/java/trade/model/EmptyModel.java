/*
 * Serializable LoganSquare model that declares no fields, so parsing into it keeps nothing.
 */
package trade.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy= JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class EmptyModel implements Serializable { }
