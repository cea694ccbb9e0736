package com.telvebex.event;

/**
 * Callback for a measurement received from a connected device, given with its unit
 */


public interface MeasurementEvent {
    /**
     * The unit argument says how the display string is to be read.
     */
    String measurementEvent(MEASUREMENT_EVENT_UNIT unit, String millimeterDisplayString);
    enum MEASUREMENT_EVENT_UNIT {MM, INCH}
}
