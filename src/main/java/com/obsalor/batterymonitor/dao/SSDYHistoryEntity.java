package com.obsalor.batterymonitor.dao;

/**
 * One day of live-voltage readings: id is the stamp of the day, time is "yyyy-MM-dd" and
 * entrieJsons the JSON array of CurEntry.
 */
public class SSDYHistoryEntity {

    private long id;
    private String time;
    private String entrieJsons;

    public SSDYHistoryEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEntrieJsons() {
        return entrieJsons;
    }

    public void setEntrieJsons(String entrieJsons) {
        this.entrieJsons = entrieJsons;
    }
}
