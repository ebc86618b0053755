package com.data.extanalysis.bean;

/**
 * Reply of the upload server; only code is read, 200 means the batch was accepted.
 */
public class AnalysisBaseBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
