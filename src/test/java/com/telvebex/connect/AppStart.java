package com.telvebex.connect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.telvebex.stubs.ble.BleDeviceStandIn;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite): starts the app in Robolectric from its
 * manifest, lets the device stand-in advertise an SFT, an FDM, a Sylvac and a Microtech caliper,
 * writes target/screenshot.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        BleDeviceStandIn.adapter(true);
        ScreenRun run = new ScreenRun(true);
        BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 0001").advertise(-50);
        BleDeviceStandIn.fdm("C0:00:00:00:00:02", "FDM 0002").advertise(-65);
        BleDeviceStandIn.sylvac("C0:00:00:00:00:03", "SY289").advertise(-75);
        BleDeviceStandIn.microtech("C0:00:00:00:00:04", "MICROTECH").advertise(-90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
        Screens.save(run.activity.get(), png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        for (String text : Screens.texts(run.activity.get().getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        run.close();
    }
}
