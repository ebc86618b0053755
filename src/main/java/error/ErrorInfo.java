/*
 * Holds an error code and description as strings, set through setters and read only through
 * toString; it implements Serializable, so it can be written with Java serialization.
 */
package error;

import java.io.Serializable;

/**
 * Error code and description of a server reply.
 */
public class ErrorInfo implements Serializable {
    private String errorCode;
    private String errorDesc;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode='" + errorCode + "', errorDesc='" + errorDesc + "'}";
    }
}
