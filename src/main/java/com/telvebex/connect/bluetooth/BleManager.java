/*
 * Turns Bluetooth adapter on/off broadcasts into EventBus posts through one receiver registered on
 * the given context. The started flag makes Start and Stop idempotent. The receiver is registered
 * at most once, and it is only unregistered while it is registered.
 */
package com.telvebex.connect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telvebex.event.BluetoothAdapterStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the Bluetooth adapter between Start() and Stop() and posts BluetoothAdapterStateEvent
 * ENABLED or DISABLED when it is turned on or off.
 */
public class BleManager {
    private final Context context;
    private boolean started = false;

    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The transitional states (turning on, turning off) post nothing. A missing extra
            // reads as ERROR and is also ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                EventBus.getDefault().post(new BluetoothAdapterStateEvent(BluetoothAdapterStateEvent.BluetoothAdapterStateEventType.ENABLED));
            } else if (state == BluetoothAdapter.STATE_OFF) {
                EventBus.getDefault().post(new BluetoothAdapterStateEvent(BluetoothAdapterStateEvent.BluetoothAdapterStateEventType.DISABLED));
            }
        }
    };

    public BleManager(Context context) {
        this.context = context;
    }

    public void Start() {
        // Calling Start again while started is a no-op, so repeated calls do not stack receivers.
        if (!started) {
            context.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            started = true;
        }
    }

    public void Stop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, and
        // this check keeps Stop from doing so.
        if (started) {
            context.unregisterReceiver(adapterStateReceiver);
            started = false;
        }
    }
}
