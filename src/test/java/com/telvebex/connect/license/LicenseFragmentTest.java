/*
 * Tests the licence screen: it lists stored keys, adds keys from a scanned QR code, deletes a key
 * by long press, and exchanges keys with an SFT connected through the devices screen. Keys are
 * stored through AppDatabase's write executor. await polls while it advances the main looper,
 * because those writes land off the main thread. say hands the app a line as if the SFT had sent
 * it on TX_CHAR. written joins everything the app sent on RX_CHAR, so commands such as lk are
 * checked as substrings.
 */
package com.telvebex.connect.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.scan.HmsScan;
import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.connect.barcodescanner.BarcodeScannerActivity;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.database.AppDatabase;
import com.telvebex.database.DBLicenseKey;
import com.telvebex.database.Database;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

// The keys here are 29 characters with letters outside hex, so no device takes them as valid.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LicenseFragmentTest {
    /**
     * Both keys follow the five-groups-of-five layout. The scan test shows that a shorter text is
     * refused as "Not a license key" while KEY_A is accepted into the list.
     */
    private static final String KEY_A = "KEYAA-NOTVA-LIDXX-XXXXX-XXXXA";
    private static final String KEY_B = "KEYBB-NOTVA-LIDXX-XXXXX-XXXXB";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned inside each test. connectSft builds it only after granting the permissions and
     * switching the adapter on, so it can't be created at the field.
     */
    private ScreenRun run;

    @After
    public void close() {
        run.close();
    }

    /**
     * Polls up to 200 times. Each pass sleeps 10 ms of real time, so the database threads can
     * progress, and then moves the main looper's clock on by 50 ms. If the check still fails after
     * about 2 s of real time, the final assertion fails the test.
     */
    private static void await(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(check.getAsBoolean());
    }

    private static void store(String... keys) throws Exception {
        // Blocks on the future, so every row exists before the screen opens. Keys are inserted in
        // the order given, which is the order listsTheStoredKeys expects back.
        AppDatabase.databaseWriteExecutor.submit(() -> {
            for (String key : keys) {
                Database.getInstance().dbLicenseKeyDao().insert(new DBLicenseKey(key));
            }
        }).get();
    }

    private List<String> rows() {
        return Screens.texts(run.view(R.id.licenseRecyclerView));
    }

    /** Starts the app with the service and connects an SFT through the devices screen. */
    private BleDeviceStandIn connectSft() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        BleDeviceStandIn.adapter(true);
        run = new ScreenRun(true);
        BleDeviceStandIn sft = BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1");
        // After the 100 ms idle the advertised SFT is the first row of the device list. That row
        // is tapped, and 2 s of looper time is allowed for the connection.
        sft.advertise(-50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) run.view(R.id.deviceRecyclerView)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(sft.isConnected());
        return sft;
    }

    private static void say(BleDeviceStandIn device, String line) {
        // Lines end in CR LF, the same ending the app puts on the commands it writes, such as lk.
        device.notify(SftBleManager.TX_CHAR, (line + "\r\n").getBytes(StandardCharsets.UTF_8));
        ScreenRun.idle();
    }

    private static String written(BleDeviceStandIn device) {
        StringBuilder text = new StringBuilder();
        // Every write is appended in order, so a command split across several writes still matches
        // a substring check.
        for (byte[] write : device.writes(SftBleManager.RX_CHAR)) {
            text.append(new String(write, StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    /** Taps the scan button and lets the scanner hand back this QR code. */
    private void scan(String code) {
        run.view(R.id.scanLicenseButton).performClick();
        // Checks that the scan starts BarcodeScannerActivity for QR codes. It then returns an OK
        // result with an HmsScan under the scanResult extra, the way the scanner hands back a
        // code.
        ShadowActivity activity = shadowOf(run.activity.get());
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(HmsScan.QRCODE_SCAN_TYPE, started.intent.getIntExtra("scanType", -1));
        activity.receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("scanResult", new HmsScan(code, HmsScan.QRCODE_SCAN_TYPE)));
        ScreenRun.idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. It is used to
     * reach the Delete entry shown after a long press.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheStoredKeys() throws Exception {
        run = new ScreenRun(true);
        store(KEY_A, KEY_B);
        run.open(R.id.nav_licenses, null);
        await(() -> rows().equals(List.of(KEY_A, KEY_B)));
    }

    @Test
    public void scanAddsANewLicenceKeyOnlyAndAsksTheConnectedSft() throws Exception {
        BleDeviceStandIn sft = connectSft();
        run.open(R.id.nav_licenses, null);
        run.view(R.id.scanLicenseButton).performClick();
        // The first tap asks for the camera permission instead of scanning. The permission is
        // granted only afterwards, so the next scan goes ahead.
        assertTrue(List.of(shadowOf(run.activity.get()).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Before any key has been added, the app has not asked the SFT for its key.
        assertFalse(written(sft).contains("lk\r\n"));
        scan(KEY_A);
        assertEquals("License Key added", ShadowToast.getTextOfLatestToast());
        await(() -> rows().equals(List.of(KEY_A)));
        ScreenRun.idle();
        // Adding a key makes the app send lk to the connected SFT.
        assertTrue(written(sft).contains("lk\r\n"));

        scan(KEY_A);
        assertEquals("License Key already exists", ShadowToast.getTextOfLatestToast());
        // A duplicate and a truncated key are each refused with their own toast, so the list still
        // holds only KEY_A.
        scan("KEYBB-NOTVA-LID");
        assertEquals("Not a license key", ShadowToast.getTextOfLatestToast());
        await(() -> rows().equals(List.of(KEY_A)));
    }

    @Test
    public void longPressThenDeleteRemovesTheKey() throws Exception {
        run = new ScreenRun(true);
        store(KEY_A, KEY_B);
        run.open(R.id.nav_licenses, null);
        await(() -> rows().size() == 2);
        ((RecyclerView) run.view(R.id.licenseRecyclerView)).getChildAt(0).performLongClick();
        ScreenRun.idle();
        find(run.activity.get().getWindow().getDecorView(), "Delete").performClick();
        await(() -> rows().equals(List.of(KEY_B)));
    }

    @Test
    public void keyOfTheSftIsAddedWhenTheDatabaseLacksIt() throws Exception {
        BleDeviceStandIn sft = connectSft();
        // Version 1.0.17 draws no lk request but 1.0.18 does, so the key query depends on the
        // firmware version the SFT reports.
        say(sft, "v,1.0.17");
        assertFalse(written(sft).contains("lk\r\n"));
        say(sft, "v,1.0.18");
        assertTrue(written(sft).contains("lk\r\n"));

        // The SFT answers lk with its key. Since the database has no such row, the app stores it,
        // shows a toast, and the list then shows it.
        say(sft, "lk," + KEY_B);
        await(() -> "Licence key added from SFT".equals(ShadowToast.getTextOfLatestToast()));
        run.open(R.id.nav_licenses, null);
        await(() -> rows().equals(List.of(KEY_B)));
    }

    @Test
    public void storedKeyThatFailsValidationIsNotWrittenToAnSftWithoutOne() throws Exception {
        BleDeviceStandIn sft = connectSft();
        store(KEY_A);
        say(sft, "v,1.0.18");
        // An empty lk reply means the SFT holds no key. The stored KEY_A doesn't validate for this
        // device, so no upper-case LK write may follow. The loop idles about 200 ms of real time
        // with no condition, because it waits for something that must not happen.
        say(sft, "lk,");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(written(sft).contains("LK,"));
    }
}
