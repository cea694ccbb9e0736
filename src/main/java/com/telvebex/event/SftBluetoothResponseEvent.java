/*
 * Holds one sensor reply as three values, all set once by the constructor and read through three
 * getters: the replying device, a response type, and the reply split into strings.
 */
package com.telvebex.event;

import android.bluetooth.BluetoothDevice;

/**
 * Posted to event bus when a response to Bluetooth GATT characteristic write to a SFT Sensor is received
 */

public class SftBluetoothResponseEvent {

    private BluetoothDevice bluetoothDevice;
    private String[] response;
    private ResponseType responseType;

    /**
     * No argument is checked, so a null device, type or array is stored and returned unchanged.
     */
    public SftBluetoothResponseEvent(BluetoothDevice device, ResponseType responseType, String[] response){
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
     * These constants are plain tags with no fields, and the reply strings stay unparsed here.
     */
    public enum ResponseType{
        SerialNumber,
        FirmwareVersion,
        BatteryPercentage,
        Stats,
        CheckDate,
        CleanDate,
        CalibrationDate,
        DeviceName,
        MinimumGForce,
        MaximumGForce,
        MinimumPeakWidth,
        MaximumPeakWidth,

        ManualShutdown,
        LicenseKey
    }
}
