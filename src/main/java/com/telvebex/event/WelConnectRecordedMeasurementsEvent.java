package com.telvebex.event;

import com.telvebex.connect.bluetooth.WelConnectMeasurement;

/**
 * Posted to event bus when recorded measurements are received from a device for storage
 * in the application
 */

public class WelConnectRecordedMeasurementsEvent {
    private WelConnectMeasurement[] measurements;

    /**
     * This has the same shape as the live measurements event. The separate type lets subscribers
     * tell recorded data apart.
     */
    public WelConnectRecordedMeasurementsEvent(WelConnectMeasurement[] measurements){
        this.measurements = measurements;
    }

    public WelConnectMeasurement[] getMeasurements(){
        return this.measurements;
    }
}
