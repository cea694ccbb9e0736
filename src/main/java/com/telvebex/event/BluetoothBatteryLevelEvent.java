package com.telvebex.event;

/**
 * Posted to event bus when a new battery percentage has been received from connected bluetooth device
 */

public class BluetoothBatteryLevelEvent  {

    private int batteryPercentage;

    /**
     * The value is stored as given. Nothing keeps it within 0 to 100.
     */
    public BluetoothBatteryLevelEvent(int batteryPercentage){
        this.batteryPercentage = batteryPercentage;
    }

    public int getBatteryPercentage(){
        return this.batteryPercentage;
    }
}
