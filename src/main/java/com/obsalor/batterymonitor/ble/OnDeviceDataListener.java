package com.obsalor.batterymonitor.ble;

/**
 * Raw bytes of a characteristic notification, before BleService decodes them.
 */
public interface OnDeviceDataListener {
    void dataRead(byte[] bytes);
}
