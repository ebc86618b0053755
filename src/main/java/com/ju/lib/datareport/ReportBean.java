package com.ju.lib.datareport;

/**
 * The column names here are the same strings ReportDatabase filters on ("type", "app_key",
 * "event_code"). Renaming one means changing both.
 */
@q5.k_2(value = "report")
class ReportBean {
    /**
     * The constructors below never set this.
     */
    @q5.c_2(value = "id")
    @q5.j_2(x5.a_2.AUTO_INCREMENT)
    private long id;

    @q5.c_2(value = "app_key")
    @q5.i_2
    private String appKey;

    /**
     * Type 3 marks crash records. Types 0 to 2 select other strategy sections in
     * ConstantlyReportExecutor.
     */
    @q5.c_2(value = "type")
    @q5.i_2
    private int type;

    @q5.c_2(value = "event_code")
    @q5.i_2
    private String eventCode;

    @q5.c_2(value = "time")
    @q5.i_2
    private long time;

    /**
     * Holds the event params as a JSON object string, as written by ReportEvent.toBean.
     */
    @q5.c_2(value = "data")
    @q5.i_2
    private String data;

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

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ReportBean: ")
                .append("id = ").append(id).append(", ")
                .append("app_key = ").append(appKey).append(", ")
                .append("type = ").append(type).append(", ")
                .append("event_code = ").append(eventCode).append(", ")
                .append("time = ").append(time).append(", ")
                .append("data = ").append(data);
        return b.toString();
    }
}
