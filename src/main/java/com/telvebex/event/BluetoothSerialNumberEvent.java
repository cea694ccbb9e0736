package com.telvebex.event;

/**
 * Posted to event bus when a serial number has been retrieved from connected device
 */

public class BluetoothSerialNumberEvent {

    private String serialNumber;

    /**
     * The value is stored as given, so null or empty strings pass through unchanged.
     */
    public BluetoothSerialNumberEvent(String serialNumber){
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber(){
        return this.serialNumber;
    }
}
