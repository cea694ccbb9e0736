package com.telvebex.connect.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.stubs.ble.BleDeviceStandIn;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest {
    @Test
    public void shots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BleDeviceStandIn.adapter(false);
        ScreenRun run = new ScreenRun(true);
        idle();
        Screens.save(run.activity.get(), new File("/tmp/shot_off.png"));
        BleDeviceStandIn.adapter(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, android.bluetooth.BluetoothAdapter.STATE_ON));
        BleDeviceStandIn sft = BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1");
        sft.advertise(-50);
        BleDeviceStandIn.fdm("C0:00:00:00:00:02", "FDM 2").advertise(-70);
        BleDeviceStandIn.sylvac("C0:00:00:00:00:03", "SY289").advertise(-90);
        BleDeviceStandIn.microtech("C0:00:00:00:00:04", "MT 4").advertise(-60);
        new BleDeviceStandIn("C0:00:00:00:00:06", "SFT DFU").advertise(-50);
        idle();
        Screens.save(run.activity.get(), new File("/tmp/shot_list.png"));
        System.out.println("LIST " + Screens.texts(run.activity.get().getWindow().getDecorView()));
        ((RecyclerView) run.view(R.id.deviceRecyclerView)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        sft.notify(com.telvebex.connect.bluetooth.SftBleManager.TX_CHAR, "b,85|4.10|DISCHARGING\r\n".getBytes());
        idle();
        Screens.save(run.activity.get(), new File("/tmp/shot_connected.png"));
        System.out.println("CONNECTED " + Screens.texts(run.activity.get().getWindow().getDecorView()));
        run.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
