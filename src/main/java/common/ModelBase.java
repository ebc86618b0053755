package common;

import java.io.Serializable;

import error.ErrorInfo;

/**
 * Base of the server reply models: getError() is not null when the reply was an error.
 */
@SuppressWarnings("serial")
public class ModelBase implements Serializable {
    private ErrorInfo errorInfo;

    public ErrorInfo getError() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
