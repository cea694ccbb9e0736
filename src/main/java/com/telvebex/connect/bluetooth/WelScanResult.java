/*
 * Pairs a raw scan result with the device type a classifier assigned and a manufacturer data byte
 * array. WelBleScanner posts one of these inside each advertisement event. All three fields are
 * set only in the constructor.
 */
package com.telvebex.connect.bluetooth;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class WelScanResult {
    private WelBluetoothDevice.DeviceType deviceType;
    private ScanResult scanResult;
    private byte[] manufacturerData;

    public WelScanResult(ScanResult scanResult, WelBluetoothDevice.DeviceType deviceType, byte[] manufacturerData) {
        this.deviceType = deviceType;
        this.scanResult = scanResult;
        this.manufacturerData = manufacturerData;
    }

    public WelBluetoothDevice.DeviceType getDeviceType() {
        return deviceType;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public byte[] getManufacturerData() {
        return manufacturerData;
    }
}
