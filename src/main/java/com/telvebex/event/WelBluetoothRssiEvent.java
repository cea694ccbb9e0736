package com.telvebex.event;

/**
 * Posted to event bus when a device that has no other event class specific to it receives a new Bluetooth RSSI value change
 */


public class WelBluetoothRssiEvent {

    /**
     * This is a signed byte, so the value lies between -128 and 127.
     */
    private byte rssi;

    public WelBluetoothRssiEvent(byte rssi){
        this.rssi = rssi;
    }

    public byte getRssi(){
        return this.rssi;
    }

}
