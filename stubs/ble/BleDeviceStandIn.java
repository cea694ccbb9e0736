package com.telvebex.stubs.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telvebex.connect.bluetooth.FdmBleManager;
import com.telvebex.connect.bluetooth.MicrotechCaliperBleManager;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.bluetooth.SylvacCaliperBleManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * STAND-IN, not a device: plays a Bluetooth LE device in Robolectric runs (the tests and the
 * README's start command; it lives in the test sources because it drives Robolectric's Bluetooth
 * shadows, which are on the test class path only). Scan side: advertise() hands the device's
 * advertisement (name, service UUIDs, service data, manufacturer data) to the scanner, so the
 * app's own scan filters and matchers classify it. Connection side: it accepts the GATT connection
 * the app opens, offers the services the run gives, answers reads with the run's bytes, records
 * every write and delivers the notifications and indications the run sends. It implements no
 * device protocol: the run plays the device.
 */
public class BleDeviceStandIn {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PROPERTIES = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
            | BluetoothGattCharacteristic.PROPERTY_INDICATE;

    public final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private final Map<UUID, List<byte[]>> writes = new HashMap<>();
    private List<UUID> serviceUuids = List.of();
    private Map<UUID, byte[]> serviceData = Map.of();
    private Map<Integer, byte[]> manufacturerData = Map.of();
    private int rssi = -60;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public BleDeviceStandIn(String address, String name) {
        device = ShadowBluetoothDevice.newInstance(address);
        shadow(device).setName(name);
        shadow(device).setGattConnectionInterceptor(this::accept);
    }

    /** Turns the phone's Bluetooth adapter on or off (no broadcast: the run sends one if it needs it). */
    public static void adapter(boolean on) {
        ((ShadowBluetoothAdapter) Shadow.extract(BluetoothAdapter.getDefaultAdapter())).setEnabled(on);
    }

    // Devices as the app's managers recognise them (the SFT and FDM differ in their hardware id).
    public static BleDeviceStandIn sft(String address, String name) {
        return uart(address, name, SftBleManager.HARDWARE_ID);
    }

    public static BleDeviceStandIn fdm(String address, String name) {
        return uart(address, name, FdmBleManager.HARDWARE_ID);
    }

    private static BleDeviceStandIn uart(String address, String name, int hardwareId) {
        return new BleDeviceStandIn(address, name)
                .advertising(List.of(SftBleManager.SERVICE_UUID), Map.of(), Map.of(5145, new byte[]{(byte) hardwareId}))
                .service(SftBleManager.SERVICE_UUID, SftBleManager.RX_CHAR, SftBleManager.TX_CHAR);
    }

    public static BleDeviceStandIn sylvac(String address, String name) {
        return new BleDeviceStandIn(address, name)
                .advertising(List.of(), Map.of(SylvacCaliperBleManager.SYLVAC_DEVICE_SERVICE, new byte[4]), Map.of())
                .service(SylvacCaliperBleManager.SYLVAC_SERVICE, SylvacCaliperBleManager.SYLVAC_MEASUREMENT_CHARACTERISTIC)
                .service(SylvacCaliperBleManager.SERVICE_BATTERY, SylvacCaliperBleManager.CHARACTERISTIC_BATTERY_LEVEL);
    }

    public static BleDeviceStandIn microtech(String address, String name) {
        return new BleDeviceStandIn(address, name)
                .advertising(List.of(), Map.of(), Map.of(0x4352, new byte[]{1}))
                .service(MicrotechCaliperBleManager.DATA_SERVICE, MicrotechCaliperBleManager.DATA_CHARACTERISTIC, MicrotechCaliperBleManager.DEVICE_CONFIGURATION_CHARACTERISTIC)
                .service(MicrotechCaliperBleManager.SERVICE_BATTERY, MicrotechCaliperBleManager.CHARACTERISTIC_BATTERY_LEVEL)
                .service(MicrotechCaliperBleManager.DEVICE_INFORMATION_SERVICE, MicrotechCaliperBleManager.FIRMWARE_REVISION_CHARACTERISTIC, MicrotechCaliperBleManager.HARDWARE_REVISION_CHARACTERISTIC);
    }

    /** What the device advertises besides its name; manufacturer data is keyed by company id. */
    public BleDeviceStandIn advertising(List<UUID> serviceUuids, Map<UUID, byte[]> serviceData, Map<Integer, byte[]> manufacturerData) {
        this.serviceUuids = serviceUuids;
        this.serviceData = serviceData;
        this.manufacturerData = manufacturerData;
        return this;
    }

    /** A service offered once connected; each characteristic can be read, written and notify/indicate. */
    public BleDeviceStandIn service(UUID uuid, UUID... characteristicUuids) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID characteristicUuid : characteristicUuids) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(characteristicUuid, PROPERTIES,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            characteristic.setValue(new byte[0]);
            service.addCharacteristic(characteristic);
            characteristics.put(characteristicUuid, characteristic);
        }
        services.add(service);
        return this;
    }

    /**
     * One advertisement heard at this signal strength. Scans running now report it at once; it is
     * also kept by the scanner, so scans started later report it too.
     */
    public void advertise(int rssi) {
        this.rssi = rssi;
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), rssi, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
        shadowScanner.addScanResult(result);
        for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private byte[] scanRecord() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        String name = device.getName();
        if (name != null) {
            field(record, ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE, name.getBytes(StandardCharsets.UTF_8));
        }
        for (UUID uuid : serviceUuids) {
            field(record, ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE, uuidBytes(uuid));
        }
        for (Map.Entry<UUID, byte[]> entry : serviceData.entrySet()) {
            field(record, ScanRecord.DATA_TYPE_SERVICE_DATA_128_BIT, uuidBytes(entry.getKey()), entry.getValue());
        }
        for (Map.Entry<Integer, byte[]> entry : manufacturerData.entrySet()) {
            field(record, ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA, new byte[]{(byte) (int) entry.getKey(), (byte) (entry.getKey() >> 8)}, entry.getValue());
        }
        return record.toByteArray();
    }

    private static void field(ByteArrayOutputStream record, int type, byte[]... parts) {
        int length = 1;
        for (byte[] part : parts) {
            length += part.length;
        }
        record.write(length);
        record.write(type);
        for (byte[] part : parts) {
            record.writeBytes(part);
        }
    }

    /** 128-bit UUIDs go over the air least significant byte first. */
    private static byte[] uuidBytes(UUID uuid) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
    }

    /** The app's connectGatt: the device offers its services and answers connected. */
    private void accept(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Recorder());
        shadowGatt.setRssi(rssi);
        for (BluetoothGattService service : services) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadowGatt.allowCharacteristicNotification(characteristic);
            }
        }
        // After connectGatt has returned, as a real connection would.
        new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    public boolean isConnected() {
        return gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isConnected();
    }

    /** The bytes the next reads of this characteristic answer. */
    public void setValue(UUID characteristic, byte[] value) {
        characteristics.get(characteristic).setValue(value);
    }

    /** Sends a notification or indication (the app's CCCD write decides which it takes it for). */
    public void notify(UUID characteristic, byte[] value) {
        app.onCharacteristicChanged(gatt, characteristics.get(characteristic), value);
    }

    /** Every write the app made to this characteristic, oldest first. */
    public List<byte[]> writes(UUID characteristic) {
        return writes.getOrDefault(characteristic, List.of());
    }

    private static ShadowBluetoothDevice shadow(BluetoothDevice device) {
        return Shadow.extract(device);
    }

    /** Passes Robolectric's GATT callbacks on to the app, noting each write on the way. */
    private class Recorder extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            writes.computeIfAbsent(characteristic.getUuid(), uuid -> new ArrayList<>()).add(characteristic.getValue().clone());
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }
    }
}
