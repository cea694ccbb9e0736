/*
 * Holds one device reply as three values, all set once by the constructor: the sending device, a
 * response type, and the reply split into strings.
 */
package com.telvebex.event;

import android.bluetooth.BluetoothDevice;

/**
 * Posted to event bus when a response from a DiFluid device is received
 */

public class DiFluidBluetoothResponse {

    private BluetoothDevice bluetoothDevice;
    private String[] response;
    private ResponseType responseType;

    /**
     * The response array is kept by reference, so getResponse returns that same array, not a copy.
     */
    public DiFluidBluetoothResponse(BluetoothDevice device, ResponseType responseType, String[] response){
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


    public enum ResponseType {
        DeviceInfo,
        Measurement,
        NoLiquid
    }
}
