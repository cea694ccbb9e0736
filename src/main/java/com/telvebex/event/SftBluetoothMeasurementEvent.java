package com.telvebex.event;

import com.telvebex.connect.bluetooth.SftBleManager;

/**
 * Posted to event bus when a measurement value of an SFT sensor has been changed
 */

public class SftBluetoothMeasurementEvent {

    private SftBleManager.Measurement measurement;

    /**
     * The measurement is stored as given, with no null check.
     */
    public SftBluetoothMeasurementEvent(SftBleManager.Measurement measurement){
        this.measurement = measurement;
    }

    public SftBleManager.Measurement getMeasurement(){
        return this.measurement;
    }
}
