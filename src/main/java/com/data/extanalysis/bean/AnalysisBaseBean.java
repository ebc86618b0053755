package com.data.extanalysis.bean;

import com.alibaba.fastjson.JSON;

/**
 * Reply of the upload server; only code is read, 200 means the batch was accepted.
 */
public class AnalysisBaseBean {
    private int code;

    /** The server's reply parsed, or null when it is not a JSON object. */
    public static AnalysisBaseBean fromReply(String reply) {
        return JSON.isValidObject(reply) ? JSON.toJavaObject(JSON.parseObject(reply), AnalysisBaseBean.class) : null;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
