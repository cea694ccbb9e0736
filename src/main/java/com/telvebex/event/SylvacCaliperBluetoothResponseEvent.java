package com.telvebex.event;

import android.bluetooth.BluetoothDevice;

/**
 * Posted to event bus when a response to Bluetooth GATT characteristic write to a Sylvac Caliper is received
 */

public class SylvacCaliperBluetoothResponseEvent {

    private BluetoothDevice bluetoothDevice;
    private String[] response;
    private ResponseType responseType;

    /**
     * The array is stored by reference and not checked for null.
     */
    public SylvacCaliperBluetoothResponseEvent(BluetoothDevice device, ResponseType responseType, String[] response){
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

    public String[] getResponse(){
        return this.response;
    }


    /**
     * There is only one value, so every event of this class has the same type.
     */
    public enum ResponseType {

        Measurement
    }
}
