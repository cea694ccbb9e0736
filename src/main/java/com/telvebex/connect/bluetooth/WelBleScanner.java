/*
 * Runs a Bluetooth LE scan limited to the supported device families and posts each recognised
 * advertisement to the default EventBus. startScan builds the settings and filters and registers
 * bleScanCallback, and the callback asks each manager's classifier in turn. The scanning flag is
 * shared by startScan, stopScan and the failure callback: a second startScan while scanning does
 * nothing, and after a stop or a failure the next startScan registers again.
 */
package com.telvebex.connect.bluetooth;

import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.telvebex.event.WelBluetoothDeviceAdvertisementEvent;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import org.greenrobot.eventbus.EventBus;

public class WelBleScanner {
    /**
     * startScan checks this flag so it does not register the callback a second time while a scan
     * is running.
     */
    private boolean scanning = false;

    /**
     * Built with the constructing thread's Looper, so the scanner must be created on a thread that
     * has one.
     */
    private Handler handler = new Handler();

    private BluetoothLeScannerCompat bluetoothLeScannerCompat;

    public WelBleScanner() {
        this.bluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner();
    }

    public void startScan() {

        handler.removeCallbacksAndMessages(null);

        if(scanning)
        {
            return;
        }

        // A report delay of 0 delivers each result through onScanResult as it arrives rather than
        // in batches, and setLegacy(false) also admits extended advertisements where the phone
        // supports them.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setLegacy(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .setUseHardwareBatchingIfSupported(false)
                .build();


        // The scanner reports an advertisement that matches any one of these filters, so each
        // device family adds its own entries.
        List<ScanFilter> filters = new ArrayList<>();

        //SFT
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(SftBleManager.SERVICE_UUID.toString()))
                .build());
        filters.add(new ScanFilter.Builder()
                .setDeviceName("SFT DFU")
                .build());

        //FDM
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(FdmBleManager.SERVICE_UUID.toString()))
                .build());
        filters.add(new ScanFilter.Builder()
                .setDeviceName("FDM DFU")
                .build());

        //CALIPER
        filters.add(new ScanFilter.Builder()
                .setServiceData(
                        new ParcelUuid(SylvacCaliperBleManager.SYLVAC_DEVICE_SERVICE),
                        new byte[]{0, 0, 0, 0},
                        new byte[]{0, 0, 0, 0}
                )
                .build());


        //MICRO TECH Callipers
        filters.add(new ScanFilter.Builder()
                .setManufacturerData(17234, null)
                .build());

        //DI FLUID (no filter while its advertisement UUID is blank)
        if (DiFluidBleManager.DI_FLUID_ADVERTISEMENT_SERVICE != null)
            filters.add(new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(DiFluidBleManager.DI_FLUID_ADVERTISEMENT_SERVICE.toString()))
                    .build());

        // The same bleScanCallback instance must be passed to stopScan to unregister this scan.
        bluetoothLeScannerCompat.startScan(filters, scanSettings, bleScanCallback);

        scanning = true;
    }

    public void stopScan() {
        bluetoothLeScannerCompat.stopScan(bleScanCallback);
        scanning = false;
    }

    private ScanCallback bleScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            // Classifiers are tried in this order and the first non-null result wins, so an
            // advertisement that two of them would accept is reported as the earlier type;
            // unmatched results are dropped.
            WelScanResult welScanResult = SftBleManager.isSft(result);
            if (welScanResult == null)
                welScanResult = FdmBleManager.isFdm(result);
            if (welScanResult == null)
                welScanResult = SylvacCaliperBleManager.isSylvacCaliper(result);
            if (welScanResult == null)
                welScanResult = MicrotechCaliperBleManager.isMicrotechCaliper(result);
            if (welScanResult == null)
                welScanResult = DiFluidBleManager.isDiFluid(result);

            if (welScanResult != null)
                EventBus.getDefault().post(new WelBluetoothDeviceAdvertisementEvent(welScanResult));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d("BLE", "Scanned Failed");
            // Cleared so that a later startScan tries again instead of returning early.
            scanning = false;
        }
    };

    public boolean isScanning() {
        return scanning;
    }
}
