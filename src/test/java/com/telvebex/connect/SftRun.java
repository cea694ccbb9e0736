package com.telvebex.connect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the app with ConnectService, connected from the Devices screen to an SFT stand-in
 * that the test plays (say() answers, written() is every command the app wrote).
 */
public final class SftRun {
    public final ScreenRun run;
    public final BleDeviceStandIn sft = BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1");

    public SftRun() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        BleDeviceStandIn.adapter(true);
        run = new ScreenRun(true);
        idle(100);
        sft.advertise(-50);
        idle(100);
        ((RecyclerView) run.view(R.id.deviceRecyclerView)).getChildAt(0).performClick();
        idle(2000);
    }

    public void say(String line) {
        sft.notify(SftBleManager.TX_CHAR, (line + "\r\n").getBytes(StandardCharsets.UTF_8));
        idle(100);
    }

    public String written() {
        StringBuilder text = new StringBuilder();
        for (byte[] write : sft.writes(SftBleManager.RX_CHAR)) {
            text.append(new String(write, StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper run (work of other threads posts to it) until the check holds. */
    public static void await(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        Assert.assertTrue(check.getAsBoolean());
    }
}
