package com.obsalor.batterymonitor.selectble.entity;

/**
 * One row of the device picker: the advertised name (model letter included), the MAC address
 * and the last RSSI seen.
 */
public class BleScanDeviceEntity {
    private String deviceName;
    private String deviceAddress;
    private int rssi;

    public BleScanDeviceEntity(String deviceName, String deviceAddress, int rssi) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.rssi = rssi;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
