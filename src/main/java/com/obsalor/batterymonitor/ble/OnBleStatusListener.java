package com.obsalor.batterymonitor.ble;

/**
 * status is one of BleService.BLE_STATUS_*.
 */
public interface OnBleStatusListener {
    void bleStatus(int status);
}
