/*
 * Connects the Activity Result API to BarcodeScannerActivity. The integer input travels as the
 * "scanType" extra, and the returned intent's "scanResult" parcelable comes back as an HmsScan.
 */
package com.telvebex.connect.barcodescanner;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Launches the barcode scanner and returns the scanned result.
 */
public class HmsScanContract extends ActivityResultContract<Integer, HmsScan> {
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Integer input) {
        Intent intent = new Intent(context, BarcodeScannerActivity.class);
        intent.putExtra("scanType", input);
        return intent;
    }
    @Override
    public HmsScan parseResult(int resultCode, @Nullable Intent intent) {
        // A scan that returns no intent yields a null result; the result code itself is never
        // checked.
        if (intent == null) {
            return null;
        }
        return  intent.getParcelableExtra("scanResult");
    }
}
