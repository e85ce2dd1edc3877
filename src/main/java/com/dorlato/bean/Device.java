package com.dorlato.bean;

/**
 * A Bluetooth printer found by ActiviyView: its name, address and state (a BluetoothDevice bond
 * state, or 14 once connected).
 */
public class Device {
    private String deviceName;
    private String deviceAddress;
    private int deviceStatus;

    public Device(String deviceName, String deviceAddress, int deviceStatus) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.deviceStatus = deviceStatus;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceConnectStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
