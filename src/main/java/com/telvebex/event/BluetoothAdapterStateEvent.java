package com.telvebex.event;

/**
 * Posted to the event bus when bluetooth adapter state changes (i.e. turned on, turned off)
 */
public class BluetoothAdapterStateEvent {

    private BluetoothAdapterStateEventType bluetoothAdapterStateEventType;

    public BluetoothAdapterStateEvent(BluetoothAdapterStateEventType bluetoothAdapterStateEventType){
        this.bluetoothAdapterStateEventType = bluetoothAdapterStateEventType;
    }

    /**
     * The getter name drops the EventType suffix. It returns the value passed to the constructor,
     * null included.
     */
    public BluetoothAdapterStateEventType getBluetoothAdapterState(){
        return this.bluetoothAdapterStateEventType;
    }

    public enum BluetoothAdapterStateEventType{
        DISABLED,
        ENABLED
    }
}
