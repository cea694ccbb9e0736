/*
 * Manages one Bluetooth Low Energy measuring device: discovery scans that pass advertisements to
 * registered handlers, a connect path that scans for one address and opens GATT to it, and the
 * subscribe and read cycle once services are found. Connecting runs from connectBLEBluetoothDevice
 * through connectBLEScanCallback into bluetoothGattCallback. That callback enables indications on
 * the measurement characteristic, polls battery and serial number, and turns each notification
 * into a MeasurementEvent call. Connection state lives in shared fields (deviceBluetoothGatt,
 * deviceMacAddress, connected, connecting, timer) that clearPreviousConnection resets. While
 * deviceMacAddress is non-null every drop starts a new scan, and only disconnect clears it.
 * Adapter on and off broadcasts reconnect to the address saved by pairDevice or tear the link
 * down, and destroy unregisters receivers and stops timers and scans.
 */
package com.telvebex.connect.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telvebex.connect.utility.BLEBluetoothCaliper;
import com.telvebex.connect.utility.PreferenceNameHolder;
import com.telvebex.event.BluetoothAdapterStateEvent;
import com.telvebex.event.BluetoothBatteryLevelEvent;
import com.telvebex.event.BluetoothScanEvent;
import com.telvebex.event.BluetoothSerialNumberEvent;
import com.telvebex.event.MeasurementEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.greenrobot.eventbus.EventBus;

public class BluetoothManager {

    /**
     * Length of a discovery scan started by startScanning, in milliseconds (30 s); when it runs
     * out the scan stops and a COMPLETE scan event is posted.
     */
    public static final long SCAN_PERIOD = 30000;

    // Adapter state changes
    private final BroadcastReceiver bluetoothAdapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Receives the three adapter actions registered in the constructor; any other action
            // matches no branch and is ignored.
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {

                    // Turning the adapter on reconnects to the saved default address, if there is
                    // one, before listeners hear ENABLED.
                    case BluetoothAdapter.STATE_ON:
                        connectDefaultDevice();
                        EventBus.getDefault().post(new BluetoothAdapterStateEvent(BluetoothAdapterStateEvent.BluetoothAdapterStateEventType.ENABLED));
                        break;

                    // DISABLED is posted first, then the GATT handle and timers are released;
                    // deviceMacAddress is left as it was.
                    case BluetoothAdapter.STATE_OFF:

                        EventBus.getDefault().post(new BluetoothAdapterStateEvent(BluetoothAdapterStateEvent.BluetoothAdapterStateEventType.DISABLED));
                        clearPreviousConnection();

                        break;
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {

                Log.d("BLE", "Scanning Started");

            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {

                Log.d("BLE", "Scanning Finished");

            }
        }
    };
    private final UUID SERVICE_BATTERY = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb"); // Battery Service Id
    private final UUID CHARACTERISTIC_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"); // Battery Characteristic Id
    private final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private final UUID DEVICE_INFORMATION_SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    private final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // SYLVAC - Id's
    private final UUID SYLVAC_SERVICE = UUID.fromString("c1b25000-caaf-6d0e-4c33-7dae30052840");
    private final UUID SYLVAC_MEASUREMENT_CHARACTERISTIC = UUID.fromString("c1b25010-caaf-6d0e-4c33-7dae30052840");
    private final UUID SYLVAC_SERVICE_JB = UUID.fromString("00005000-0000-1000-8000-00805f9b34fb");
    private final UUID SYLVAC_LIVE_READING_CHARACTERISTIC = UUID.fromString("00005020-0000-1000-8000-00805f9b34fb");
    private final UUID SYLVAC_CONFIG_CHARACTERISTIC = UUID.fromString("00005021-0000-1000-8000-00805f9b34fb");
    /**
     * Separate callbacks and scanners keep the discovery scan and the connect scan apart, so
     * stopping one does not stop the other.
     */
    private ScanCallback findDevicesBLEScanCallback;
    private ScanCallback connectBLEScanCallback;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds the pending idle-connection timeout; it is cleared on teardown and replaced on every
     * setup and every notification.
     */
    private Handler checkConnectionHandler = new Handler();
    /**
     * Holds the pending stop for the connect scan, posted by connectBLEBluetoothDevice.
     */
    private Handler deviceSearchTimeout = new Handler();
    private MeasurementEvent measurementEventHandler;
    /**
     * 20 000 ms for the connect scan; CONNECTION_TIMEOUT is 10 * 60 * 1000 = 600 000 ms, ten
     * minutes without a notification before the link is dropped.
     */
    private final int DEVICE_SEARCH_TIMEOUT = 20000;
    private final int CONNECTION_TIMEOUT = 10 * 60 * 1000;
    /**
     * Non-null from connectGatt until clearPreviousConnection closes it; the connect scan opens a
     * new handle only while this is null.
     */
    private BluetoothGatt deviceBluetoothGatt;
    private BLEBluetoothCaliper bleBluetoothCaliper;
    /**
     * Last battery byte read; reported only while connected, otherwise getBatteryPercentage gives
     * -1.
     */
    private int batteryPercentage = 0;
    private String serialNumber = "";
    /**
     * Value returned by the measurement handler for the latest notification; stays null until the
     * first one arrives.
     */
    private String previousMeasurement = null;
    private BluetoothGattCharacteristic buttonBluetoothGattCharacteristic;
    private BluetoothGattCharacteristic batteryBluetoothGattCharacteristic;
    private BluetoothGattCharacteristic serialNumberGattCharacteristic;
    /**
     * Timer to check the battery
     */
    private Timer timer;
    private Timer timerDelay;
    BluetoothGattCallback bluetoothGattCallback;
    private boolean scanning = false;
    private Handler bleScanHandler = new Handler();
    /**
     * Guarded by bleDeviceLock; cleared at each discovery scan start and copied out by
     * getAvailableDevices.
     */
    private List<WelBluetoothDevice> bleDevices = new ArrayList<WelBluetoothDevice>();
    private Lock bleDeviceLock = new ReentrantLock();
    private BluetoothLeScannerCompat findDevicesBluetoothScanner;
    private BluetoothLeScannerCompat connectBluetoothLeScannerCompat;
    /**
     * Address the manager tries to keep connected; while non-null, a disconnect callback starts a
     * reconnect scan for it.
     */
    private String deviceMacAddress = null;
    private ArrayList<BluetoothManagerEventHandler> eventHandlers = new ArrayList<BluetoothManagerEventHandler>();

    /**
     * Tracks whether mReceiver, the pairing-request receiver, is registered, so it is unregistered
     * at most once.
     */
    private boolean mReceiverRegistered;
    private BroadcastReceiver mReceiver;

    /**
     * connected is set only after the required services were found; connecting is set when a
     * connect scan starts and cleared on setup or teardown.
     */
    private boolean connected;
    private boolean connecting;

    /**
     * Address of the last device that completed service setup; it is never reset, so the search
     * timeout keeps scanning for that address.
     */
    private String lastConnectedMacAddress;

    /**
     * Builds the callbacks, then registers the adapter receiver on the given context and reads the
     * default adapter. The Handlers are created on the calling thread, which therefore needs a
     * Looper. Pairing and onPause cast context to Activity, so those paths need an Activity
     * context.
     */
    public BluetoothManager(Context context, MeasurementEvent measurementEventHandler) {

        this.bluetoothGattCallback = new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

                Log.d("Status", String.valueOf(status));

                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        Log.d("BLE", "Connected");
                        Log.d("BLE", "Connected JB");
                        // Setup continues in onServicesDiscovered once discovery finishes.
                        gatt.discoverServices();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:

                        // Closes this handle and resets the flags before any reconnect, so the
                        // connect scan, which opens GATT only while deviceBluetoothGatt is null,
                        // can open a fresh one.
                        clearPreviousConnection();

                        // Set by connectBLEBluetoothDevice and cleared only by disconnect, so an
                        // unrequested drop rescans for the same device while a requested
                        // disconnect stays down.
                        if (deviceMacAddress != null) {

                            Log.d("BLE", "Reconnect to " + deviceMacAddress);
                            connectBLEBluetoothDevice(deviceMacAddress);

                        } else {

                            Log.d("BLE", "Disconnected");

                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, int status) {

                for (BluetoothGattService bgs : gatt.getServices()) {
                    Log.d("BLE", "UUID");
                    Log.d("BLE", bgs.getUuid().toString());
                }

                // Discovery must succeed and all three services must be present before anything is
                // subscribed or polled.
                if (status != BluetoothGatt.GATT_SUCCESS || gatt.getService(SYLVAC_SERVICE) == null
                        || gatt.getService(SERVICE_BATTERY) == null || gatt.getService(DEVICE_INFORMATION_SERVICE) == null)
                {
                    gatt.disconnect();
                    return;
                }

                buttonBluetoothGattCharacteristic = gatt.getService(SYLVAC_SERVICE).getCharacteristic(SYLVAC_MEASUREMENT_CHARACTERISTIC);

                if (buttonBluetoothGattCharacteristic == null)
                {
                    // A device without the measurement characteristic is dropped, as is one whose
                    // discovery failed or that lacks a service above; this comes back through
                    // STATE_DISCONNECTED and so starts a new scan for the same address.
                    gatt.disconnect();
                    return;
                }

                // Enables local delivery and writes the configuration descriptor so the device
                // pushes measurement values, which arrive in onCharacteristicChanged.
                gatt.setCharacteristicNotification(buttonBluetoothGattCharacteristic, true);
                BluetoothGattDescriptor descriptor = buttonBluetoothGattCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(descriptor);

                batteryBluetoothGattCharacteristic = gatt.getService(SERVICE_BATTERY).getCharacteristic(CHARACTERISTIC_BATTERY_LEVEL);
                serialNumberGattCharacteristic = gatt.getService(DEVICE_INFORMATION_SERVICE).getCharacteristic(DEVICE_INFORMATION_SERIAL_NUMBER);

                // Battery polling starts 1 s after setup and repeats every 60 000 ms. Each result
                // chains one serial-number read in onCharacteristicRead instead of issuing both at
                // once, since Android's GATT client runs one request at a time.
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        gatt.readCharacteristic(batteryBluetoothGattCharacteristic);
                    }
                }, 1000, 1000 * 60);

                // Starts the ten-minute idle timer; each notification restarts it.
                restartConnectionTimeout();

                connected = true;
                connecting = false;
                // Recorded for the search timeout in connectBLEBluetoothDevice, which then leaves
                // the scan for this address running.
                lastConnectedMacAddress = gatt.getDevice().getAddress();

                // The device has been reached, so the address-filtered connect scan is stopped.
                connectBluetoothLeScannerCompat.stopScan(connectBLEScanCallback);

            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {

                Log.d("BLE", "Read");

                // Characteristics are matched by reference to the objects stored in
                // onServicesDiscovered.
                if (characteristic == batteryBluetoothGattCharacteristic) {
                    // The first byte of the value, as a signed Java byte, is taken as the
                    // percentage.
                    batteryPercentage = characteristic.getValue()[0];
                    Log.d("BLE", "Battery: " + String.valueOf(batteryPercentage));
                    EventBus.getDefault().post(new BluetoothBatteryLevelEvent(batteryPercentage));

                    // Each battery read is followed by one serial-number read, so the serial
                    // number refreshes on the same 60 s cycle.
                    gatt.readCharacteristic(serialNumberGattCharacteristic);
                }

                if (characteristic == serialNumberGattCharacteristic) {
                    serialNumber = characteristic.getStringValue(0);
                    Log.d("BLE", "SN: " + serialNumber);
                    EventBus.getDefault().post(new BluetoothSerialNumberEvent(serialNumber));
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

                // Copied here, as the characteristic's value is replaced by the next notification.
                final byte[] value = characteristic.getValue();

                // Parsing and the handler call run on a new thread per notification.
                // restartConnectionTimeout is safe to call from here because the Handler posts to
                // the looper it was built on.
                new Thread(new Runnable() {
                    public void run() {

                        restartConnectionTimeout();

                        Log.d("BLE", "Notification");

                        Log.d("BLE", String.valueOf(value.length));

                        String stringValue = new String(value);
                        // The count of characters after the dot, less one trailing character,
                        // picks the unit. For "+0.4862;" the dot is at index 2 and 8 - 2 - 2 = 4,
                        // which gives INCH. For "+12.345;" it is 8 - 2 - 3 = 3, which gives MM.
                        int integerLength = stringValue.indexOf(".");
                        int lengthFractionPart = stringValue.length() - 2 - integerLength;

                        // The plus sign and the final character are dropped before the handler
                        // sees the text, so "+12.345;" reaches it as "12.345"; an empty value
                        // makes substring throw.
                        stringValue = stringValue.replace("+", "");
                        stringValue = stringValue.substring(0, stringValue.length() - 1);

                        if (lengthFractionPart == 4) {
                            // The handler's return value is kept as previousMeasurement for
                            // getLastMeasurement.
                            previousMeasurement = measurementEventHandler.measurementEvent(MeasurementEvent.MEASUREMENT_EVENT_UNIT.INCH, stringValue);
                        } else {
                            previousMeasurement = measurementEventHandler.measurementEvent(MeasurementEvent.MEASUREMENT_EVENT_UNIT.MM, stringValue);
                        }
                    }
                }).start();
            }
        };

        findDevicesBLEScanCallback = new ScanCallback() {

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);

                final BluetoothDevice btDevice = result.getDevice();
                Log.d("BLE", result.getDevice().getName() + " : " + result.getScanRecord().getDeviceName() + " - " + btDevice.getAddress());

                // Service UUIDs may be absent from the scan record; they are only logged.
                List<ParcelUuid> serviceUUIDs = result.getScanRecord().getServiceUuids();

                if (serviceUUIDs != null) {
                    for (ParcelUuid id : serviceUUIDs) {
                        Log.d("Bluetooth", id.toString());
                    }
                }

                // Only advertisements from a device that reports a name reach the event handlers,
                // each one called in registration order.
                if (btDevice.getName() != null) {

                    for (int index = 0; index < eventHandlers.size(); index++) {
                        eventHandlers.get(index).OnAdvertisement(result);
                    }

                    new Thread(new Runnable() {
                        public void run() {
                        }
                    }).start();
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }
        };

        this.connectBLEScanCallback = new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);

                // Results without an advertised name are ignored, even though the scan already
                // filters by address.
                if (result.getScanRecord().getDeviceName() != null) {

                    final BluetoothDevice btDevice = result.getDevice();

                    Log.d("BLE", result.getDevice().getName() + " : " + result.getScanRecord().getDeviceName() + " - " + btDevice.getAddress());

                    if (btDevice.getAddress().equals(deviceMacAddress)) {
                        // Opens GATT only while no handle is open, so repeated results for the
                        // same address do not create extra connections; autoConnect false makes
                        // connectGatt try a direct connection.
                        if (deviceBluetoothGatt == null && bleBluetoothCaliper == null) {
                            deviceBluetoothGatt = btDevice.connectGatt(BluetoothManager.this.context, false, bluetoothGattCallback);
                        }
                    }

                }
            }
        };

        this.context = context;
        this.measurementEventHandler = measurementEventHandler;

        // getDefaultAdapter returns null where Bluetooth is absent; isEnabled and
        // getBluetoothDevice dereference it without a check, so doesBluetoothExist is the guard.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter mIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        IntentFilter mIntentFilterDiscoveryFinished = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        IntentFilter mIntentFilterDiscoveryStarted = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

        // The same receiver is registered once per action; the single unregisterReceiver call in
        // destroy removes all three registrations.
        context.registerReceiver(bluetoothAdapterStateReceiver, mIntentFilter);
        context.registerReceiver(bluetoothAdapterStateReceiver, mIntentFilterDiscoveryFinished);
        context.registerReceiver(bluetoothAdapterStateReceiver, mIntentFilterDiscoveryStarted);

        mReceiverRegistered = false;

        timerDelay = new Timer();
        timerDelay.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1 * 1000, 1 * 1000);
    }

    /**
     * Duplicates are allowed; OnRegistered receives this manager right after the handler is added.
     */
    public void RegisterEventHandler(BluetoothManagerEventHandler eventHandler) {
        eventHandlers.add(eventHandler);
        eventHandler.OnRegistered(this);
    }

    /**
     * Removes only the first entry identical to eventHandler, so a handler added twice stays
     * registered once.
     */
    public void UnRegisterEventHandler(BluetoothManagerEventHandler eventHandler) {
        for (int index = 0; index < eventHandlers.size(); index++) {
            if (eventHandlers.get(index) == eventHandler) {
                eventHandlers.remove(index);
                break;
            }
        }
    }

    /**
     * Starts a low-latency scan filtered to macAddress; connectGatt happens in
     * connectBLEScanCallback when the device is seen. The old handle and any earlier connect scan
     * are dropped first, so only one address is pursued at a time.
     */
    public void connectBLEBluetoothDevice(String macAddress) {

        Log.d("BLE", "Connecting to " + macAddress);

        clearPreviousConnection();

        if (connectBluetoothLeScannerCompat != null) {
            connectBluetoothLeScannerCompat.stopScan(connectBLEScanCallback);
            connectBluetoothLeScannerCompat = null;
        }

        deviceMacAddress = macAddress;

        connecting = true;

        // A timeout left from an earlier address would stop this address's scan early.
        deviceSearchTimeout.removeCallbacksAndMessages(null);
        // After 20 s the scan stops unless setup finished or the current address was the last one
        // set up. deviceMacAddress is read when the timeout fires, not when it was posted.
        deviceSearchTimeout.postDelayed(new Runnable() {
            public void run() {
                if (!connected && !(lastConnectedMacAddress != null && lastConnectedMacAddress.equals(deviceMacAddress))) {
                    connectBluetoothLeScannerCompat.stopScan(connectBLEScanCallback);
                }
            }
        }, DEVICE_SEARCH_TIMEOUT);

        ScanSettings settings;
        // A report delay of 0 delivers each result to onScanResult at once instead of batching.
        settings = new ScanSettings.Builder().setReportDelay(0).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

        connectBluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner();

        List<ScanFilter> filters;
        filters = new ArrayList<ScanFilter>();

        ScanFilter scanFilter;
        scanFilter = new ScanFilter.Builder().setDeviceAddress(macAddress).build();
        filters.add(scanFilter);

        connectBluetoothLeScannerCompat.startScan(filters, settings, connectBLEScanCallback);
    }

    /**
     * Returns true when a saved address exists and a connect scan was started; an empty or unset
     * preference returns false and leaves the current connection untouched.
     */
    public boolean connectDefaultDevice() {

        final String deviceAddress = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferenceNameHolder.selectedDevicePreferenceAddress, "");

        if (deviceAddress.equals("") == false) {
            connectBLEBluetoothDevice(deviceAddress);
            return true;
        }

        return false;
    }

    /**
     * Cancels the idle timeout and battery timer and closes the GATT handle. It leaves
     * deviceMacAddress and any running scan alone, so callers decide whether to reconnect.
     */
    private void clearPreviousConnection() {

        checkConnectionHandler.removeCallbacksAndMessages(null);

        // Stops the battery reads of the closed handle; a new connection starts its own timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // disconnect then close releases the client; setting the field to null lets the connect
        // scan open a new one.
        if (deviceBluetoothGatt != null) {
            deviceBluetoothGatt.disconnect();
            deviceBluetoothGatt.close();
            deviceBluetoothGatt = null;
        }

        connected = false;
        connecting = false;
    }

    public void disconnect() {
        /**
         * Clear the previous connection
         */
        clearPreviousConnection();
        // Nulling the address after teardown is what keeps the disconnect callback from starting
        // another scan.
        deviceMacAddress = null;
    }

    /**
     * Only one timeout is pending at a time: the old one is removed before the new one is posted.
     * When it fires, disconnect runs, so an idle device is not reconnected.
     */
    private void restartConnectionTimeout() {

        checkConnectionHandler.removeCallbacksAndMessages(null);

        checkConnectionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        }, CONNECTION_TIMEOUT);
    }

    public boolean isEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    public boolean doesBluetoothExist() {

        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    public BluetoothDevice getBluetoothDevice(String address) {
        return bluetoothAdapter.getRemoteDevice(address);
    }

    public void startScanning() {

        // Removing the earlier scan and its pending stop lets a restart begin a full new 30 s
        // period; the scanner is fetched once and reused.
        stopScanning();

        if (findDevicesBluetoothScanner == null) {
            findDevicesBluetoothScanner = BluetoothLeScannerCompat.getScanner();
        }

        bleDeviceLock.lock();
        try {
            bleDevices.clear();
        } finally {
            bleDeviceLock.unlock();
        }

        // After SCAN_PERIOD the scan stops and COMPLETE is posted; STARTED is posted right after
        // startScan below.
        bleScanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = false;
                findDevicesBluetoothScanner.stopScan(findDevicesBLEScanCallback);
                EventBus.getDefault().post(new BluetoothScanEvent(BluetoothScanEvent.BluetoothScanEventState.COMPLETE));
            }
        }, SCAN_PERIOD);

        scanning = true;

        ScanSettings settings;
        // Hardware batching is turned off so results arrive one by one.
        settings = new ScanSettings.Builder().setReportDelay(0).setUseHardwareBatchingIfSupported(false).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();


        // Only report devices advertising service data for the Sylvac device service
        List<ScanFilter> filters = new ArrayList<ScanFilter>();

        ScanFilter scanFilter = new ScanFilter.Builder().setServiceData(new ParcelUuid(SYLVAC_SERVICE_JB), new byte[]{0, 0, 0, 0}, new byte[]{0, 0, 0, 0}).build();
        filters.add(scanFilter);

        findDevicesBluetoothScanner.startScan(filters, settings, findDevicesBLEScanCallback);

        EventBus.getDefault().post(new BluetoothScanEvent(BluetoothScanEvent.BluetoothScanEventState.STARTED));

    }

    public void stopScanning() {

        // Does nothing until a discovery scan has been created. Clearing the handler also cancels
        // the COMPLETE post, so a manual stop sends no COMPLETE event.
        if (findDevicesBluetoothScanner != null) {

            if (bleScanHandler != null) {
                bleScanHandler.removeCallbacksAndMessages(null);
            }
            findDevicesBluetoothScanner.stopScan(findDevicesBLEScanCallback);
        }
    }

    /**
     * Get the list of available discovered remote devices
     *
     * @return
     */
    public List<WelBluetoothDevice> getAvailableDevices() {

        // Returns a copy taken under the lock, so callers iterate it while startScanning may clear
        // the original.
        bleDeviceLock.lock();
        try {
            return new ArrayList<WelBluetoothDevice>(bleDevices);
        } finally {
            bleDeviceLock.unlock();
        }
    }

    /**
     * Paired devices are not listed; always returns an empty list
     *
     * @return
     */
    public List<WelBluetoothDevice> getPairedDevices() {
        return new ArrayList<WelBluetoothDevice>();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public void onPause() {
        // Unregisters the pairing receiver only if waitForPair left it registered.
        if (mReceiverRegistered) {
            ((Activity) context).unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Registers a receiver for the pairing-request broadcast that answers it through hidden
     * BluetoothDevice methods found by reflection. It converts a fixed PIN to bytes, sets it,
     * confirms pairing and then unregisters itself.
     */
    private void waitForPair() {

        // An earlier pairing receiver is unregistered before this one replaces it.
        onPause();

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Object[] pairingKey = new Object[1];
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // On any reflection failure the stack trace is printed and the receiver stays
                // registered, so it also answers the next pairing request.
                try {
                    pairingKey[0] = device.getClass().getMethod("convertPinToBytes", new Class[]{String.class}).invoke(device, "1419");
                    device.getClass().getMethod("setPin", byte[].class).invoke(device, pairingKey);
                    device.getClass().getMethod("setPairingConfirmation", boolean.class).invoke(device, true);
                    // cancelPairingUserInput may be absent; its NoSuchMethodException is ignored
                    // so the receiver is still unregistered.
                    try {
                        device.getClass().getMethod("cancelPairingUserInput").invoke(device);
                    } catch (java.lang.NoSuchMethodException s) {
                    }
                    ((Activity) context).unregisterReceiver(mReceiver);
                    mReceiverRegistered = false;
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");

        ((Activity) context).registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    /**
     * Saves macAddress as the default device that connectDefaultDevice uses when the adapter turns
     * on, then starts bonding. commit writes synchronously, so the read-back logs see the new
     * value.
     */
    public void pairDevice(String macAddress) {

        BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);

        Log.d("Device Address", "Pair");

        if (context == null) {
            Log.d("Device Address", "Saved Null");
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        System.out.println(preferences.getString(PreferenceNameHolder.selectedDevicePreferenceAddress, ""));
        editor.putString(PreferenceNameHolder.selectedDevicePreferenceAddress, macAddress);
        editor.commit();

        Log.d("Device Address", "Saved");

        Log.d("Device Setup", "Saved " + preferences.getString(PreferenceNameHolder.selectedDevicePreferenceAddress, ""));
        System.out.println(preferences.getString(PreferenceNameHolder.selectedDevicePreferenceAddress, ""));

        // Classic discovery is cancelled before bonding; the BLE scans in this class are separate
        // and keep running.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // The pairing receiver is registered before createBond is called, so the pairing request
        // that bonding triggers is caught.
        waitForPair();

        // createBond is called by reflection and any exception is swallowed; the caller is not
        // told whether bonding started.
        try {
            Method method = remoteDevice.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(remoteDevice);
        } catch (Exception e) {
        }

    }

    /**
     * The handle exists from connectGatt onward, so this returns a device even before services are
     * ready; it returns null after teardown.
     */
    public BluetoothDevice getDevice() {
        if (deviceBluetoothGatt != null) {
            return deviceBluetoothGatt.getDevice();
        }
        return null;
    }

    public int getBatteryPercentage() {
        // Gives -1 while disconnected, and also while services are still being discovered, because
        // connected is not set yet.
        if (deviceBluetoothGatt != null && connected == true) {
            return batteryPercentage;
        } else {
            return -1;
        }
    }

    public String getSerialNumber() {
        // Gives null under the same conditions as getBatteryPercentage.
        if (deviceBluetoothGatt != null && connected == true) {
            return serialNumber;
        } else {
            return null;
        }
    }

    public String getLastMeasurement() {

        // Returns the stored value only while a connected handle exists and a notification has
        // been handled.
        if (deviceBluetoothGatt != null && connected == true && previousMeasurement != null) {
            return previousMeasurement;
        }

        // The fallback zero has four decimals when the unit preference is "in" and two otherwise,
        // defaulting to "mm"; this matches the four-digit rule that sends a notification to INCH.
        String unitType = PreferenceManager.getDefaultSharedPreferences(context).getString("unit_type_list_preference", "mm");

        if (unitType.equals("in")) {
            return "0.0000";
        } else {
            return "0.00";
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public void destroy() {

        // A second call would unregister the adapter receiver again, which Android rejects with an
        // exception, so this runs once.
        context.unregisterReceiver(bluetoothAdapterStateReceiver);
        onPause();
        timerDelay.cancel();
        clearPreviousConnection();
        stopScanning();

        if (connectBluetoothLeScannerCompat != null) {
            connectBluetoothLeScannerCompat.stopScan(connectBLEScanCallback);
        }

        // Cancels the connect-scan stop posted by connectBLEBluetoothDevice, along with any
        // pending idle timeout.
        deviceSearchTimeout.removeCallbacksAndMessages(null);
        checkConnectionHandler.removeCallbacksAndMessages(null);
    }
}
