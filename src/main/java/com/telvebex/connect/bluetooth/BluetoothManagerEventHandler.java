package com.telvebex.connect.bluetooth;

import com.telvebex.event.BluetoothConnectionEvent;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Events of BluetoothManager.
 */
public interface BluetoothManagerEventHandler {

    /**
     * This event will be triggered when the bluetooth manager is registered.
     * @param bluetoothManager The registered bluetooth manager.
     */
    void OnRegistered(BluetoothManager bluetoothManager);

    /**
     * This event will be triggered when an advertisement is scanned.
     * @param result The scanned advertisement by ble manager.
     */
    void OnAdvertisement(ScanResult result);

    void OnConnectionStateChanged(BluetoothConnectionEvent.BluetoothConnectionState type);
}
