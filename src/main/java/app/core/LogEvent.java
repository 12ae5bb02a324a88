/*
 * Immutable log event built through Builder; toString renders it as a one-line JSON-style object
 * with the keys cid, eid, p, hjid and hj_t.
 */
package app.core;

import android.text.TextUtils;

public class LogEvent implements ReportData {

    private final String cid;
    private final String eid;
    private final String page;
    private final String hjid;
    private final long hjTime;

    /**
     * Fields are taken crosswise from the builder: cid gets the builder's eid (default 9000), eid
     * gets logType (default bi_sdk_rtlog), and hjid gets the value passed to setCid.
     */
    private LogEvent(Builder builder) {
        this.cid = builder.eid;
        this.eid = builder.logType;
        this.page = builder.page;
        this.hjid = builder.cid;
        this.hjTime = builder.time;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // new Builder("home").setCid("u1").build() renders {"cid":"9000", "eid":"bi_sdk_rtlog",
        // "p":"home", "hjid":"u1", "hj_t":"<millis>"}; a null or empty hjid is written as an empty
        // string, while a null page prints null.
        buffer.append("{")
                .append("\"cid\":\"").append(getCid()).append("\", ")
                .append("\"eid\":\"").append(getEid()).append("\", ")
                .append("\"p\":\"").append(getPage()).append("\", ")
                .append("\"hjid\":\"").append(TextUtils.isEmpty(getHjid()) ? "" : getHjid()).append("\", ")
                .append("\"hj_t\":\"").append(getHjTime()).append("\"")
                .append("}");

        return buffer.toString();
    }

    public String getCid() {
        return this.cid;
    }


    public String getEid() {
        return this.eid;
    }

    public String getPage() {
        return page;
    }

    public String getHjid() {
        return hjid;
    }

    public long getHjTime() {
        return hjTime;
    }

    public static class Builder {
        private String cid;
        private String eid = "9000";
        private String page;
        private String logType = "bi_sdk_rtlog";
        private long time;

        public Builder(String page) {
            this.page = page;
            // The timestamp is taken when the builder is created, not when build is called.
            this.time = System.currentTimeMillis();
        }

        public Builder setCid(String val) {
            this.cid = val;
            return this;
        }

        public LogEvent build() {
            return new LogEvent(this);
        }
    }
}
