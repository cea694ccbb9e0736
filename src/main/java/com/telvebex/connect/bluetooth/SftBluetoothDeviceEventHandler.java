/*
 * Listener that SftBluetoothManager calls for each matching advertisement, passing that
 * advertisement's Gen2 flag.
 */
package com.telvebex.connect.bluetooth;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public interface SftBluetoothDeviceEventHandler {
    void OnAdvertisement(ScanResult scanResult, boolean isDeviceGen2);
}
