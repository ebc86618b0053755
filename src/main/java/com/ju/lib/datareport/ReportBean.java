/*
 * Maps one stored report event to a row of the report table: app key, type, event code, JSON
 * params text and time, plus a row id that the database assigns.
 */
package com.ju.lib.datareport;

import dbannotation.Column;
import dbannotation.NotNull;
import dbannotation.PrimaryKey;
import dbannotation.Table;
import dbtype.AssignType;

@Table(value = "report")
class ReportBean {
    /**
     * Auto-increment key; the full constructor leaves it at 0.
     */
    @Column(value = "id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    @Column(value = "app_key")
    @NotNull
    private String appKey;

    /**
     * Types 0 to 3 select strategy sections elsewhere; 3 marks crash rows.
     */
    @Column(value = "type")
    @NotNull
    private int type;

    @Column(value = "event_code")
    @NotNull
    private String eventCode;

    @Column(value = "time")
    @NotNull
    private long time;

    /**
     * JSON object text built from the event's params map.
     */
    @Column(value = "data")
    @NotNull
    private String data;

    /**
     * No-argument constructor for rows that the ORM reads back.
     */
    public ReportBean() {
    }

    public ReportBean(String appKey, int type, String eventCode, String data, long time) {
        this.appKey = appKey;
        this.type = type;
        this.eventCode = eventCode;
        this.data = data;
        this.time = time;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getData() {
        return data;
    }

    public String getEventCode() {
        return eventCode;
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    /**
     * data is the only field with a setter.
     */
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ReportBean: ")
                .append("id = ").append(id).append(", ")
                .append("app_key = ").append(appKey).append(", ")
                .append("type = ").append(type).append(", ")
                .append("event_code = ").append(eventCode).append(", ")
                .append("time = ").append(time).append(", ")
                .append("data = ").append(data);
        return sb.toString();
    }
}
