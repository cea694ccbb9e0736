package com.telvebex.event;

import android.bluetooth.BluetoothDevice;

/**
 * Posted to event bus when a response to Bluetooth GATT characteristic write to a Micro-Tech Gauge is received
 */

public class MicrotechCaliperBluetoothResponseEvent {

    private BluetoothDevice bluetoothDevice;
    private String[] response;
    private ResponseType responseType;

    /**
     * The argument order is device, type, response. The array is kept by reference and not checked
     * for null.
     */
    public MicrotechCaliperBluetoothResponseEvent(BluetoothDevice device, ResponseType responseType, String[] response){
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
     * Only these three response kinds are told apart.
     */
    public enum ResponseType {
        Measurement,
        FirmwareRevision,
        HardwareRevision
    }
}
