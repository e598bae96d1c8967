/*
 * Holds the display name of one battery standard offered for selection; the name is fixed at
 * construction.
 */
package com.obsalor.batterymonitor.start.dianchijiance.entity;

/**
 * 电池标准选择项
 */
public class BatteryStandardSelectEntity {
    private String standardName;

    public BatteryStandardSelectEntity(String standardName) {
        this.standardName = standardName;
    }

    public String getStandardName() {
        return standardName;
    }
}
