package com.telvebex.event;

import com.telvebex.connect.bluetooth.WelScanResult;

/**
 * Posted to event bus when any bluetooth device broadcasts a new advertisement packet
 */

public class WelBluetoothDeviceAdvertisementEvent {

    private WelScanResult welScanResult;

    /**
     * Wraps one scan result per advertisement. The result is stored without copying.
     */
    public WelBluetoothDeviceAdvertisementEvent(WelScanResult welScanResult){
        this.welScanResult = welScanResult;
    }

    public WelScanResult getScanResult(){
        return this.welScanResult;
    }
}
