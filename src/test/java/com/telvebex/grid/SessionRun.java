package com.telvebex.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helper: an SFT stand-in connected on the Devices screen, and the session screens it leads to. */
public class SessionRun {
    public final ScreenRun run;
    public final BleDeviceStandIn sft = BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1");

    /** Connects the SFT, recording these value types (SftBleManager.RECORD_VALUE_OPTIONS flags). */
    public SessionRun(int valueTypes) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SftPreferences", 0).edit()
                .putInt(SftBleManager.SFT_OUTPUT_FORMAT, valueTypes).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        BleDeviceStandIn.adapter(true);
        run = new ScreenRun(true);
        sft.advertise(-50);
        idle(100);
        ((RecyclerView) run.view(R.id.deviceRecyclerView)).getChildAt(0).performClick();
        idle(2000);
        assertTrue(sft.isConnected());
    }

    /** Opens Start session from the Devices screen, picks this sample-count position and starts. */
    public SessionRun start(int samplePosition) throws InterruptedException {
        run.view(R.id.startSessionButton).performClick();
        idle(100);
        Spinner samples = run.view(R.id.StartSessionFragmentSampleNumberSpinner);
        await(() -> samples.getCount() > 0);
        samples.setSelection(samplePosition);
        idle(100);
        run.view(R.id.startSessionStartButton).performClick();
        idle(100);
        assertEquals(R.id.grid_fragment, run.nav.getCurrentDestination().getId());
        return this;
    }

    public void say(String line) {
        sft.notify(SftBleManager.TX_CHAR, (line + "\r\n").getBytes(StandardCharsets.UTF_8));
        idle(100);
    }

    /** The texts of the grid's rows, each as "row number, cells...". */
    public List<List<String>> rows() {
        RecyclerView grid = run.view(R.id.gridRecyclerView);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(Screens.texts(grid.getChildAt(i)));
        }
        return rows;
    }

    /** These columns of the rows stored under this uri of the session provider. */
    public static List<List<String>> stored(Uri uri, String... columns) {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Loaders and Room run on other threads: lets the main looper run until the check holds. */
    public static void await(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertTrue(check.getAsBoolean());
    }
}
