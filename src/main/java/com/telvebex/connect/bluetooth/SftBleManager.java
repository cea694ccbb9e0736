/*
 * Runs a line-based text protocol with one Bluetooth LE device type, and parses what the device
 * sends back. Each command is an ASCII string ending in CR LF, written to RX_CHAR. Replies arrive
 * as notifications on TX_CHAR; onDataReceived joins them into whole lines, and processResponse
 * matches each line by prefix and posts EventBus events. The GATT callback caches both
 * characteristics, sets up the link, starts a repeating RSSI read and requests the firmware
 * version, serial number and calibration and check dates. The firmware version reply can start a
 * sync of the licence key with the local Repository. Measurement lines become formatted strings,
 * filtered by bit flags saved in SharedPreferences.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.telvebex.Util;
import com.telvebex.connect.deviceconfig.FirmwareUpdates;
import com.telvebex.connect.license.LicenseValidator;
import com.telvebex.database.DBLicenseKey;
import com.telvebex.database.Repository;
import com.telvebex.event.SftBluetoothMeasurementEvent;
import com.telvebex.event.SftBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothRssiEvent;
import com.telvebex.event.WelConnectErrorMessageEvent;
import com.telvebex.event.WelConnectMeasurementsEvent;
import com.telvebex.event.WelConnectRecordedMeasurementsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import no.nordicsemi.android.ble.PhyRequest;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the notification callback for TX_CHAR, so each notification's bytes reach
 * onDataReceived on this same instance.
 */
public class SftBleManager extends WelBleManager implements DataReceivedCallback, ProfileDataCallback {

    /**
     * Bit flags that are ORed together into the saved output format; for example 0x05 selects
     * g-force and kgf but not peak width.
     */
    public class RECORD_VALUE_OPTIONS {
        public static final int G_Force = 0x01;
        public static final int Peak_Width = 0x02;
        public static final int KGF = 0x04;
    }

    /**
     * Preference key for that bitmask; its default of 1 selects g-force only.
     */
    public static final String SFT_OUTPUT_FORMAT = "OutputFormat";
    public static final int SFT_OUTPUT_FORMAT_DEFAULT = 1;
    final String SFT_PREF_FILE_NAME = "SftPreferences";
    /**
     * Opens a private preference file that holds the recorded-value bitmask.
     */
    private SharedPreferences getSftSharedPreferences() {
        return getContext().getSharedPreferences(SFT_PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Compared with the first byte of the advertised manufacturer data in isSft.
     */
    public static final int HARDWARE_ID = 7;

    /**
     * getMinimumGForce returns one of these two floors depending on the firmware version
     * comparison.
     */
    private final float  G_FORCE_MINIMUM = 5.0f;
    private final float  G_FORCE_MINIMUM_PRE_1_0_21 = 10.0f;
    private final float  G_FORCE_MAXIMUM = 90.0f;

    /**
     * Commands are written to RX_CHAR, and replies and events come back as notifications on
     * TX_CHAR, both under SERVICE_UUID.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Set by isRequiredServiceSupported and set to null again on disconnect; every write goes
     * through rxCharacteristic.
     */
    private BluetoothGattCharacteristic rxCharacteristic, txCharacteristic;

    /**
     * Holds a reply of up to 10 * 1024 = 10240 bytes that may be spread over several
     * notifications; rxBufferIndex is both the next write slot and the count of bytes held.
     */
    private byte[] rxBuffer = new byte[10 * 1024];
    private int rxBufferIndex = 0;

    // Responses from SFT - notification
    private static final String RESPONSE_EVENT_BATTERY = "EVENT:BATTERY";
    /**
     * Unlike the EVENT strings, which may appear anywhere in a line, this prefix must start the
     * line, because processResponse uses regionMatches at offset 0.
     */
    private static final String RESPONSE_EVENT_MEASUREMENT = "MEASUREMENT:";
    private static final String RESPONSE_EVENT_MANUAL_SHUTDOWN = "EVENT:DEVICE REMOTELY DISCONNECTED";
    private static final String RESPONSE_ERROR = "ERROR:";

    // Dynamic device info
    private boolean skipDailyCheck = false;

    // Readings from SFT - notification
    public class Measurement {
        /**
         * Stores values already formatted as locale strings, so consumers show them as they are
         * and never parse them again.
         */
        public Measurement(String gForce, String peakWidth, String kgf) {
            this.gForce = gForce;
            this.peakWidth = peakWidth;
            this.kgf = kgf;
        }
        public String gForce;        // g
        public String peakWidth;    // ms
        public String kgf;          // kgf
    }
    /**
     * Starts as the zero reading built by reset, is replaced on every MEASUREMENT line, and is
     * what getLastDisplayedMeasurement shows.
     */
    private Measurement lastMeasurement;

    // Device readings - write
    private static final String COMMAND_END = "\r\n";
    private static final String COMMAND_READ_BATTERY_PERCENTAGE = "b";
    private static final String COMMAND_READ_CALIBRATION_DATE = "d";
    private static final String COMMAND_READ_CHECK_DATE = "cd";
    private static final String COMMAND_WRITE_CHECK_DATE = "CD,";
    private static final String COMMAND_READ_CLEAN_DATE = "cld";
    private static final String COMMAND_WRITE_CLEAN_DATE = "CLD,";
    private static final String COMMAND_READ_DEVICE_NAME = "dn";
    private static final String COMMAND_WRITE_DEVICE_NAME = "DN,";
    private static final String COMMAND_READ_VERSION = "v";
    private static final String COMMAND_READ_SERIAL_NUMBER = "s";
    private static final String COMMAND_READ_STATS = "st";
    private static final String COMMAND_READ_MINIMUM_GFORCE = "mig";
    private static final String COMMAND_WRITE_MINIMUM_GFORCE = "MIG,";
    private static final String COMMAND_READ_MAXIMUM_GFORCE = "mag";
    private static final String COMMAND_WRITE_MAXIMUM_GFORCE = "MAG,";
    private static final String COMMAND_READ_MINIMUM_PEAK_WIDTH = "miw";
    private static final String COMMAND_WRITE_MINIMUM_PEAK_WIDTH = "MIW,";
    private static final String COMMAND_READ_MAXIMUM_PEAK_WIDTH = "maw";
    private static final String COMMAND_WRITE_MAXIMUM_PEAK_WIDTH = "MAW,";
    private static final String COMMAND_START_DFU = "AT+USBUPDATE";
    private static final String COMMAND_READ_LICENCE_KEY = "lk";
    private static final String COMMAND_WRITE_LICENCE_KEY = "LK,";

    private Repository repository;
    private LifecycleService lifecycleService;
    /**
     * Starts true, so the first version reply after connecting may trigger a licence key read. The
     * licence reply branch clears it, so only one sync runs per arming.
     */
    private boolean checkLicenseKeyFlag = true;

    // Device Info
    private String firmwareVersion = "";
    private String serialNumber = "";
    private String calibrationDate = "";
    private String checkDate = "";

    /**
     * The service is kept as the LifecycleOwner for the LiveData observers in the licence sync;
     * reset runs last because generateMeasurement needs the context set up by super.
     */
    public SftBleManager(LifecycleService context) {
        super(context.getApplicationContext());
        lifecycleService = context;
        repository = new Repository(context.getApplicationContext());

        reset();
    }

    @Override
    public void reset() {
        // Builds a 0.0 g / 0.0 ms reading; 0.0 g converts to about 0.001 kgf, which shows as 0.00.
        lastMeasurement = generateMeasurement(0.0f, 0.0f);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new SftBleManagerGattCallback();
    }

    /**
     * Link setup callbacks: service discovery fills the characteristic fields, and initialize
     * sends the first requests.
     */
    private class SftBleManagerGattCallback extends BleManagerGattCallback {
        @Override
        protected void initialize() {
            // The atomic queue runs MTU, PHY and notification setup as one group with no other
            // requests mixed in. A failed MTU or PHY request is only logged, so devices without
            // 247-byte MTU or 2M PHY still connect.
            beginAtomicRequestQueue()
                    .add(requestMtu(247)
                            .with((device, mtu) -> log(Log.INFO, "MTU set to " + mtu))
                            .fail((device, status) -> log(Log.WARN, "Requested MTU not supported: " + status))
                    )
                    .add(setPreferredPhy(PhyRequest.PHY_LE_2M_MASK, PhyRequest.PHY_LE_2M_MASK, PhyRequest.PHY_OPTION_NO_PREFERRED)
                            .fail((device, status) -> log(Log.WARN, "Requested PHY not supported: " + status))
                    )
                    .add(enableNotifications(txCharacteristic))
                    .done(device -> log(Log.INFO, "Target initialized"))
                    .enqueue();

            // Sends TX notifications to onDataReceived. Notifications are enabled again here,
            // outside the atomic group.
            setNotificationCallback(txCharacteristic).with(SftBleManager.this);
            enableNotifications(txCharacteristic).enqueue();

            // The first RSSI read starts the polling cycle in handleRssiUpdate.
            readRssi().with((device, rssi) -> {
                handleRssiUpdate(device, (byte) rssi);
            }).enqueue();

            // These four reads go out in order, and their replies arrive later through
            // processResponse. The version reply may in turn send the licence key read.
            readFirmwareVersion();
            readSerialNumber();
            readCalibrationDate();
            readCheckDate();
        }

        @Override
        protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {

            // Returning false tells the connection code that the device is unsupported. Either
            // characteristic can still be null if the service lacks it.
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service != null) {
                rxCharacteristic = service.getCharacteristic(RX_CHAR);
                txCharacteristic = service.getCharacteristic(TX_CHAR);
            }
            return service != null;
        }

        @Override
        protected void onServicesInvalidated() {

        }

        @Override
        protected void onDeviceDisconnected() {
            // Clears the link state; the device info strings become null, not empty.
            rxCharacteristic = null;
            txCharacteristic = null;

            firmwareVersion = null;
            serialNumber = null;
            checkDate = null;
            calibrationDate = null;
        }

        @Override
        protected void onDeviceReady() {
        }

    }
    /**
     * Logs under this class's simple name instead of the default tag.
     */
    @Override
    public void log(int priority, @NonNull String message) {
        Log.println(priority, SftBleManager.class.getSimpleName(), message);
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public String getCalibrationDate() {
        return calibrationDate;
    }

    public boolean getSkipDailyCheck() {
        return skipDailyCheck;
    }

    public void setSkipDailyCheck(boolean skip) {
        skipDailyCheck = skip;
    }

    /**
     * Adds CR LF, so "MIG,20" goes out as the 8 bytes "MIG,20\r\n". split() lets the write be sent
     * in pieces when it is longer than one packet allows.
     */
    private void sendCommand(String command) {
        String cmd = command + COMMAND_END;
        writeCharacteristic(rxCharacteristic, cmd.getBytes()).split().enqueue();
    }

    public void readSerialNumber() {
        sendCommand(COMMAND_READ_SERIAL_NUMBER);
    }

    public void readBatteryPercentage() {
        sendCommand(COMMAND_READ_BATTERY_PERCENTAGE);
    }

    public void readCalibrationDate() {
        sendCommand(COMMAND_READ_CALIBRATION_DATE);
    }

    public void readCheckDate() {
        sendCommand(COMMAND_READ_CHECK_DATE);
    }

    /*
            CD,<date>\r\n
            Writes the last check date to the device, then reads it back.
        */
    public void writeCheckDate(String date) {
        // The write and the read-back are queued in order, so the echoed value comes back through
        // processResponse as a CheckDate event.
        sendCommand(COMMAND_WRITE_CHECK_DATE + date);
        readCheckDate();
    }

    public void readCleanDate() {
        sendCommand(COMMAND_READ_CLEAN_DATE);
    }

    /*
        CLD,<date>\r\n
        Writes the last clean date to the device, then reads it back.
    */
    public void writeCleanDate(String date) {
        sendCommand(COMMAND_WRITE_CLEAN_DATE + date);
        readCleanDate();
    }

    public void readDeviceName() {
        sendCommand(COMMAND_READ_DEVICE_NAME);
    }

    /*
       DN,<name>\r\n
       Writes the device name to the device, then reads it back.
     */
    public void writeDeviceName(String name) {
        sendCommand(COMMAND_WRITE_DEVICE_NAME + name);
        readDeviceName();
    }

    public void readFirmwareVersion() {
        sendCommand(COMMAND_READ_VERSION);
    }

    public void readStats() {
        sendCommand(COMMAND_READ_STATS);
    }

    public void readMinimumGForce() {
        sendCommand(COMMAND_READ_MINIMUM_GFORCE);
    }

    /*
    MIG,<value>\r\n
    Writes the minimum g-force, then reads it back.
    */
    public void writeMinimumGForce(int minimumGForce) {
        sendCommand(COMMAND_WRITE_MINIMUM_GFORCE + minimumGForce);
        readMinimumGForce();
    }

    public void readMaximumGForce() {
        sendCommand(COMMAND_READ_MAXIMUM_GFORCE);
    }

    /*
        MAG,<value>\r\n
        Writes the maximum g-force, then reads it back.
    */
    public void writeMaximumGForce(int maximumGForce) {
        sendCommand(COMMAND_WRITE_MAXIMUM_GFORCE + maximumGForce);
        readMaximumGForce();
    }

    public void readMinimumPeakWidth() {
        sendCommand(COMMAND_READ_MINIMUM_PEAK_WIDTH);
    }

    /*
       MIW,<value>\r\n
       Writes the minimum peak width, then reads it back.
   */
    public void writeMinimumPeakWidth(int minimumPeakWidth) {
        sendCommand(COMMAND_WRITE_MINIMUM_PEAK_WIDTH + minimumPeakWidth);
        readMinimumPeakWidth();
    }

    public void readMaximumPeakWidth() {
        sendCommand(COMMAND_READ_MAXIMUM_PEAK_WIDTH);
    }

    /*
      MAW,<value>\r\n
      Writes the maximum peak width, then reads it back.
    */
    public void writeMaximumPeakWidth(int maximumPeakWidth) {
        sendCommand(COMMAND_WRITE_MAXIMUM_PEAK_WIDTH + maximumPeakWidth);
        readMaximumPeakWidth();
    }

    public void writeStartDfu() {
        sendCommand(COMMAND_START_DFU);
    }

    public void readLicenceKey() {
        sendCommand(COMMAND_READ_LICENCE_KEY);
    }

    /*
          LK,<key>\r\n
          Writes the licence key to the device.
        */
    public void writeLicenceKey(String key) {
        // Unlike the other writes, no read-back follows, so no LicenseKey event confirms the
        // change.
        sendCommand(COMMAND_WRITE_LICENCE_KEY + key);
    }

    /**
     * Re-arms the sync, so the next licence reply is checked against the stored keys.
     */
    public void checkLicenseKey() {
        checkLicenseKeyFlag = true;
        sendCommand(COMMAND_READ_LICENCE_KEY);
    }

    /**
     * True only if the reply starts with the command and the next character is a comma. For
     * command "d", the reply "dn,x" fails because index 1 holds 'n'; likewise "st,..." is not
     * taken for "s". This is why each branch calls substring(command length + 1).
     */
    private boolean checkReadResponse(String response, String command) {
        if ((response.length() > command.length()) &&
                (response.charAt(command.length()) == ',') &&
                (response.startsWith(command))) {
            return true;
        }
        return false;
    }

    /**
     * Matches the event text anywhere in the line, not only at its start.
     */
    private boolean checkEventResponse(String response, String event) {
        if (response.contains(event)) {
            return true;
        }
        return false;
    }

    /**
     * Computes (g * 0.0342 + 0.045)^2.2; for 30 g this is 1.071^2.2, about 1.16 kgf.
     */
    public static float gforceToKgf(float gforce) {
        return (float)Math.pow((gforce * 0.0342f + 0.045f), (2.2f));
    }

    /**
     * The inverse of gforceToKgf. For 4 kgf, 4^(1/2.2) is about 1.878; minus 0.045 gives 1.833,
     * which divided by 0.0342 is about 53.6 g.
     */
    public static float kgfTogforce(float kgf) {
        return (float)(Math.pow(kgf, (1.0f / 2.2f)) - 0.045f) / 0.0342f;
    }

    /**
     * Formats with the app's current locale, so the decimal separator may be a comma. Any kgf
     * above 4.0, which is roughly above 53.6 g, is shown as "> 4.00" instead of its value.
     */
    private Measurement generateMeasurement(float gforce, float peakWidth) {
        String gforceStr = String.format(Util.getCurrentLocale(getContext()), "%.1f", gforce);
        String peakWidthStr = String.format(Util.getCurrentLocale(getContext()), "%.2f", peakWidth);
        double kgf = gforceToKgf(gforce);
        String kgfStr = String.format(Util.getCurrentLocale(getContext()), "%.2f", kgf);
        if (kgf > 4.0f) {
            kgfStr = String.format(Util.getCurrentLocale(getContext()), "> %.2f", 4.0f);
        }

        return new Measurement(gforceStr, peakWidthStr, kgfStr);
    }

    /**
     * Adds one entry for each set flag, in the order g-force, peak width, kgf; a bitmask with no
     * flags gives an empty array.
     */
    private WelConnectMeasurement[] generateRecordedMeasurements(Measurement measurement) {
        int outputFormat = getSelectedRecordedValues();

        List<WelConnectMeasurement> measurementList = new ArrayList<>();
        if (Util.isFlagSet(outputFormat, RECORD_VALUE_OPTIONS.G_Force)) {
            measurementList.add(new WelConnectMeasurement(measurement.gForce, "g-force", "g"));
        }
        if (Util.isFlagSet(outputFormat, RECORD_VALUE_OPTIONS.Peak_Width)) {
            measurementList.add(new WelConnectMeasurement(measurement.peakWidth, "Peak Width", "ms"));
        }
        if (Util.isFlagSet(outputFormat, RECORD_VALUE_OPTIONS.KGF)) {
            measurementList.add(new WelConnectMeasurement(measurement.kgf, "Kiwi kgf", "kgf"));
        }

        return measurementList.toArray(new WelConnectMeasurement[0]);
    }

    /**
     * If the KGF flag is set, only kgf is shown; otherwise g-force and/or peak width are. For
     * example 0x07 records all three values but shows only kgf.
     */
    private WelConnectMeasurement[] generateDisplayedMeasurements(Measurement measurement) {
        int outputFormat = getSelectedRecordedValues();

        List<WelConnectMeasurement> measurementList = new ArrayList<>();

        if (Util.isFlagSet(outputFormat, RECORD_VALUE_OPTIONS.KGF)) {
            measurementList.add(new WelConnectMeasurement(measurement.kgf, "Kiwi kgf", "kgf"));
        } else {
            if (Util.isFlagSet(outputFormat, RECORD_VALUE_OPTIONS.G_Force)) {
                measurementList.add(new WelConnectMeasurement(measurement.gForce, "g-force", "g"));
            }
            if (Util.isFlagSet(outputFormat, RECORD_VALUE_OPTIONS.Peak_Width)) {
                measurementList.add(new WelConnectMeasurement(measurement.peakWidth, "Peak Width", "ms"));
            }
        }

        return measurementList.toArray(new WelConnectMeasurement[0]);
    }

    /**
     * Tests are made in a fixed order and the first match handles the line. Unmatched lines and
     * measurement lines return false, and the caller ignores the result.
     */
    private boolean processResponse(String response) {

        if (checkReadResponse(response, COMMAND_READ_SERIAL_NUMBER)) {
            // The offset 2 skips "s,", the echoed command and its comma.
            serialNumber = response.substring(2);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.SerialNumber, new String[]{serialNumber}));
            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_CHECK_DATE)) {
            checkDate = response.substring(3);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.CheckDate, new String[]{checkDate}));
            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_CLEAN_DATE)) {
            String cleanDate = response.substring(4);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.CleanDate, new String[]{cleanDate}));
            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_BATTERY_PERCENTAGE)) {
            // Pattern.quote is needed because a bare "|" is regex alternation and would split
            // between every character. The raw fields are posted first, then a single summary
            // value.
            String[] batteryReadings = response.substring(2).split(Pattern.quote("|"));
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.BatteryPercentage, batteryReadings));

            String batteryPercent;
            // On firmware whose version contains "1.0.17", field 0 holds either the percentage or
            // CHARGING. Otherwise field 2 holds the charge state and field 0 the percentage, so at
            // least three fields are expected.
            if (getFirmwareVersion().contains("1.0.17")) {
                if (batteryReadings[0].equals("CHARGING")) {
                    batteryPercent = "CHARGING";
                } else {
                    batteryPercent = batteryReadings[0];
                }
            } else {
                if (batteryReadings[2].equals("CHARGING")) {
                    batteryPercent = "CHARGING";
                } else if (batteryReadings[2].equals("CHARGED")) {
                    batteryPercent = "CHARGED";
                } else {
                    batteryPercent = batteryReadings[0];
                }
            }

            EventBus.getDefault().post(new WelBluetoothResponseEvent(getBluetoothDevice(),
                    WelBluetoothResponseEvent.ResponseType.BatteryPercentage, new String[]{batteryPercent}));
            return true;
        }

        // The version is stored before the licence check, because compareVersions reads the new
        // firmwareVersion.
        if (checkReadResponse(response, COMMAND_READ_VERSION)) {
            String version = response.substring(2);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.FirmwareVersion, new String[]{version}));
            firmwareVersion = version;
            if (checkLicenseKeyFlag) {
                if (FirmwareUpdates.compareVersions(firmwareVersion, "1.0.18") <= 0) {
                    readLicenceKey();
                }
            }
            return true;
        }

        // The offset 3 skips "lk,". The LicenseKey event is posted whether or not a sync was
        // armed.
        if (checkReadResponse(response, COMMAND_READ_LICENCE_KEY)) {
            final String responseValue = response.substring(3);
            if (checkLicenseKeyFlag) {
                checkLicenseKeyFlag = false;
                LiveData<List<DBLicenseKey>> dbLicenseKeys = repository.getAllLicenseKeys();
                // If the device has a key, the stored keys are checked once and the key is
                // inserted if it is not already there. Each observer removes itself after its
                // first onChanged, so it runs only once.
                if (!responseValue.equals("")) {
                    final LiveData<List<DBLicenseKey>> licenseKeys = repository.getAllLicenseKeys();
                    licenseKeys.observe(lifecycleService, new Observer<List<DBLicenseKey>>() {
                        @Override
                        public void onChanged(List<DBLicenseKey> storedKeys) {
                            boolean found = false;
                            for (DBLicenseKey licenseKey : storedKeys) {
                                if (licenseKey.key.equals(responseValue)) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                DBLicenseKey newLicenseKey = new DBLicenseKey(responseValue);
                                repository.insert(newLicenseKey);

                                Toast.makeText(getContext(), "Licence key added from SFT", Toast.LENGTH_LONG).show();
                            }
                            licenseKeys.removeObserver(this);
                        }
                    });
                } else {
                    // If the device has no key, the first stored key that LicenseValidator accepts
                    // for this device's address is written to it.
                    dbLicenseKeys.observe(lifecycleService, new Observer<List<DBLicenseKey>>() {
                        @Override
                        public void onChanged(List<DBLicenseKey> licenseKeys) {
                            for (DBLicenseKey licenseKey : licenseKeys) {
                                LicenseValidator.KeyType keyType = LicenseValidator.validateKey(licenseKey.key, getBluetoothDevice().getAddress());
                                if (keyType != LicenseValidator.KeyType.Invalid) {
                                    writeLicenceKey(licenseKey.key);

                                    Toast.makeText(getContext(), "Licence key saved to SFT", Toast.LENGTH_LONG).show();
                                    break;
                                }
                            }

                            dbLicenseKeys.removeObserver(this);
                        }
                    });

                }
            }

            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.LicenseKey, new String[]{responseValue}));

            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_CALIBRATION_DATE)) {
            calibrationDate = response.substring(2);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.CalibrationDate, new String[]{calibrationDate}));
            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_DEVICE_NAME)) {
            String deviceName = response.substring(3);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.DeviceName, new String[]{deviceName}));
            return true;
        }

        // These four-letter reply prefixes, such as "mig,", need offset 4.
        if (checkReadResponse(response, COMMAND_READ_MINIMUM_GFORCE)) {
            String minimumGforce = response.substring(4);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.MinimumGForce, new String[]{minimumGforce}));
            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_MAXIMUM_GFORCE)) {
            String maximumGforce = response.substring(4);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.MaximumGForce, new String[]{maximumGforce}));
            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_MINIMUM_PEAK_WIDTH)) {
            String minimumPeakWidth = response.substring(4);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.MinimumPeakWidth, new String[]{minimumPeakWidth}));
            return true;
        }

        if (checkReadResponse(response, COMMAND_READ_MAXIMUM_PEAK_WIDTH)) {
            String maximumPeakWidth = response.substring(4);
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.MaximumPeakWidth, new String[]{maximumPeakWidth}));
            return true;
        }

        // Posts the whole line, not just the event text.
        if (checkEventResponse(response, RESPONSE_EVENT_MANUAL_SHUTDOWN)) {
            EventBus.getDefault().post(new SftBluetoothResponseEvent(getBluetoothDevice(),
                    SftBluetoothResponseEvent.ResponseType.ManualShutdown, new String[]{response}));
            return true;
        }

        // A battery event carries no value itself; it only sends a read, whose reply is handled by
        // the battery branch above.
        if (checkEventResponse(response, RESPONSE_EVENT_BATTERY)) {
            // Read battery level
            readBatteryPercentage();
            return true;
        }

        // Field 0 is g-force and field 1 is peak width, parsed with Float.parseFloat, which always
        // expects '.' as the decimal point. For example "MEASUREMENT:30.0|1.25" has two fields,
        // takes the else path, and records and shows 30.0 g, 1.25 ms and 1.16 kgf.
        if (response.regionMatches(0, RESPONSE_EVENT_MEASUREMENT, 0, RESPONSE_EVENT_MEASUREMENT.length())) {
            // Read measurement
            String[] measurementReadings = response.substring(RESPONSE_EVENT_MEASUREMENT.length()).split(Pattern.quote("|"));
            lastMeasurement = generateMeasurement(Float.parseFloat(measurementReadings[0]), Float.parseFloat(measurementReadings[1]));

            // A fifth field carries a "TYPE:text" message. A WARNING is shown but not recorded,
            // any other type is neither shown nor recorded, and the message is posted in every
            // case. lastMeasurement is replaced either way.
            if (measurementReadings.length >= 5) {
                String[] errorWarning = measurementReadings[4].split(Pattern.quote(":"));
                if (errorWarning[0].equals("WARNING")) {
                    EventBus.getDefault().post(new SftBluetoothMeasurementEvent(lastMeasurement));

                    WelConnectMeasurement[] displayedMeasurements = generateDisplayedMeasurements(lastMeasurement);
                    EventBus.getDefault().post(new WelConnectMeasurementsEvent(displayedMeasurements));
                }

                EventBus.getDefault().post(new WelConnectErrorMessageEvent(measurementReadings[4]));
            }
            else {
                EventBus.getDefault().post(new SftBluetoothMeasurementEvent(lastMeasurement));

                WelConnectMeasurement[] recordedMeasurements = generateRecordedMeasurements(lastMeasurement);
                EventBus.getDefault().post(new WelConnectRecordedMeasurementsEvent(recordedMeasurements));

                WelConnectMeasurement[] displayedMeasurements = generateDisplayedMeasurements(lastMeasurement);
                EventBus.getDefault().post(new WelConnectMeasurementsEvent(displayedMeasurements));
            }
        }

        return false;
    }

    /**
     * One notification may hold part of a line or several lines, so bytes are added one at a time.
     * Each CR LF ends a line, which is turned into a String without the CR LF and passed on.
     */
    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        byte[] buffer = data.getValue();

        for (int index = 0; index < buffer.length; index++) {
            // On overflow the partial line is dropped, and the current byte starts a new line at
            // index 0.
            if (rxBufferIndex >= rxBuffer.length) {
                log(Log.WARN, "Response exceeds receive buffer, discarding");
                rxBufferIndex = 0;
            }
            rxBuffer[rxBufferIndex++] = buffer[index];

            if ((rxBufferIndex >= 2) && (rxBuffer[rxBufferIndex - 1] == '\n') && (rxBuffer[rxBufferIndex - 2] == '\r')) {
                String response = new String(rxBuffer, 0, rxBufferIndex - 2);

                processResponse(response);

                rxBufferIndex = 0;
            }
        }
    }

    /**
     * Unlike sendCommand, adds no CR LF, so the caller must supply the terminator.
     */
    public void sendData(String command) {
        writeCharacteristic(rxCharacteristic, command.getBytes()).split().enqueue();
    }

    public void readRemoteRssi() {
        readRssi().with((device, rssi) -> {
            handleRssiUpdate(device, (byte) rssi);
        }).enqueue();
    }

    /**
     * Posts the value, then reads again 500 ms later, so readRemoteRssi and this method keep
     * calling each other. The no-argument Handler posts to the calling thread's Looper.
     */
    private void handleRssiUpdate(BluetoothDevice device, byte rssi) {
        EventBus.getDefault().post(new WelBluetoothRssiEvent(rssi));

        Handler handler = new Handler();
        Runnable checkRssi = new Runnable() {
            public void run() {
                readRemoteRssi();
            }
        };
        handler.postDelayed(checkRssi, 500);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SFT;
    }

    @Override
    public String getDeviceTypeName() {
        return "SFT";
    }

    /**
     * Returns the RECORD_VALUE_OPTIONS bitmask, or 1 (g-force only) if none is saved.
     */
    public int getSelectedRecordedValues() {
        return getSftSharedPreferences().getInt(SFT_OUTPUT_FORMAT, SFT_OUTPUT_FORMAT_DEFAULT);
    }

    /**
     * commit writes synchronously, so the next getSelectedRecordedValues call already sees the new
     * mask.
     */
    public void setSelectedRecordedValues(int itemValueInt) {
        SharedPreferences.Editor editor = getSftSharedPreferences().edit();
        editor.putInt(SFT_OUTPUT_FORMAT, itemValueInt);
        editor.commit();
    }

    /**
     * Uses the same labels and order as generateRecordedMeasurements, so these names line up with
     * the recorded values.
     */
    @Override
    public String[] getRecordedValueTypes() {
        List<String> measurementList = new ArrayList<>();
        int selectedValues = getSelectedRecordedValues();
        if ((selectedValues & RECORD_VALUE_OPTIONS.G_Force) == RECORD_VALUE_OPTIONS.G_Force) {
            measurementList.add("g-force");
        }
        if ((selectedValues & RECORD_VALUE_OPTIONS.Peak_Width) == RECORD_VALUE_OPTIONS.Peak_Width) {
            measurementList.add("Peak Width");
        }
        if ((selectedValues & RECORD_VALUE_OPTIONS.KGF) == RECORD_VALUE_OPTIONS.KGF) {
            measurementList.add("Kiwi kgf");
        }
        return measurementList.toArray(new String[0]);
    }

    @Override
    public WelConnectMeasurement[] getLastDisplayedMeasurement() {
        return generateDisplayedMeasurements(lastMeasurement);
    }

    /**
     * Returns 5 g when compareVersions against SFT_FIRMWARE_VERSION_5G_MINIMUM is at most 0, and
     * 10 g otherwise.
     */
    public float getMinimumGForce() {
        if (FirmwareUpdates.compareVersions(getFirmwareVersion(), FirmwareUpdates.SFT_FIRMWARE_VERSION_5G_MINIMUM) <= 0) {
            return G_FORCE_MINIMUM;
        } else {
            return G_FORCE_MINIMUM_PRE_1_0_21;
        }
    }

    public float getMaximumGForce() {
        return G_FORCE_MAXIMUM;
    }

    /**
     * A device named "SFT DFU" is reported as being in DFU mode, with no manufacturer data.
     * Otherwise the manufacturer data under id 5145 must start with HARDWARE_ID. A device with no
     * name, or that fails both checks, gives null.
     */
    public static WelScanResult isSft(ScanResult result) {
        if (result.getDevice().getName() != null) {
            if (result.getDevice().getName().equals("SFT DFU")) {
                // Device in DFU mode
                return new WelScanResult(result, WelBluetoothDevice.DeviceType.SFT_DFU, null);
            }
            else {
                // Parse manufacturer data and look for SFT
                byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData(5145);
                if (manufacturerData != null && manufacturerData.length > 0) {
                    if (manufacturerData[0] == HARDWARE_ID) {
                        Log.d("BLE", "SftBluetoothDeviceAdvertisementEvent");
                        return new WelScanResult(result, WelBluetoothDevice.DeviceType.SFT, manufacturerData);
                    }
                }

            }
        }

        return null;
    }
}
