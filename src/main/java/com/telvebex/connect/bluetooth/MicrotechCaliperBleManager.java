/*
 * Drives a BLE caliper connection on top of WelBleManager. isMicrotechCaliper picks candidates
 * from scan results by manufacturer data, and the GATT callback caches characteristics once
 * services are found. initialize then enables data notifications, starts an RSSI polling cycle and
 * arms a ten-minute timer. Each notification is parsed into a signed reading; completed readings
 * replace lastMeasurement, re-arm the timer and are posted on the EventBus. The read methods fetch
 * the battery level and revision strings and post them as events; they depend on
 * isRequiredServiceSupported having set their characteristics. The timer field is shared by
 * initialize, the notification handler and onDeviceDisconnected.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvebex.Util;
import com.telvebex.event.MicrotechCaliperBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothRssiEvent;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.greenrobot.eventbus.EventBus;

public class MicrotechCaliperBleManager extends WelBleManager {
    private BluetoothGattCharacteristic dataCharacteristic;
    private BluetoothGattCharacteristic deviceConfigurationCharacteristic;
    private BluetoothGattCharacteristic batteryLevelCharacteristic;
    private BluetoothGattCharacteristic firmwareRevisionCharacteristic;
    private BluetoothGattCharacteristic hardwareRevisionCharacteristic;

    public static final UUID SERVICE_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA_SERVICE = UUID.fromString("F000AA10-0451-4000-B000-000000000000");
    public static final UUID DATA_CHARACTERISTIC = UUID.fromString("F000AA11-0451-4000-B000-000000000000");
    public static final UUID DEVICE_CONFIGURATION_CHARACTERISTIC = UUID.fromString("F000AA12-0451-4000-B000-000000000000");
    public static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    public static final UUID FIRMWARE_REVISION_CHARACTERISTIC = UUID.fromString("00002A26-0000-1000-8000-00805F9B34FB");
    public static final UUID HARDWARE_REVISION_CHARACTERISTIC = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");

    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000, the delay before the timer sends its
     * configuration write.
     */
    public final int CONNECTION_TIMEOUT = 1000 * 60 * 10;
    /**
     * Always one element; it starts as 0 mm from reset and is replaced by each completed reading,
     * so getLastDisplayedMeasurement returns the latest value.
     */
    private WelConnectMeasurement[] lastMeasurement;
    /**
     * Replaced rather than reused, because a cancelled Timer cannot schedule again; set to null on
     * disconnect.
     */
    private Timer timer = new Timer();

    public MicrotechCaliperBleManager(final Context context) {
        super(context);

        reset();
    }

    @Override
    public void reset() {
        // Formats as 0.00 mm, with the decimal separator of the current locale.
        lastMeasurement = generateMeasurement(0.0, true);
    }

    /**
     * Builds the single-element result: millimetres with two decimals, inches with four, in the
     * app's current locale, so the separator may be a comma. For example 12.34 in mm gives "12.34"
     * and 0.486 in inch gives "0.4860".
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
        return DeviceType.MicrotechCaliper;
    }

    @Override
    public String getDeviceTypeName() {
        return "Microtech Caliper";
    }

    @Override
    public String[] getRecordedValueTypes() {
        return new String[]{"mm or inch"};
    }

    @Override
    public WelConnectMeasurement[] getLastDisplayedMeasurement() {
        return lastMeasurement;
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new MicrotechCaliperBleManagerGattCallback();
    }

    public void readBatteryPercentage() {
        // Posts the first byte of the battery level value as a signed decimal string;
        // batteryLevelCharacteristic must already be cached by service discovery.
        readCharacteristic(batteryLevelCharacteristic).with((device, data) -> {
            EventBus.getDefault().post(
                    new WelBluetoothResponseEvent(getBluetoothDevice(),
                            WelBluetoothResponseEvent.ResponseType.BatteryPercentage,
                            new String[]{data.getByte(0).toString()}));
        }).enqueue();
    }

    public void readHardwareRevision() {
        // Posts the whole value decoded as text from offset 0; the firmware read below works the
        // same way on its own characteristic.
        readCharacteristic(hardwareRevisionCharacteristic).with((device, data) -> {
            EventBus.getDefault().post(
                    new MicrotechCaliperBluetoothResponseEvent(getBluetoothDevice(),
                            MicrotechCaliperBluetoothResponseEvent.ResponseType.HardwareRevision,
                            new String[]{data.getStringValue(0)}));
        }).enqueue();
    }

    public void readFirmwareRevision() {
        readCharacteristic(firmwareRevisionCharacteristic).with((device, data) -> {
            EventBus.getDefault().post(
                    new MicrotechCaliperBluetoothResponseEvent(getBluetoothDevice(),
                            MicrotechCaliperBluetoothResponseEvent.ResponseType.FirmwareRevision,
                            new String[]{data.getStringValue(0)}));
        }).enqueue();
    }

    /**
     * Only the manufacturer data for ID 0x4352 is checked, and any non-empty payload qualifies;
     * its bytes are kept in the WelScanResult. Returns null when that data is absent or empty.
     */
    public static WelScanResult isMicrotechCaliper(ScanResult result) {
        byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData(0x4352);
        if ((manufacturerData != null) && (manufacturerData.length > 0)) {
            return new WelScanResult(result, WelBluetoothDevice.DeviceType.MicrotechCaliper, manufacturerData);
        }
        return null;
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery,
     * receiving indication, etc
     */
    private class MicrotechCaliperBleManagerGattCallback extends BleManagerGattCallback {

        /**
         * Caches the characteristics used later; a device lacking any of the three services is
         * reported as not supported.
         */
        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService deviceDataService = gatt.getService(DATA_SERVICE);
            final BluetoothGattService batteryService = gatt.getService(SERVICE_BATTERY);
            final BluetoothGattService deviceInformationService = gatt.getService(DEVICE_INFORMATION_SERVICE);
            if (deviceDataService == null || batteryService == null || deviceInformationService == null) {
                return false;
            }

            dataCharacteristic = deviceDataService.getCharacteristic(DATA_CHARACTERISTIC);
            deviceConfigurationCharacteristic = deviceDataService.getCharacteristic(DEVICE_CONFIGURATION_CHARACTERISTIC);
            batteryLevelCharacteristic = batteryService.getCharacteristic(CHARACTERISTIC_BATTERY_LEVEL);
            firmwareRevisionCharacteristic = deviceInformationService.getCharacteristic(FIRMWARE_REVISION_CHARACTERISTIC);
            hardwareRevisionCharacteristic = deviceInformationService.getCharacteristic(HARDWARE_REVISION_CHARACTERISTIC);
            return true;
        }

        /**
         * Requests RSSI, and handleRssiUpdate schedules the next request, so one call starts a
         * cycle that repeats about every 500 ms.
         */
        public void readRemoteRssi() {
            // The int RSSI is narrowed to byte; dBm readings such as -67 lie in byte range and
            // keep their value.
            readRssi().with((device, rssi) ->  handleRssiUpdate(device, (byte)rssi)).enqueue();
        }

        private void handleRssiUpdate(BluetoothDevice device, byte rssi) {
            EventBus.getDefault().post(new WelBluetoothRssiEvent(rssi));

            // A Handler made here uses the calling thread's Looper, so the next read is posted
            // back onto that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    readRemoteRssi();
                }
            }, 500);
        }

        @Override
        protected void initialize() {
            // Cancels a timer left from an earlier connection before arming a fresh one; after a
            // disconnect the field is null.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Fires once after CONNECTION_TIMEOUT and writes the single byte 0x02 to the
            // configuration characteristic, unless a completed reading re-arms it first.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    byte[] msg = new byte[] {0x02};
                    writeCharacteristic(deviceConfigurationCharacteristic, msg).enqueue();
                }
            }, CONNECTION_TIMEOUT);

            // The atomic queue keeps the enable request from interleaving with other queued
            // requests; the callback below is attached without waiting for it.
            beginAtomicRequestQueue().add(enableNotifications(dataCharacteristic)).enqueue();
            setNotificationCallback(dataCharacteristic).with(new DataReceivedCallback() {
                @Override
                public void onDataReceived(final BluetoothDevice device, final Data data) {
                    // The payload is read as characters in wire order: seven header values, then a
                    // length, then that many characters of reading text. Each read advances one
                    // position, so removing one shifts every later field. ISO-8859-1 maps each
                    // byte to one character, so header bytes of 0x80 and above keep their value.
                    InputStreamReader sr=new InputStreamReader(
                            new ByteArrayInputStream(data.getValue()), StandardCharsets.ISO_8859_1);
                    try {
                        char readingChars[];
                        char status = (char) sr.read();
                        char header2 = (char) sr.read();
                        byte flags = (byte) sr.read();
                        char sign = (char) sr.read();
                        char exponent = (char) sr.read();
                        char serialNumberLength = (char) sr.read();
                        char deviceTimer = (char) sr.read();
                        // The length is narrowed to byte, so a value of 0x80 or above, or -1 at
                        // the end of the data, becomes negative; the array allocation then throws
                        // and control lands in the catch.
                        byte readingNumberLength = (byte) sr.read();
                        readingChars = new char[readingNumberLength];

                        sr.read(readingChars, 0 , readingNumberLength);

                        // Bit 1 marks a completed reading, bit 2 a negative value
                        boolean ideal = Util.isSet(flags, 0);
                        boolean done = Util.isSet(flags, 1);
                        boolean negative = Util.isSet(flags, 2);

                        // Readings without the done bit are parsed but otherwise ignored.
                        if (done) {
                            // Restarting the timer on each completed reading means the
                            // configuration write happens only after ten minutes with no completed
                            // reading.
                            timer.cancel();
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    byte[] msg = new byte[] {0x02};
                                    writeCharacteristic(deviceConfigurationCharacteristic, msg).enqueue();
                                }
                            }, CONNECTION_TIMEOUT);

                            String measurement = String.valueOf(readingChars);
                            // The position of the decimal point picks the unit: index 5, as in
                            // "00012.34", means millimetres; any other position, or none (-1),
                            // means inches.
                            int dp = measurement.indexOf(".");

                            // The sign comes from the flag, not the text: "00012.34" with bit 2
                            // set parses to -12.34.
                            Float measurementValue = Float.parseFloat(negative ? "-"+ measurement : measurement);

                            // Trace: -12.34f widens to a double near -12.3400001, and "%.2f"
                            // formats it back to "-12.34" mm.
                            if (dp == 5) {
                                lastMeasurement = generateMeasurement(measurementValue, true);
                            } else {
                                lastMeasurement = generateMeasurement(measurementValue, false);
                            }

                            // Posts the formatted value and its unit as a two-element string
                            // array.
                            EventBus.getDefault().post(
                                    new MicrotechCaliperBluetoothResponseEvent(getBluetoothDevice(),
                                            MicrotechCaliperBluetoothResponseEvent.ResponseType.Measurement,
                                            new String[]{lastMeasurement[0].getMeasurement(), lastMeasurement[0].getUnit()}));

                            Log.d("Measurement", String.valueOf(measurementValue));

                        }

                    } catch (Exception ex) {
                        // A read or parse failure is logged and the notification is dropped;
                        // lastMeasurement keeps its previous value.
                        Log.d("Microtech", ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
            // Starts the RSSI polling cycle once per initialization.
            readRemoteRssi();
        }

        @Override
        protected void onServicesInvalidated() {

        }

        @Override
        protected void onDeviceDisconnected() {
            // Stops a pending configuration write so it is not attempted after the link drops. The
            // timer is already null when a reconnect drops before initialize.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }
}
