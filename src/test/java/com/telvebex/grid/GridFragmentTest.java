package com.telvebex.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GridFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ScreenRun run;

    @After
    public void close() {
        run.close();
    }

    static void await(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(check.getAsBoolean());
    }

    private BleDeviceStandIn connect(BleDeviceStandIn device) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        BleDeviceStandIn.adapter(true);
        run = new ScreenRun(true);
        device.advertise(-50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) run.view(R.id.deviceRecyclerView)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(device.isConnected());
        return device;
    }

    private static void say(BleDeviceStandIn device, String line) {
        device.notify(SftBleManager.TX_CHAR, (line + "\r\n").getBytes(StandardCharsets.UTF_8));
        ScreenRun.idle();
    }

    @Test
    public void sftReadingsFillTheGrid() throws Exception {
        BleDeviceStandIn sft = connect(BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1"));
        run.view(R.id.startSessionButton).performClick();
        ScreenRun.idle();
        Spinner samples = run.view(R.id.StartSessionFragmentSampleNumberSpinner);
        await(() -> samples.getCount() > 0);
        System.out.println("samples " + samples.getCount() + " " + Screens.texts(run.activity.get().getWindow().getDecorView()));
        run.view(R.id.startSessionStartButton).performClick();
        ScreenRun.idle();
        assertEquals(R.id.grid_fragment, run.nav.getCurrentDestination().getId());
        say(sft, "MEASUREMENT:45.2|1.20");
        RecyclerView grid = run.view(R.id.gridRecyclerView);
        await(() -> Screens.texts(grid).contains("45.2"));
        System.out.println(Screens.texts(run.activity.get().getWindow().getDecorView()));
    }
}
