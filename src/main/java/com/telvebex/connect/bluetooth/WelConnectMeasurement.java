/*
 * Holds one reading as three strings (the value, a description and its unit), set in the
 * constructor and only read afterwards.
 */
package com.telvebex.connect.bluetooth;

public class WelConnectMeasurement {
    private String measurement;
    private String description;
    private String unit;

    public WelConnectMeasurement(String measurement, String description, String unit) {
        this.measurement = measurement;
        this.description = description;
        this.unit = unit;
    }

    public String getMeasurement() {
        return this.measurement;
    }

    public String getDescription() {
        return this.description;
    }

    public String getUnit() {
        return this.unit;
    }
}
