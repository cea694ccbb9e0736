/*
 * Manages a BLE connection to a DiFluid refractometer and turns its notifications into EventBus
 * posts. The GATT callback caches the service's characteristics, subscribes to the data and
 * battery characteristics, then reads device info, from which readDeviceInfo derives the AES key
 * kept in decryptionKey. Each data notification is decrypted with that key, decoded into brix,
 * temperature and refractive index, stored as lastMeasurement and posted as a Measurement or
 * NoLiquid response. Battery readings, whether requested or notified, share one callback that
 * posts a BatteryPercentage event. Scan results are recognised in isDiFluid by the advertised
 * service UUID.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telvebex.Util;
import com.telvebex.event.DiFluidBluetoothResponse;
import com.telvebex.event.WelBluetoothResponseEvent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.profile.ProfileDataCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.greenrobot.eventbus.EventBus;

/** 
 * BLE manager for DiFluid refractometers.
 */
public class DiFluidBleManager extends WelBleManager implements DataReceivedCallback, ProfileDataCallback {

    /* The UUIDs below are blank on purpose: a blank one is null, so loading this class does not throw. */
    private static UUID blankOrUuid(String uuid) {
        // A non-empty but malformed string would still make UUID.fromString throw an
        // IllegalArgumentException while the class is loading.
        return uuid.isEmpty() ? null : UUID.fromString(uuid);
    }

    /* Difluid 发送广播时使用的service uuid */
    public static final UUID DI_FLUID_ADVERTISEMENT_SERVICE = blankOrUuid("");

    /* Difluid 和app之间沟通使用的service uuid */
    public static final UUID DI_FLUID_SERVICE = blankOrUuid("");
    /* Difluid 向app发送结果使用的characteristic uuid */
    public static final UUID DI_FLUID_DATA_CHARACTERISTIC = blankOrUuid("");
    /* Difluid 向app发送电量使用的characteristic uuid */
    public static final UUID DI_FLUID_BATTERY_CHARACTERISTIC = blankOrUuid("");
    /* Difluid 向app发送设备信息使用的characteristic uuid */
    public static final UUID DI_FLUID_DEVICE_INFO_CHARACTERISTIC = blankOrUuid("");
    /* Difluid 检测状态使用的characteristic uuid */
    public static final UUID DI_FLUID_STATUS_CHARACTERISTIC = blankOrUuid("");


    /**
     * Shared by readBatteryPercentage and the battery notification registered in initialize, so
     * both paths post the same event. Byte 3 holds the level: the character 'e' means charging,
     * and any other value is posted as its signed decimal, e.g. 0x50 becomes "80".
     */
    private DataReceivedCallback batteryDataReceivedCallback = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
            byte batteryLevel = data.getByte(3);
            String level = batteryLevel == 'e' ? "CHARGING" : String.valueOf(batteryLevel);
            EventBus.getDefault().post(new WelBluetoothResponseEvent(device, WelBluetoothResponseEvent.ResponseType.BatteryPercentage, new String[]{level}));
        }
    };

    /**
     * Last displayed measurement values.
     */
    private WelConnectMeasurement[] lastMeasurement;
    /**
     * AES key built by readDeviceInfo; decrypt uses it for every data notification, so it stays
     * null until the device info read has completed.
     */
    private byte[] decryptionKey;
    /**
     * The four characteristics are looked up in isRequiredServiceSupported on each connection and
     * used by the read, write and notification requests below.
     */
    private BluetoothGattCharacteristic dataCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;
    private BluetoothGattCharacteristic deviceInfoCharacteristic;
    private BluetoothGattCharacteristic statusCharacteristic;

    public DiFluidBleManager(@NonNull final Context context) {
        super(context);
        // Fills lastMeasurement with zero values so getLastDisplayedMeasurement has something to
        // return before the first notification.
        reset();
    }

    /**
     * Hashes the UTF-8 bytes of the string with SHA-1 and keeps the first 16 of the 20 digest
     * bytes as an AES-128 key; returns null if either caught exception occurs.
     */
    public static SecretKeySpec generateKey(final String myKey) {
        MessageDigest sha = null;
        try {
            byte[] key = myKey.getBytes("UTF-8");
            sha = MessageDigest.getInstance("SHA-1");
            key = sha.digest(key);
            key = Arrays.copyOf(key, 16); // use only first 128 bit
            return new SecretKeySpec(key, "AES");
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
    /**
     * Decrypts 16-byte blocks independently with ECB and no padding, so the input length must be a
     * multiple of 16; any failure, including a wrong length or a key that is not yet set, yields
     * null.
     */
    private byte[] decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decryptionKey, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e ) {
            return null;
        }
    }
    /**
     * Reads the first four bytes as a big-endian signed int, e.g. {0x00, 0x00, 0x09, 0x2E} gives
     * 2350.
     */
    int fromByteArray(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                ((bytes[3] & 0xFF) << 0);
    }

    private int roundValue(int value) {
        int remainderOfFive = value % 5;

        if(remainderOfFive == 0) {
            return value;
        }

        if(remainderOfFive < 2.5) {
            return value - remainderOfFive;
        } else{
            return value + (5 - remainderOfFive);
        }
    }
    class Measurement {
        public float brix;
        public float temperature;
        public float refractiveIndex;

        public Measurement(float brix, float temperature, float refractiveIndex) {
            this.brix = brix;
            this.temperature = temperature;
            this.refractiveIndex = refractiveIndex;
        }
    }
    /**
     * Reads a decrypted 16-byte block as four big-endian ints: temperature, brix, raw refractive
     * index and a fourth word. Temperature and brix are divided by 100 and the index by 100000, so
     * raw 2350 becomes 23.5 and 133300 becomes 1.333.
     */
    private Measurement decode(byte[] data) {
        int temperature = fromByteArray(Arrays.copyOfRange(data, 0, 4));
        int brix = fromByteArray(Arrays.copyOfRange(data, 4, 8));
        int rawRefractiveIndex = fromByteArray(Arrays.copyOfRange(data, 8, 12));
        fromByteArray(Arrays.copyOfRange(data, 12, 16));
        return new Measurement((float) brix / (float) 100, (float)temperature / (float) 100, (float)rawRefractiveIndex / (float) 100000);
    }

    /**
     * Enqueues an empty write to the status characteristic behind any requests already queued;
     * zero() sends the identical request.
     */
    public void takeMeasurement() {
        writeCharacteristic(statusCharacteristic, new byte[]{}).enqueue();
    }

    public void zero() {
        writeCharacteristic(statusCharacteristic, new byte[]{}).enqueue();
    }

    /**
     * The reply goes to batteryDataReceivedCallback, the same handler the battery notification
     * uses.
     */
    public void readBatteryPercentage() {
        readCharacteristic(batteryCharacteristic).with(batteryDataReceivedCallback).enqueue();
    }

    /**
     * Derives the decryption key from the reply: each of bytes 0 to 5 has offset / 2 subtracted
     * (0, 0, 1, 1, 2, 2), and bytes 6 to 15 are filled with 0xaa. Bytes 6 and 7, each less 3 and
     * read as unsigned, form a big-endian count posted as a DeviceInfo response, e.g. 0x04 and
     * 0x0B give 1 * 256 + 8 = 264.
     */
    public void readDeviceInfo() {
        readCharacteristic(deviceInfoCharacteristic).with((device, data) -> {
            byte[] key = new byte[16];
            for (int offset = 0; offset < 6; offset++) {
                key[offset] = (byte) (data.getByte(offset) -(byte)(offset / 2));
            }

            for (int offset = 6; offset < 16; offset++) {
                key[offset] = (byte)0xaa;
            }
            this.decryptionKey = key;
            Log.d("", key.toString());
            int powerOnTimes = ((data.getByte(6) - 3) & 0xff) * 256 + ((data.getByte(7) - 3) & 0xff);
            EventBus.getDefault().post(new DiFluidBluetoothResponse(device, DiFluidBluetoothResponse.ResponseType.DeviceInfo, new String[]{String.valueOf(powerOnTimes)}));
        }).enqueue();
    }

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {

    }

    @Override
    public void reset() {
        // Three zero-valued entries in the brix, temperature, refractive index order that the
        // notification handler reads by index.
        lastMeasurement = generateMeasurement(0.0, 0.0, 0.0);
    }

    @Override
    public WelBleManager.DeviceType getDeviceType() {
        return WelBleManager.DeviceType.DiFluid;
    }

    @Override
    public String getDeviceTypeName() {
        return "DiFluid Refractometer";
    }

    @Override
    public String[] getRecordedValueTypes() {
        return new String[]{"Degrees Brix (°Bx)"};
    }

    @Override
    public WelConnectMeasurement[] getLastDisplayedMeasurement() {
        return lastMeasurement;
    }

    /**
     * @param brix   引数のbrix
     * @param temp   引数の温度
     * @param refIdx 引数の屈折率
     * @return 新しく計算された結果
     */
    private WelConnectMeasurement[] generateMeasurement(double brix, double temp, double refIdx) {
        // Builds the entries in a fixed order: index 0 is brix, 1 is temperature and 2 is
        // refractive index. The notification handler reads the formatted values back by these
        // positions. Each value is formatted with the context's current locale.
        return new WelConnectMeasurement[]{
                new WelConnectMeasurement(String.format(Util.getCurrentLocale(getContext()), "", brix), "BRIX", "%"),
                new WelConnectMeasurement(String.format(Util.getCurrentLocale(getContext()), "", temp), "Temperature", ""),
                new WelConnectMeasurement(String.format(Util.getCurrentLocale(getContext()), "", refIdx), "Refractive Index", "")
        };
    }

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new DiFluidBleManagerGattCallback();
    }

    /**
     * Returns a DiFluid scan result as soon as any advertised service UUID equals
     * DI_FLUID_ADVERTISEMENT_SERVICE; a record with no service list or no match gives null.
     */
    public static WelScanResult isDiFluid(ScanResult result) {
        ScanRecord record = result.getScanRecord();

        List<ParcelUuid> services = record.getServiceUuids();
        if (services != null) {
            for (ParcelUuid serviceUuid : services) {
                if (serviceUuid.getUuid().equals(DI_FLUID_ADVERTISEMENT_SERVICE)) {
                    return new WelScanResult(result, WelBluetoothDevice.DeviceType.DiFluid, null);
                }
            }
        }
        return null;
    }

    /**
     * @param deviceName the advertised device name
     * @return the display name for the device
     */
    public static String getDeviceName(String deviceName) {
        // The result always begins with "Refract ", followed by the name as returned by the
        // replace call.
        String sn;
        sn = deviceName.replace("", "");
        return "Refract " + sn;
    }

    private class DiFluidBleManagerGattCallback extends BleManagerGattCallback {

        @Override
        protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
            // Caches the four characteristics from the communication service and reports the
            // device as supported in every case.
            final BluetoothGattService service = gatt.getService(DI_FLUID_SERVICE);
            dataCharacteristic = service.getCharacteristic(DI_FLUID_DATA_CHARACTERISTIC);
            batteryCharacteristic = service.getCharacteristic(DI_FLUID_BATTERY_CHARACTERISTIC);
            deviceInfoCharacteristic = service.getCharacteristic(DI_FLUID_DEVICE_INFO_CHARACTERISTIC);
            statusCharacteristic = service.getCharacteristic(DI_FLUID_STATUS_CHARACTERISTIC);

            return true;
        }

        @Override
        protected void initialize() {
            // Each notification is decrypted with decryptionKey, decoded, stored as
            // lastMeasurement and posted with the three formatted values. A refractive index of
            // exactly zero is posted as NoLiquid; any other value is posted as Measurement.
            setNotificationCallback(dataCharacteristic).with(new DataReceivedCallback() {
                @Override
                public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
                    Log.d("", "Notification Received");
                    byte[] encryptedData = data.getValue();
                    byte[] decryptedData = decrypt(encryptedData);
                    Measurement received = decode(decryptedData);
                    lastMeasurement = generateMeasurement(received.brix, received.temperature, received.refractiveIndex);
                    if (received.refractiveIndex == 0) {
                        EventBus.getDefault().post(new DiFluidBluetoothResponse(device, DiFluidBluetoothResponse.ResponseType.NoLiquid, new String[]{
                                lastMeasurement[0].getMeasurement(),
                                lastMeasurement[1].getMeasurement(),
                                lastMeasurement[2].getMeasurement()
                        }));
                    } else {
                        EventBus.getDefault().post(new DiFluidBluetoothResponse(device, DiFluidBluetoothResponse.ResponseType.Measurement, new String[]{
                                lastMeasurement[0].getMeasurement(),
                                lastMeasurement[1].getMeasurement(),
                                lastMeasurement[2].getMeasurement()
                        }));
                    }
                    Log.d("", String.valueOf(received.brix));
                }
            });
            setNotificationCallback(batteryCharacteristic).with(batteryDataReceivedCallback);

            // The atomic queue enables both notifications back to back with no other requests in
            // between. readDeviceInfo is queued after it, so the key is set only after both
            // subscriptions have been enabled.
            beginAtomicRequestQueue()
                    .add(enableNotifications(dataCharacteristic))
                    .add(enableNotifications(batteryCharacteristic))
                    .done(device -> log(Log.INFO, "Target initialized"))
                    .enqueue();

            readDeviceInfo();
        }

        @Override
        protected void onDeviceDisconnected() {
            // Only the data characteristic is cleared here; all four are looked up again when the
            // next connection is set up.
            dataCharacteristic = null;
        }

        @Override
        protected void onServicesInvalidated() {
        }
    }
}
