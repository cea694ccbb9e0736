/*
 * Checks and requests the on state of the phone's default Bluetooth adapter.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;

public class WelBluetooth {

    public boolean isEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public void enable() {
        BluetoothAdapter.getDefaultAdapter().enable();
    }

}
