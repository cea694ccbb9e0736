package com.telvebex.event;

import com.telvebex.connect.bluetooth.WelBluetoothDevice;

/**
 * Posted to event bus when a recognised Telvebex product is found
 */

public class BluetoothDeviceFoundEvent {

    /**
     * This field is public and non-final, so any subscriber can replace the device.
     */
    public WelBluetoothDevice bluetoothDevice;

    public BluetoothDeviceFoundEvent(WelBluetoothDevice bluetoothDevice){
        this.bluetoothDevice = bluetoothDevice;
    }
}
