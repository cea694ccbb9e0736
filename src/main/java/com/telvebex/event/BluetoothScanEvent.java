package com.telvebex.event;

/**
 * Posted to the event bus when a scan is started or completed
 */

public class BluetoothScanEvent {

    /**
     * This field is public and non-final. Subscribers read it directly, as there is no getter.
     */
    public BluetoothScanEventState bluetoothScanEventState;

    public BluetoothScanEvent(BluetoothScanEventState bluetoothScanEventState){
        this.bluetoothScanEventState = bluetoothScanEventState;
    }

    public enum BluetoothScanEventState {
        STARTED,
        COMPLETE
    }

}
