/*
 * Holds one Bluetooth reply as three values, all set once by the constructor: the replying device,
 * one of fifteen response kinds, and the payload as strings.
 */
package com.telvebex.event;

import android.bluetooth.BluetoothDevice;

public class FdmBluetoothResponseEvent {

    private BluetoothDevice bluetoothDevice;
    private String[] response;
    private ResponseType responseType;

    public FdmBluetoothResponseEvent(BluetoothDevice device, ResponseType responseType, String[] response){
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
     * This is the constructor's own array, so a change made through it is seen by every holder of
     * this event.
     */
    public String[] getResponse(){
        return this.response;
    }


    /**
     * These constants are plain tags, and nothing here parses the strings.
     */
    public enum ResponseType{
        SerialNumber,
        FirmwareVersion,
        BatteryPercentage,
        Stats,
        LastMeasurement,
        CheckDate,
        CalibrationDate,
        DeviceName,
        Minimum,
        Maximum,
        UpdateDisplay,
        Measurement,
        ErrorPosition,
        ManualShutdown,
        Zeroed
    }
}
