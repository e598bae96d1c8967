package com.obsalor.batterymonitor.ble.model;

/**
 * One AD structure of an advertisement: [length][type][data...]. The data is the payload
 * without the length and type bytes.
 */
public class AdRecord {
    /**
     * AD type 0x09: the complete local name, e.g. "L1000.01" (the first letter is the model).
     */
    private static final int TYPE_LOCAL_NAME_COMPLETE = 0x09;

    private final int type;
    private final byte[] data;

    public AdRecord(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Never null. Only type 0x09 reads "Complete local device name."; callers strip the spaces
     * and compare with "Completelocaldevicename.".
     */
    public String getHumanReadableType() {
        if (type == TYPE_LOCAL_NAME_COMPLETE) {
            return "Complete local device name.";
        }
        return "AD type 0x" + Integer.toHexString(type);
    }
}
