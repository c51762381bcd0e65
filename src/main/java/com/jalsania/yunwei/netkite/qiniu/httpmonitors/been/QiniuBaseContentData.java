/*
 * A bean with no logic. Subclasses add fields for their event type, and NetworkListener fills the
 * shared fields for HTTP calls. Nothing maps Java names to JSON keys, so renaming a field changes
 * its key in the report.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * Common fields of a monitoring event; Gson writes them under these names into qiNiuData.
 */
public class QiniuBaseContentData {
    private String eventId;
    private String eventName;
    private String gameId;
    private String userId;
    /**
     * For HTTP events this is System.currentTimeMillis at call start, in milliseconds, as set by
     * NetworkListener.
     */
    private long start_timestamp;
    private long spend_time;
    /**
     * The byte count of the response body, or 0 when no body was read.
     */
    private long data_length;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public long getSpend_time() {
        return spend_time;
    }

    public void setSpend_time(long spend_time) {
        this.spend_time = spend_time;
    }

    public long getData_length() {
        return data_length;
    }

    public void setData_length(long data_length) {
        this.data_length = data_length;
    }
}
