/*
 * Drives a measuring device over a BLE serial-style service by writing text commands terminated by
 * CR LF to one characteristic and receiving replies as notifications on another. Incoming bytes
 * are joined into lines in a shared buffer. Each complete line is matched by its prefix and posted
 * on the EventBus as a typed response event. Service discovery caches both characteristics, and
 * disconnection clears them. Once connected, initialize negotiates link settings, turns on
 * notifications, starts a repeating RSSI poll and asks for stats and the last measurement. The
 * static isFdm helper classifies scan results before any connection exists.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telvebex.Util;
import com.telvebex.event.FdmBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothRssiEvent;

import java.util.UUID;
import java.util.regex.Pattern;

import no.nordicsemi.android.ble.PhyRequest;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"SpellCheckingInspection", "CatchAndPrintStackTrace"})
public class FdmBleManager extends WelBleManager implements DataReceivedCallback, ProfileDataCallback {
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    // Set in isRequiredServiceSupported and cleared in onDeviceDisconnected; sendCommand writes to
    // rxCharacteristic, and txCharacteristic is the notification source.
    private BluetoothGattCharacteristic rxCharacteristic;
    private BluetoothGattCharacteristic txCharacteristic;

    // Compared with the first byte of the advertised manufacturer data in isFdm.
    public static final int HARDWARE_ID = 8;

    // Returned by getLastDisplayedMeasurement; reset replaces it with a single zero reading.
    private WelConnectMeasurement[] lastMeasurement;

    // Holds the bytes of the current unfinished line across notifications, so a line split over
    // several packets is still parsed whole; rxBufferIndex is both the fill length and the next
    // write position.
    private byte[] rxBuffer = new byte[10240];
    private int rxBufferIndex = 0;

    // reset runs here so that lastMeasurement is non-null before any connection.
    public FdmBleManager(@NonNull final Context context) {
        super(context);
        reset();
    }

    @Override
    public void reset() {
        // Initialise with zero measurement
        lastMeasurement = generateMeasurement(0);
    }

    // Builds a one-element array with the value at three decimals and unit "mm"; 0 gives "0.000",
    // or "0,000" in a locale that uses a decimal comma.
    private WelConnectMeasurement[] generateMeasurement(final double val) {
        WelConnectMeasurement[] measurement = new WelConnectMeasurement[1];

        final String valString = String.format(Util.getCurrentLocale(getContext()),
                "%.3f", val);
        measurement[0] = new WelConnectMeasurement(valString, "", "mm");

        return measurement;
    }

    @Override
    public WelBleManager.DeviceType getDeviceType() {
        return WelBleManager.DeviceType.FDM;
    }

    @Override
    public String getDeviceTypeName() {
        return "FDM";
    }

    @Override
    public String[] getRecordedValueTypes() {
        // One label, matching the single entry that generateMeasurement produces.
        return new String[]{ "Diameter (mm)" };
    }

    @Override
    public WelConnectMeasurement[] getLastDisplayedMeasurement() {
        return lastMeasurement;
    }

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new FdmBleManagerGattCallback();
    }

    /**
     * BluetoothGatt callbacks object.
     */
    private class FdmBleManagerGattCallback extends BleManagerGattCallback {
        /**
         * Service discovery has completed when this runs, so the characteristic lookups below see
         * the device's final layout.
         */
        @Override
        protected boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
            // If the service is absent the device is reported as not supported.
            final BluetoothGattService service = gatt.getService(SERVICE_UUID);

            if (service != null) {
                rxCharacteristic = service.getCharacteristic(RX_CHAR);
                txCharacteristic = service.getCharacteristic(TX_CHAR);
            }

            return service != null;
        }

        @Override
        protected void initialize() {
            // The atomic queue runs these requests in order without other queued requests running
            // between them; MTU 247 leaves 244 bytes of payload per packet, and a rejected MTU or
            // PHY is only logged.
            beginAtomicRequestQueue()
                    .add(requestMtu(247) // Remember, GATT needs 3 bytes extra. This will allow packet size of 244 bytes.
                            .with((device, mtu) -> log(Log.INFO, "MTU set to " + mtu))
                            .fail((device, status) -> log(Log.WARN,
                                    "Requested MTU not supported: " + status)))
                    .add(setPreferredPhy(PhyRequest.PHY_LE_2M_MASK, PhyRequest.PHY_LE_2M_MASK,
                            PhyRequest.PHY_OPTION_NO_PREFERRED)
                            .fail((device, status) -> log(Log.WARN,
                                    "Requested PHY not supported: " + status)))
                    .add(enableNotifications(txCharacteristic)
                    )
                    .done(device -> log(Log.INFO, "Target initialized"))
                    .enqueue();

            // Routes every TX notification to onDataReceived on the outer manager, which does the
            // line reassembly.
            setNotificationCallback(txCharacteristic).with(FdmBleManager.this);
            enableNotifications(txCharacteristic).enqueue();

            // Read initial RSSI
            readRssi().with((device, rssi) -> handleRssiUpdate(device, (byte) rssi)).enqueue();

            // These writes are enqueued after the requests above, so their replies arrive through
            // the notification callback set just before.
            readStats();
            readLastMeasurement();
        }

        @Override
        protected void onDeviceDisconnected() {
            // Dropped so references from the closed GATT session are not reused.
            rxCharacteristic = null;
            txCharacteristic = null;
        }

        @Override
        protected void onDeviceReady() {
        }

        @Override
        protected void onServicesInvalidated() {
        }
    }

    // Starts a poll loop: the success callback calls handleRssiUpdate, which schedules this method
    // again, so polling goes on only while reads keep succeeding.
    public void readRemoteRssi() {
        readRssi().with((device, rssi) -> handleRssiUpdate(device, (byte) rssi)).enqueue();
    }

    // Posts the reading first, then schedules the next read; for example, readings come roughly
    // every 500 ms plus the read time.
    private void handleRssiUpdate(@NonNull final BluetoothDevice device, final byte rssi) {
        EventBus.getDefault().post(new WelBluetoothRssiEvent(rssi));

        // The no-argument Handler binds to the looper of the thread that runs this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                readRemoteRssi();
            }
        }, 500);
    }

    /**
     * Format guide:
     * Each command is written to the RX characteristic terminated by \r\n.
     * Responses arrive as notifications on the TX characteristic, each terminated by \r\n.
     * Read responses have the form "<command>,<value>"; multi-value responses separate values with '|'.
     */

    private static final String COMMAND_READ_FIRMWARE_VERSION = "v";
    private static final String COMMAND_READ_SERIAL_NUMBER = "s";
    private static final String COMMAND_READ_BATTERY_PERCENTAGE = "b";
    private static final String COMMAND_READ_DEVICE_NAME = "dn";
    private static final String COMMAND_READ_MIN = "min";
    private static final String COMMAND_READ_MAX = "max";
    private static final String COMMAND_READ_STATS = "st";
    private static final String COMMAND_READ_LAST_MEASUREMENT = "lm";
    private static final String COMMAND_WRITE_DEVICE_NAME = "DN,";
    private static final String COMMAND_WRITE_MIN = "MIN,";
    private static final String COMMAND_WRITE_MAX = "MAX,";
    /** Starts the firmware update mode. */
    private static final String COMMAND_START_DFU = "AT+USBUPDATE";

    private static final String COMMAND_END = "\r\n";

    // Event notifications
    private static final String RESPONSE_ZEROED = "EVENT:ZEROED";
    private static final String RESPONSE_EVENT_DISPLAY = "DISPLAY:";
    private static final String RESPONSE_EVENT_MEASUREMENT = "MEASUREMENT:";
    private static final String RESPONSE_ERROR_MAGNETIC_FIELD_STRENGTH_RED = "ERROR:MAGNETIC FIELD STRENGTH RED";

    // Appends CR LF and converts the text with the platform default charset; split() breaks writes
    // larger than the MTU into several packets. For example, "st" goes out as the 4 bytes
    // "st\r\n".
    private void sendCommand(@NonNull final String command) {
        final String commandEnd = command + COMMAND_END;
        writeCharacteristic(rxCharacteristic, (commandEnd).getBytes())
                .split()
                .enqueue();
    }

    public void readFirmwareVersion() {
        sendCommand(COMMAND_READ_FIRMWARE_VERSION);
    }

    public void readSerialNumber() {
        sendCommand(COMMAND_READ_SERIAL_NUMBER);
    }

    public void readBatteryPercentage() {
        sendCommand(COMMAND_READ_BATTERY_PERCENTAGE);
    }

    public void readDeviceName() {
        sendCommand(COMMAND_READ_DEVICE_NAME);
    }

    // Reading back right after the write makes the device report the name it actually stored as a
    // DeviceName event.
    public void writeDeviceName(@NonNull final String name) {
        sendCommand(COMMAND_WRITE_DEVICE_NAME + name);
        readDeviceName();
    }

    public void readMin() {
        sendCommand(COMMAND_READ_MIN);
    }

    // For example, writeMin("1.5") sends "MIN,1.5\r\n" followed by "min\r\n".
    public void writeMin(@NonNull final String min) {
        sendCommand(COMMAND_WRITE_MIN + min);
        readMin();
    }

    public void readMax() {
        sendCommand(COMMAND_READ_MAX);
    }

    public void writeMax(@NonNull final String max) {
        sendCommand(COMMAND_WRITE_MAX + max);
        readMax();
    }

    // Sent alone with no read-back, since no reply is parsed for this command.
    public void writeStartDfu() {
        sendCommand(COMMAND_START_DFU);
    }

    public void readStats() {
        sendCommand(COMMAND_READ_STATS);
    }

    public void readLastMeasurement() {
        sendCommand(COMMAND_READ_LAST_MEASUREMENT);
    }

    // Accepts "<command>,<value>" with a non-empty value. For "b,87" and "b", the length 4 is
    // greater than 2 and charAt(1) is ',', so it matches. "b," fails the length test. "st,..."
    // never matches "s" because charAt(1) is 't'.
    private boolean checkReadResponse(@NonNull final String response, @NonNull final String expectedCommand) {
        return (response.length() > (expectedCommand.length() + 1) &&
                (response.charAt(expectedCommand.length())  == ',' && response.startsWith(expectedCommand)));
    }

    // Matches only the whole line, unlike the prefix tests used for the other events.
    private boolean checkEventResponse(@NonNull final String response, @NonNull final String expectedEvent) {
        if (response.equals(expectedEvent)) return true;
        return false;
    }

    // Event prefixes are tested first, then read replies. Each substring offset is the command
    // length plus one for the comma, e.g. "min,0.50" gives substring(4) = "0.50". Matching is
    // case-sensitive. The return value reports whether the line was recognised; the caller ignores
    // it.
    private boolean processResponse(@NonNull final String response) {

        // Pattern.quote is needed because a bare "|" is regex alternation and would split between
        // every character; "MEASUREMENT:1.234|5" yields ["1.234", "5"].
        if (response.regionMatches(0, RESPONSE_EVENT_MEASUREMENT, 0, RESPONSE_EVENT_MEASUREMENT.length())) {
            final String[] items = response.substring((RESPONSE_EVENT_MEASUREMENT.length())).split(Pattern.quote("|"));
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.Measurement, items));
            return true;
        } else if (response.regionMatches(0, RESPONSE_EVENT_DISPLAY, 0, RESPONSE_EVENT_DISPLAY.length())) {
            final String[] items = response.substring((RESPONSE_EVENT_DISPLAY.length())).split(Pattern.quote("|"));
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.UpdateDisplay, items));
            return true;
        } else if (response.regionMatches(0, RESPONSE_ZEROED, 0, RESPONSE_ZEROED.length())) {
            final String val = response.substring(RESPONSE_ZEROED.length());
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.Zeroed, new String[]{val}));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_SERIAL_NUMBER)) {
            final String val = response.substring(2);
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.SerialNumber, new String[]{val}));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_BATTERY_PERCENTAGE)) {
            // Posted twice, as the device-specific event and as the generic one, so listeners of
            // either type receive the battery level.
            final String[] items = response.substring(2).split(Pattern.quote("|"));
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.BatteryPercentage, items));
            EventBus.getDefault().post(new WelBluetoothResponseEvent(getBluetoothDevice(), WelBluetoothResponseEvent.ResponseType.BatteryPercentage, items));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_FIRMWARE_VERSION)) {
            final String val = response.substring(2);
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.FirmwareVersion, new String[]{val}));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_DEVICE_NAME)) {
            final String val = response.substring(3);
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.DeviceName, new String[]{val}));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_MIN)) {
            final String val = response.substring(4);
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.Minimum, new String[]{val}));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_MAX)) {
            final String val = response.substring(4);
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.Maximum, new String[]{val}));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_STATS)) {
            final String val = response.substring(3);
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.Stats, val.split(Pattern.quote("|"))));
            return true;
        } else if (checkReadResponse(response, COMMAND_READ_LAST_MEASUREMENT)) {
            final String val = response.substring(3);
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.LastMeasurement, val.split(Pattern.quote("|"))));
            return true;
        } else if (checkEventResponse(response, RESPONSE_ERROR_MAGNETIC_FIELD_STRENGTH_RED)) {
            // This event carries null instead of an item array, so its listeners must not read the
            // items.
            EventBus.getDefault().post(new FdmBluetoothResponseEvent(getBluetoothDevice(), FdmBluetoothResponseEvent.ResponseType.ErrorPosition, null));
            return true;
        }
        return false;
    }

    // Appends each byte and cuts a line when the last two bytes are CR then LF. The line is
    // decoded without its terminator using the default charset. One packet may hold several lines,
    // and a line may span several packets: "b,8" then "7\r\n" yields processResponse("b,87") and
    // resets the index to 0. A lone LF without a CR before it keeps accumulating.
    @Override
    public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        final byte[] bytes = data.getValue();

        for (int i = 0; i < bytes.length; i++) {
            if (rxBufferIndex >= rxBuffer.length) {
                // Line does not fit in the buffer; drop it and start over
                rxBufferIndex = 0;
            }
            rxBuffer[rxBufferIndex++] = bytes[i];
            if (rxBufferIndex >= 2) {
                if (rxBuffer[rxBufferIndex - 1] == '\n') {
                    if (rxBuffer[rxBufferIndex - 2] == '\r') {
                        processResponse(new String(rxBuffer, 0, rxBufferIndex - 2));
                        rxBufferIndex = 0;
                    }
                }
            }
        }
    }

    // Returns a DFU-type result for the name "SFT DFU" with no manufacturer data. Otherwise it
    // returns an FDM result when the manufacturer data under identifier 5145 starts with
    // HARDWARE_ID. An unnamed device, or one with no matching data, gives null.
    public static WelScanResult isFdm(@NonNull ScanResult scanResult) {
        if (scanResult.getDevice().getName() != null) {

            if (scanResult.getDevice().getName().equals("SFT DFU")) {
                return new WelScanResult(scanResult, WelBluetoothDevice.DeviceType.FDM_DFU, null);
            } else {
                // Only the first byte is checked, but the whole array is passed on with the
                // result.
                final byte[] manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData(5145);

                if (manufacturerData != null && manufacturerData.length > 0) {
                    if (manufacturerData[0] == HARDWARE_ID) {
                        Log.d("BLE", "SftBluetoothDeviceAdvertisementEvent");
                        return new WelScanResult(scanResult, WelBluetoothDevice.DeviceType.FDM, manufacturerData);
                    }
                }
            }
        }
        return null;
    }
}
