/*
 * Checks that the battery type, standard and rated capacity have all been entered.
 */
package com.obsalor.batterymonitor.start.interf;

/**
 * 电池检测选择是否填写完整：类型、标准和额定容量都不为空时为 true
 */
public class BatterySelectFull {

    public boolean selectFull(String typeName, String standardName, String ratedCapacityNum) {
        // Whitespace-only text counts as empty, so "  " fails just as null does.
        return typeName != null && !typeName.trim().isEmpty()
                && standardName != null && !standardName.trim().isEmpty()
                && ratedCapacityNum != null && !ratedCapacityNum.trim().isEmpty();
    }
}
