/*
 * Holds one discovered device with its type, a smoothed signal strength and a trigger state.
 * setRssi fills a ten-slot ring buffer that getRssi averages, and it stamps lastUpdatedAt.
 * setHighlighted records the press time that GetTriggerPressed uses to keep a short press visible.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothDevice;

public class WelBluetoothDevice {

    public enum DeviceType {
        SFT,
        SFT_DFU,
        FDM,
        FDM_DFU,
        SylvacCaliper,
        MicrotechCaliper,
        DiFluid
    }

    private DeviceType deviceType;
    private BluetoothDevice bluetoothDevice;
    /**
     * Starts a second in the past so a new device is not reported as pressed during its first 500
     * ms.
     */
    private long triggerPressedAt = System.currentTimeMillis() - 1000;
    private boolean triggerPressed = false;
    private byte[] rssiReadings = new byte[10];
    private byte rssiReadingIndex = 0;
    private byte rssiReadingCount = 0;
    private long lastUpdatedAt = System.currentTimeMillis();

    private byte[] manufacturerData;

    public WelBluetoothDevice(DeviceType deviceType, BluetoothDevice bluetoothDevice, boolean triggerPressed) {
        this.deviceType = deviceType;
        this.bluetoothDevice = bluetoothDevice;
        this.triggerPressed = triggerPressed;
    }

    public void setManufacturerData(byte[] manufacturerData) {
        this.manufacturerData = manufacturerData;
    }

    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    /**
     * For example, if the trigger is pressed at t and released at t+100, a call at t+300 returns
     * true and a call at t+600 returns false.
     */
    public boolean GetTriggerPressed() {

        //Report pressed for 500 ms after a press


        if (System.currentTimeMillis() - triggerPressedAt > 500) {
            return triggerPressed;
        } else {
            return true;
        }
    }

    public void setHighlighted(boolean value) {

        // Only a change from false to true stamps the time, so repeated true calls do not extend
        // the 500 ms window.
        if (!triggerPressed && value) {
            triggerPressedAt = System.currentTimeMillis();
        }

        triggerPressed = value;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    /**
     * The buffer wraps, so the eleventh reading overwrites slot 0. The count stops at 10, so the
     * mean divides by the filled slots only.
     */
    public void setRssi(byte value) {
        rssiReadings[rssiReadingIndex] = value;
        rssiReadingIndex++;
        if (rssiReadingCount < rssiReadings.length) {
            rssiReadingCount++;
        }

        if (rssiReadingIndex >= rssiReadings.length) {
            rssiReadingIndex = 0;
        }

        lastUpdatedAt = System.currentTimeMillis();
    }

    public byte getRssi() {
        int total = 0;

        // Unfilled slots still hold their initial 0, so summing all ten gives the sum of the
        // filled ones.
        for (byte reading : rssiReadings) {
            total += reading;
        }

        // Mean over the filled slots, at most 10. For example, ten readings of -60 sum to -600
        // and give -60; one reading of -90 gives -90. Summing into an int avoids byte overflow.
        return (byte) (total / Math.max(rssiReadingCount, 1));
    }

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

}
