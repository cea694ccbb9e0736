/*
 * Filters BLE advertisements for SFT devices and passes each match to every registered
 * SftBluetoothDeviceEventHandler, together with a Gen2 flag taken from the manufacturer data.
 * Connection requests go to the BluetoothManager supplied in OnRegistered, so that call must come
 * before Connect or Disconnect. macAddresses keeps a list of the requested addresses.
 */
package com.telvebex.connect.bluetooth;

import com.telvebex.event.BluetoothConnectionEvent;

import java.util.ArrayList;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class SftBluetoothManager implements BluetoothManagerEventHandler {
    /**
     * Expected first byte of the manufacturer data; the byte is widened to int for the comparison.
     */
    private final int HARDWARE_ID = 7;

    private ArrayList<String> macAddresses = new ArrayList<>();
    private ArrayList<SftBluetoothDeviceEventHandler> sftBluetoothDeviceEventHandlers = new ArrayList<>();
    private BluetoothManager bluetoothManager;

    @Override
    public void OnRegistered(BluetoothManager bluetoothManager) {
        this.bluetoothManager = bluetoothManager;
    }

    public void RegisterEventHandler(SftBluetoothDeviceEventHandler eventHandler) {
        sftBluetoothDeviceEventHandlers.add(eventHandler);
    }

    @Override
    public void OnAdvertisement(ScanResult scanResult) {
        // Advertisements from devices with no name are dropped before their data is examined.
        if (scanResult.getDevice().getName() != null) {
            byte[] manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData(0x058B);
            // Company ID 0x058B with first byte 7 marks an SFT device; a second byte of 0x01 means
            // Gen2, any other value or none does not.
            if ((manufacturerData != null) && (manufacturerData.length > 0) && (manufacturerData[0] == HARDWARE_ID)) {
                boolean isSFTGen2 = (manufacturerData.length > 1) && (manufacturerData[1] == 0x01);

                for (int i = 0; i < sftBluetoothDeviceEventHandlers.size(); i++) {
                    sftBluetoothDeviceEventHandlers.get(i).OnAdvertisement(scanResult, isSFTGen2);
                }
            }
        }
    }

    @Override
    public void OnConnectionStateChanged(BluetoothConnectionEvent.BluetoothConnectionState connectionState) {
        for (int i = 0; i < sftBluetoothDeviceEventHandlers.size(); i++) {
        }
    }

    public void Connect(String macAddress) {
        // Adding the same address twice keeps two entries.
        macAddresses.add(macAddress);
        bluetoothManager.connectBLEBluetoothDevice(macAddress);
    }

    public void Disconnect(String macAddress) {
        // Removes only the first matching entry; the disconnect call below runs whether or not the
        // address was found, and it takes no address.
        for (int i = 0; i < macAddresses.size(); i++) {
            if (macAddresses.get(i).equals(macAddress)) {
                macAddresses.remove(i);
                break;
            }
        }
        bluetoothManager.disconnect();
    }
}
