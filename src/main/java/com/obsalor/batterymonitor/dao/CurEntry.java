package com.obsalor.batterymonitor.dao;

/**
 * One point of the live-voltage chart (minute index, voltage). Stored as JSON with Gson, so the
 * field names are the JSON keys.
 */
public class CurEntry {

    private int index;
    private float value;

    public CurEntry(int index, float value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public float getValue() {
        return value;
    }
}
