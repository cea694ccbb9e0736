/*
 * Connects to a caliper over Bluetooth Low Energy using the Nordic BLE library and records whether
 * a connection has succeeded. connect() builds a new CaliperBleManager, registers this object as
 * its connection observer and enqueues the connect request. The library then reports link changes
 * through the observer methods. Once the Sylvac service is found, the inner GATT callback enables
 * indications on its measurement characteristic and decodes each received value on a new thread.
 */
package com.telvebex.connect.utility;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.UUID;

import no.nordicsemi.android.ble.LegacyBleManager;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

/**
 * The MissingPermission lint check is suppressed, so no runtime Bluetooth permission check is made
 * here and callers must already hold the permission before calling connect().
 */
@SuppressLint("MissingPermission")
public class BLEBluetoothCaliper implements ConnectionObserver {

    private Context context;
    private CaliperBleManager caliperBleManager;

    /**
     * Set to true by onDeviceConnected and never reset in this class, so it stays true after a
     * disconnect.
     */
    private boolean deviceExists = false;

    public BLEBluetoothCaliper(Context context) {
        this.context = context;
    }

    public void connect(BluetoothDevice device) {
        // Each call creates a fresh manager, and disconnect() acts on the most recent one. Calling
        // disconnect() before any connect() throws NullPointerException. The previous manager's
        // connection is closed first, as it is unreachable afterwards.
        if (caliperBleManager != null) {
            caliperBleManager.close();
        }
        caliperBleManager = new CaliperBleManager(context);
        caliperBleManager.setConnectionObserver(this);
        // The request runs asynchronously with a 5000 ms timeout and up to 3 retries spaced 1000
        // ms apart. Success or failure arrives later through the observer callbacks.
        caliperBleManager.connect(device).timeout(5000).retry(3, 1000).enqueue();
    }

    public void disconnect() {
        // The request is enqueued, so this returns before the link has actually closed.
        caliperBleManager.disconnect().enqueue();
    }

    public boolean doesDeviceExist() {
        return deviceExists;
    }

    @Override
    public void onDeviceConnecting(@NonNull BluetoothDevice device) {

    }

    @Override
    public void onDeviceConnected(@NonNull BluetoothDevice device) {
        deviceExists = true;
    }

    @Override
    public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason) {
        // Only logs the failure, and deviceExists keeps its previous value.
        Log.d("BLE", "Failed to connect");

    }

    @Override
    public void onDeviceReady(@NonNull BluetoothDevice device) {

    }

    @Override
    public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {

    }

    @Override
    public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {

    }


    /**
     * LegacyBleManager subclass that supplies the GATT callback. connect() creates a new instance
     * on every call.
     */
    public class CaliperBleManager extends LegacyBleManager {

        private BluetoothGattCharacteristic buttonCharacteristic;
        /**
         * 0x180F (battery service), 0x2A19 (battery level), 0x180A (device information), 0x2A25
         * (serial number string) and 0x2902 (client characteristic configuration descriptor) are
         * standard Bluetooth SIG 16-bit identifiers on the Bluetooth base UUID.
         */
        private final UUID SERVICE_BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
        private final UUID CHARACTERISTIC_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

        private final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
        private final UUID DEVICE_INFORMATION_SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");

        private final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        private final UUID SYLVAC_SERVICE = UUID.fromString("c1b25000-caaf-6d0e-4c33-7dae30052840");
        private final UUID SYLVAC_MEASUREMENT_CHARACTERISTIC = UUID.fromString("c1b25010-caaf-6d0e-4c33-7dae30052840");

        private final UUID SYLVAC_DEVICE_SERVICE = UUID.fromString("00005000-0000-1000-8000-00805f9b34fb");
        private final UUID SYLVAC_LIVE_READING_CHARACTERISTIC = UUID.fromString("00005020-0000-1000-8000-00805f9b34fb");
        private final UUID SYLVAC_CONFIG_CHARACTERISTIC = UUID.fromString("00005021-0000-1000-8000-00805f9b34fb");

        public CaliperBleManager(Context context) {
            super(context);
        }

        @NonNull
        @Override
        protected BleManagerGattCallback getGattCallback() {
            return new MyManagerGattCallback();
        }

        private class MyManagerGattCallback extends BleManagerGattCallback {

            /**
             * Runs after service discovery. Returning false when the Sylvac service is absent
             * makes the library treat the device as unsupported. buttonCharacteristic is captured
             * here and is null if the service lacks the measurement characteristic.
             */
            @Override
            protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {

                BluetoothGattService sylvacService = gatt.getService(SYLVAC_SERVICE);
                if (sylvacService != null) {
                    buttonCharacteristic = sylvacService.getCharacteristic(SYLVAC_MEASUREMENT_CHARACTERISTIC);
                }

                BluetoothGattService batteryService = gatt.getService(SERVICE_BATTERY);
                BluetoothGattService deviceInformationService = gatt.getService(DEVICE_INFORMATION_SERVICE);

                return sylvacService != null;
            }

            @Override
            protected void initialize() {
                // The library calls this only after isRequiredServiceSupported has returned true.
                // The atomic queue keeps the indication-enable write from interleaving with other
                // queued requests.
                beginAtomicRequestQueue()
                        .add(enableIndications(buttonCharacteristic))
                        .enqueue();

                // This callback receives both notifications and indications for the
                // characteristic.
                setNotificationCallback(buttonCharacteristic).with((device, data) -> {
                    // Each received value starts its own thread, so decoding never blocks the
                    // library's callback thread, but values may be processed out of order.
                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Log.d("BLE", "Notification");
                            Log.d("BLE", String.valueOf(data.getValue().length));
                            // The bytes are decoded with the platform default charset.
                            String value = new String(data.getValue());
                            int decimalPointIndex = value.indexOf(".");
                            // Removes every '+' and then drops the last character. For example,
                            // "+12.50X" becomes "12.50X" and then "12.50". A payload that is empty
                            // after the '+' removal makes substring throw.
                            value = value.replace("+", "");
                            value = value.substring(0, value.length() - 1);
                        }
                    }).start();
                });
            }

            @Override
            protected void onServicesInvalidated() {

            }

            /**
             * buttonCharacteristic is not cleared here; it is replaced at the next service
             * discovery.
             */
            @Override
            protected void onDeviceDisconnected() {

            }
        }
    }
}
