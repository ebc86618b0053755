/*
 * Holds one event in memory and turns it into a ReportBean, serializing its params map to JSON
 * text.
 */
package com.ju.lib.datareport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ReportEvent {

    String appKey;
    int type;
    String eventCode;
    Map<String, String> params;
    long time;

    public ReportEvent(String appKey, int type, String eventCode, Map<String, String> params, long time) {
        this.appKey = appKey;
        this.type = type;
        this.eventCode = eventCode;
        //clone
        this.params = new HashMap<>();
        // Copying keeps later changes to the caller's map out of the event; a null map throws
        // NullPointerException here.
        this.params.putAll(params);
        this.time = time;
    }

    String getEventCode() {
        return eventCode;
    }

    ReportBean toBean() {
        JSONObject object = new JSONObject(params);
        return new ReportBean(appKey, type, eventCode, object.toString(), time);
    }

    int getType() {
        return type;
    }
}
