/*
 * Holds the display name of one battery type offered for selection, set once.
 */
package com.obsalor.batterymonitor.start.dianchijiance.entity;

/**
 * 电池类型选择项
 */
public class BatteryTypeSelectEntity {
    private String typeName;

    public BatteryTypeSelectEntity(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
