/*
 * Connects to a BLE caliper through WelBleManager. isSylvacCaliper recognises candidates by
 * service data in the scan record, and the GATT callback caches the measurement and battery
 * characteristics. initialize then enables indications and starts RSSI polling. Each indication
 * carries the reading as text, which is parsed, classed as inches or millimetres by how many
 * characters follow the decimal point, stored in lastMeasurement and posted on the EventBus.
 * readBatteryPercentage relies on service discovery having set its characteristic first.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.telvebex.Util;
import com.telvebex.event.SylvacCaliperBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothRssiEvent;

import java.util.UUID;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.greenrobot.eventbus.EventBus;

public class SylvacCaliperBleManager extends WelBleManager {
    private BluetoothGattCharacteristic measurementCharacteristic;
    private BluetoothGattCharacteristic batteryLevelCharacteristic;

    public static final UUID SERVICE_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION_SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID SYLVAC_SERVICE = UUID.fromString("c1b25000-caaf-6d0e-4c33-7dae30052840");
    public static final UUID SYLVAC_MEASUREMENT_CHARACTERISTIC = UUID.fromString("c1b25010-caaf-6d0e-4c33-7dae30052840");
    public static final UUID SYLVAC_DEVICE_SERVICE = UUID.fromString("00005000-0000-1000-8000-00805f9b34fb");
    public static final UUID SYLVAC_LIVE_READING_CHARACTERISTIC = UUID.fromString("00005020-0000-1000-8000-00805f9b34fb");
    public static final UUID SYLVAC_CONFIG_CHARACTERISTIC = UUID.fromString("00005021-0000-1000-8000-00805f9b34fb");

    /**
     * Single-element array; it starts as 0.00 mm and is replaced by each indication.
     */
    private WelConnectMeasurement[] lastMeasurement;

    public SylvacCaliperBleManager(final Context context) {
        super(context);

        reset();
    }

    @Override
    public void reset() {
        lastMeasurement = generateMeasurement(0.0, true);
    }

    /**
     * Two decimals for millimetres and four for inches, in the app's current locale: 1.5 gives
     * "1.50" in mm and "1.5000" in inch.
     */
    private WelConnectMeasurement[] generateMeasurement(double measurement, boolean isMm) {
        if (isMm) {
            return new WelConnectMeasurement[]{
                    new WelConnectMeasurement(String.format(Util.getCurrentLocale(getContext()), "%.2f", measurement), "", "mm")};
        }

        return new WelConnectMeasurement[]{
                new WelConnectMeasurement(String.format(Util.getCurrentLocale(getContext()), "%.4f", measurement), "", "inch") };
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SylvacCaliper;
    }

    @Override
    public String getDeviceTypeName() {
        return "Sylvac Caliper";
    }

    @Override
    public String[] getRecordedValueTypes() {
        return new String[]{"mm or inch"};
    }

    @Override
    public WelConnectMeasurement[] getLastDisplayedMeasurement() {
        return lastMeasurement;
    }

    public void readBatteryPercentage() {
        // Posts the first byte of the battery value as a signed decimal string.
        readCharacteristic(batteryLevelCharacteristic).with((device, data) -> {
            EventBus.getDefault().post(
                                new WelBluetoothResponseEvent(getBluetoothDevice(),
                                        WelBluetoothResponseEvent.ResponseType.BatteryPercentage,
                                        new String[]{data.getByte(0).toString()}));
        }).enqueue();
    }

    /**
     * Each result leads back here after 500 ms through handleRssiUpdate, so one call keeps a
     * polling cycle going; the int is narrowed to byte, which keeps dBm values such as -70.
     */
    public void readRemoteRssi() {
        readRssi().with((device, rssi) -> handleRssiUpdate(device, (byte)rssi)).enqueue();
    }

    private void handleRssiUpdate(BluetoothDevice device, byte rssi) {
        EventBus.getDefault().post(new WelBluetoothRssiEvent(rssi));

        // The Handler binds to the calling thread's Looper, and the next read is posted there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                readRemoteRssi();
            }
        }, 500);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new SylvacBleManagerGattCallback();
    }

    public static WelScanResult isSylvacCaliper(ScanResult result) {
        // Matches only when the scan record carries exactly four bytes of service data for
        // SYLVAC_DEVICE_SERVICE; any other length, or none, returns null. This is a different UUID
        // from SYLVAC_SERVICE, which is checked at connection.
        byte[] serviceData = result.getScanRecord().getServiceData(new ParcelUuid(SYLVAC_DEVICE_SERVICE));
        if ((serviceData != null) && (serviceData.length == 4)) {
            return new WelScanResult(result, WelBluetoothDevice.DeviceType.SylvacCaliper, serviceData);
        }
        return null;
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery,
     * receiving indication, etc
     */
    private class SylvacBleManagerGattCallback extends BleManagerGattCallback {

        /**
         * Caches characteristics; a device lacking either service is reported as not supported.
         */
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService deviceDataService = gatt.getService(SYLVAC_SERVICE);
            final BluetoothGattService batteryService = gatt.getService(SERVICE_BATTERY);
            if (deviceDataService == null || batteryService == null) {
                return false;
            }

            measurementCharacteristic = deviceDataService.getCharacteristic(SYLVAC_MEASUREMENT_CHARACTERISTIC);
            batteryLevelCharacteristic = batteryService.getCharacteristic(CHARACTERISTIC_BATTERY_LEVEL);
            return true;
        }

        @Override
        protected void initialize() {
            // Indications must be enabled by the client; the atomic queue keeps this request from
            // interleaving with others, and a log line is written once it completes.
            beginAtomicRequestQueue().add(enableIndications(measurementCharacteristic))
                    .done(device -> log(Log.INFO, "Target initialized"))
                    .enqueue();

            setIndicationCallback(measurementCharacteristic).with(new DataReceivedCallback() {
                @Override
                public void onDataReceived(final BluetoothDevice device, final Data data) {
                    Log.d("BLE", String.valueOf(data.getValue().length));
                    // Bytes are decoded with the platform default charset.
                    String measurement = new String(data.getValue());
                    // dp counts the characters after the decimal point minus one, so the last
                    // character is left out. For a 9-character text with the point at index 3, dp
                    // = 9 - 2 - 3 = 4. Without a point, indexOf is -1 and dp is length - 1.
                    int dp = measurement.length() -   2 - measurement.indexOf(".");

                    // Float.parseFloat trims characters up to space at both ends, so a trailing
                    // line ending does not stop the parse; text it cannot parse throws from this
                    // callback.
                    Float measurementValue = Float.parseFloat(measurement);

                    // Exactly four counts as inches with four decimals; every other count,
                    // including two or three, is millimetres.
                    if (dp == 4) {
                        lastMeasurement = generateMeasurement(measurementValue, false);
                    } else {
                        lastMeasurement = generateMeasurement(measurementValue, true);
                    }

                    // Posts the value and unit strings taken from the measurement just stored.
                    EventBus.getDefault().post(
                            new SylvacCaliperBluetoothResponseEvent(getBluetoothDevice(),
                                    SylvacCaliperBluetoothResponseEvent.ResponseType.Measurement,
                                    new String[]{lastMeasurement[0].getMeasurement(), lastMeasurement[0].getUnit()}));

                }
            });

            // Starts the RSSI polling cycle.
            readRemoteRssi();
        }

        @Override
        protected void onServicesInvalidated() {

        }

        @Override
        protected void onDeviceDisconnected() {

        }
    }
}
