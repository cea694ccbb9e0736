/*
 * Pairs one Bluetooth device with one of five connection states, both fixed at construction and
 * only read back through the two getters.
 */
package com.telvebex.event;

import android.bluetooth.BluetoothDevice;

/**
 * Posted to the event bus when state of a bluetooth device connection changes
 */

public class BluetoothConnectionEvent  {
    private BluetoothConnectionState bluetoothConnectionState;
    private BluetoothDevice bluetoothDevice;

    /**
     * The device comes first and the state second, and neither is checked, so a null is stored and
     * later returned as given.
     */
    public BluetoothConnectionEvent(BluetoothDevice bluetoothDevice, BluetoothConnectionState bluetoothConnectionState){
        this.bluetoothConnectionState = bluetoothConnectionState;
        this.bluetoothDevice = bluetoothDevice;
    }
    public BluetoothConnectionState getBluetoothConnectionType(){
        return this.bluetoothConnectionState;
    }

    public BluetoothDevice getBluetoothDevice(){
        return this.bluetoothDevice;
    }

    public enum BluetoothConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        FAILED_TO_CONNECT,
        CONNECTION_TIMEOUT
    }
}
