package com.telvebex.event;

/**
 * Posted to the Event Bus when a measurement has been stored
 */

public class WelMeasurementStoredEvent {

    /**
     * Carries no data, so subscribers react to the event type alone.
     */
    public WelMeasurementStoredEvent(){
        super();
    }
}
