package com.telvebex.connect.dfu;

import android.app.Activity;

import com.telvebex.connect.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Runs the Nordic DFU transfer that WelDfu.StartDfu starts; its notification opens MainActivity.
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return MainActivity.class;
    }
}
