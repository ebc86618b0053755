/*
 * Reports a failed GSLB resolution for one host, carrying either the single exception raised while
 * preparing the request or the list of per-server GslbException records, depending on the
 * constructor. A Status classifies the failure; it starts as Invalid and is set through setStatus,
 * which returns this so it can be chained onto the constructor. None of the constructors pass a
 * message to Exception, so getMessage is null and toString is the way to see the details.
 */
package app.dns;

import java.util.List;

public class HttpGslbException extends Exception {
    
    private String parsedHost;
    private Exception prepareException;
    private List<GslbException> gslbExceptions;
    
    /** Status */
    public enum Status {
        
        /** Invalid */
        Invalid(-1, "Invalid"),
        
        /** Success */
        Success(0, "Success"),
        
        /** Network not connected */
        NetworkNotConnected(1, "NetworkNotConnected"),
        
        /** Frozen */
        Frozen(2, "Frozen"),

        /** Gslb返回解析值不合法 */
        ParsedListInvalid(3, "ParsedListInvalid"),

        /** 解析值不支持 */
        ParsedListUnsupported(4, "ParsedListUnsupported"),

        /** gslb请求参数问题 */
        RequestParamError(5, "RequestParamError"),

        /** other */
        Other(6, "Other");
        
        /**
         * Read only by toString; name() still returns the constant's own name, such as Frozen.
         */
        private final String des;
        private final int index;
        
        Status(int index, String des) {
            this.index = index;
            this.des = des;
        }
        
        public String toString() {
            return "Status{index=" + index + ", des='" + des + "'}";
        }
    }
    
    private Status mStatus = Status.Invalid;
    
    /**
     * The list stays null with this constructor, and prepareException stays null with the other.
     */
    public HttpGslbException(String parsedHost, Exception e) {
        super();
        this.parsedHost = parsedHost;
        this.prepareException = e;
    }
    
    public HttpGslbException(String parsedHost, List<GslbException> gslbExceptions) {
        super();
        this.parsedHost = parsedHost;
        this.gslbExceptions = gslbExceptions;
    }
    
    /**
     * <p>Description:(返回异常类型) </p>
     *
     * @return Status
     */
    public Status getStatus() {
        return mStatus;
    }
    
    /**
     * <p>Description: 设置异常Status</p>
     *
     * @param status
     * @return 当前实例
     */
    public HttpGslbException setStatus(Status status) {
        this.mStatus = status;
        return this;
    }
    
    /**
     * The fields are public and mutable; the -1 default for errorCode is always replaced by the
     * constructor argument.
     */
    public static class GslbException extends Exception {
        public String gslbHost;
        public String host;
        public boolean result;
        public int errorCode = -1;
        public String errorMessage;
        public Throwable throwable;
        
        public GslbException(String gslbHost, String host, boolean result, int errorCode, String errorMessage,
                Throwable throwable) {
            super();
            this.gslbHost = gslbHost;
            this.host = host;
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.throwable = throwable;
        }
        
        @Override
        public String toString() {
            // super.toString() adds the class name, with no message since none is set.
            return "GslbException{" +
                    "gslbHost='" + gslbHost + '\'' +
                    ", host='" + host + '\'' +
                    ", result=" + result +
                    ", errorCode=" + errorCode +
                    ", errorMessage='" + errorMessage + '\'' +
                    ", throwable=" + throwable +
                    "} " + super.toString();
        }
    }
    
    public String toString() {
        // Prints the nested exceptions through their own toString.
        return "HttpGslbException{" +
                "parsedHost='" + parsedHost + '\'' +
                ", prepareException=" + prepareException +
                ", gslbExceptions=" + gslbExceptions +
                ", mStatus=" + mStatus +
                "} " + super.toString();
    }
}
