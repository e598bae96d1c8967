package com.obsalor.batterymonitor.uitils.wheelview.common;

/**
 * One entry of a wheel list: its number and its text.
 */
public class WheelData {

    private int id;
    private String name;

    public WheelData(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
