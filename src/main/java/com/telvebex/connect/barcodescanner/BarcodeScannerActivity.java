/*
 * Hosts a scan-kit RemoteView inside the rim frame and returns what it reads to the calling
 * screen. Each lifecycle callback of the activity is passed on to the view in the same order, so
 * the camera view starts, pauses, stops and is released together with the screen.
 */
package com.telvebex.connect.barcodescanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.telvebex.connect.R;

/**
 * Shows the camera view and finishes with the first code it scans as the "scanResult" extra; the
 * back button cancels.
 */
public class BarcodeScannerActivity extends AppCompatActivity {
    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);

        // The caller's "scanType" int extra picks the formats to look for. Without that extra,
        // HmsScan.ALL_SCAN_TYPE is used.
        remoteView = new RemoteView.Builder().setContext(this)
                .setFormat(getIntent().getIntExtra("scanType", HmsScan.ALL_SCAN_TYPE)).build();
        remoteView.setOnResultCallback(result -> {
            // The callback may bring a null or empty array. Only a non-null first entry ends the
            // activity, and any further codes in the same array are dropped.
            if (result != null && result.length > 0 && result[0] != null) {
                setResult(RESULT_OK, new Intent().putExtra("scanResult", result[0]));
                finish();
            }
        });
        // The view gets its own onCreate with the saved state before it is added to the frame,
        // ahead of the onStart forwarded below.
        remoteView.onCreate(savedInstanceState);
        ((FrameLayout) findViewById(R.id.rim)).addView(remoteView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Finishing without calling setResult hands the caller RESULT_CANCELED.
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }
}
