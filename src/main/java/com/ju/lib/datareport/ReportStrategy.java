/*
 * Holds one parsed reporting policy: global flags (result code, network type, policy sequence,
 * encryption, compression), a TypeStrategy each for business, debug and exception reports, a set
 * of enabled tags and a map of extra parameters. StrategyFetcher.parseContent fills an instance
 * through the setters, and callers read it through the getters.
 */
package com.ju.lib.datareport;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

class ReportStrategy {

    /**
     * Starts at Integer.MIN_VALUE so an unset code differs from 0; parseContent sets it only when
     * the code is 0 and returns null otherwise, so a strategy it returns prints ResultCode = 0.
     */
    private int resultCode = Integer.MIN_VALUE;
    /**
     * Has no getter, so within this class it is read only by toString, as is ext.
     */
    private int netType;
    private long policySeq;
    private boolean encrypt;
    private boolean compress;

    private TypeStrategy debug;
    private TypeStrategy business;
    private TypeStrategy exception;

    private Set<String> tags;
    private Map<String,String> ext;

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isCompress() {
        return compress;
    }

    public long getPolicySeq() {
        return policySeq;
    }

    public TypeStrategy getBusiness() {
        return business;
    }

    public TypeStrategy getDebug() {
        return debug;
    }

    public TypeStrategy getException() {
        return exception;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setBusiness(TypeStrategy business) {
        this.business = business;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setDebug(TypeStrategy debug) {
        this.debug = debug;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setException(TypeStrategy exception) {
        this.exception = exception;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setPolicySeq(long policySeq) {
        this.policySeq = policySeq;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "Strategy: " +
                "ResultCode = " + resultCode +
                ", Encrypt = " + encrypt +
                ", Compress = " + compress +
                ", PolicySeq = " + policySeq +
                ", NetType = " + netType +
                "\nBusiness = " + business +
                "\nDebug = " + debug +
                "\nException = " + exception +
                "\nTags = " + tags +
                "\nExt = " + ext;
    }

    /**
     * Settings for one report category: an enabled flag, an upload address, and a duration and
     * file size kept exactly as the server sent them.
     */
    static final class TypeStrategy {
        private boolean status;
        private String url;
        private long duration;
        private int fileSize;

        TypeStrategy(boolean status, String url, long duration, int fileSize) {
            // A category is enabled only when the server enables it and also supplies an address;
            // status true with url null or "" gives false.
            this.status = status && !TextUtils.isEmpty(url);
            this.url = url;
            this.duration = duration;
            this.fileSize = fileSize;
        }

        public long getDuration() {
            return duration;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getUrl() {
            return url;
        }

        public boolean isStatus() {
            return status;
        }

        @Override
        public String toString() {
            return "TypeStrategy: " +
                    "Status = " + status +
                    ", Url = " + url +
                    ", Duration = " + duration +
                    ", FileSize = " + fileSize;
        }
    }

    static class StrategyDefaults {
        /**
         * Disabled fallback with an empty address; parseContent assigns this one shared instance
         * to any category whose settings throw while being read.
         */
        static final TypeStrategy DEFAULT = new TypeStrategy(false, "", 0, 0);
    }

}
