/*
 * Abstract base over the library's LegacyBleManager that each device manager extends. Each manager
 * must report its type, display name, value type labels and last measurement, and must be able to
 * reset that measurement.
 */
package com.telvebex.connect.bluetooth;

import android.content.Context;

import no.nordicsemi.android.ble.LegacyBleManager;

public abstract class WelBleManager extends LegacyBleManager {
    public WelBleManager(final Context context) {
        super(context);
    }

    public enum DeviceType {
        /**
         * getValue returns these fixed numbers, which stay the same if the constants are
         * reordered, unlike ordinal().
         */
        SFT(1),
        FDM(2),
        SylvacCaliper(3),
        MicrotechCaliper(4),
        DiFluid(5);

        private final int value;

        private DeviceType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
    }

    public abstract void reset();
    public abstract DeviceType getDeviceType();
    public abstract String getDeviceTypeName();
    public abstract String[] getRecordedValueTypes();
    public abstract WelConnectMeasurement[] getLastDisplayedMeasurement();
}
