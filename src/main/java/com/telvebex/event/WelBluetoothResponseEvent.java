package com.telvebex.event;

import android.bluetooth.BluetoothDevice;

/**
 * Posted to event bus when a response to Bluetooth GATT characteristic write for a device that has no other event class specific to it, is received
 */

public class WelBluetoothResponseEvent {

    private BluetoothDevice bluetoothDevice;
    private String[] response;
    private ResponseType responseType;

    public WelBluetoothResponseEvent(BluetoothDevice device, ResponseType responseType, String[] response){
        this.bluetoothDevice = device;
        this.responseType = responseType;
        this.response = response;
    }

    public BluetoothDevice getBluetoothDevice(){
        return this.bluetoothDevice;
    }

    public ResponseType getResponseType(){
        return this.responseType;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getResponse(){
        return this.response;
    }


    /**
     * BatteryPercentage is the only value, so every event of this class carries that type.
     */
    public enum ResponseType{
        BatteryPercentage
    }
}
