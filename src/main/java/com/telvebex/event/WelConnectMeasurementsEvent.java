package com.telvebex.event;

import com.telvebex.connect.bluetooth.WelConnectMeasurement;

/**
 * Posted to event bus on receipt of a Bluetooth message representing multiple measurements
 */

public class WelConnectMeasurementsEvent {
    private WelConnectMeasurement[] measurements;

    public WelConnectMeasurementsEvent(WelConnectMeasurement[] measurements){
        this.measurements = measurements;
    }

    /**
     * Returns the stored array itself. It may be empty or null, since nothing checks it.
     */
    public WelConnectMeasurement[] getMeasurements(){
        return this.measurements;
    }
}
