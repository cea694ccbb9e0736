/*
 * Checks that a minimum and maximum entered on a caliper's config screen are saved, then applied
 * to readings during a session. connect() opens the config screen for a connected device.
 * saveRangeAndStartSession() saves 10 and 20 and reaches the grid. outsideRefusedInsideRecorded()
 * then sends one reading above the range and one inside it: the first must raise a toast and only
 * the second may reach the grid. Two caliper managers are covered, one sending text lines and one
 * sending binary packets built by reading().
 */
package com.telvebex.connect.sylvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.connect.bluetooth.MicrotechCaliperBleManager;
import com.telvebex.connect.bluetooth.SylvacCaliperBleManager;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CaliperRangeTest {
    private ScreenRun run;
    /**
     * The current test's device. connect() sets it, and it is used to send notifications after the
     * session starts.
     */
    private BleDeviceStandIn caliper;

    @After
    public void close() {
        run.close();
    }

    /**
     * Connection is asserted before the config button is pressed. The tests then read the MAC
     * address and revision fields from the screen that this click opens.
     */
    private void connect(BleDeviceStandIn device) {
        caliper = device;
        run = ScreenRun.connectedTo(device);
        assertTrue(caliper.isConnected());
        run.view(R.id.configButton).performClick();
        ScreenRun.idle(500);
    }

    /** Saves 10..20 on the open caliper screen, then starts a session from the Devices screen. */
    private void saveRangeAndStartSession() throws InterruptedException {
        ((EditText) run.view(R.id.minimumEditText)).setText("10");
        ((EditText) run.view(R.id.maximumEditText)).setText("20");
        run.view(R.id.saveButton).performClick();
        ScreenRun.idle(100);
        run.view(R.id.startSessionButton).performClick();
        ScreenRun.idle(100);
        Spinner samples = run.view(R.id.StartSessionFragmentSampleNumberSpinner);
        // Polls up to 200 rounds of a 10 ms sleep and a 50 ms idle until sample counts are
        // offered, so start is pressed only when a count can be chosen.
        for (int i = 0; i < 200 && samples.getCount() == 0; i++) {
            Thread.sleep(10);
            ScreenRun.idle(50);
        }
        // Position 0 stays selected; reaching the grid confirms that a session started.
        run.view(R.id.startSessionStartButton).performClick();
        ScreenRun.idle(100);
        assertEquals(R.id.grid_fragment, run.nav.getCurrentDestination().getId());
    }

    /** One reading outside the range is refused with the service's toast; one inside reaches the grid. */
    private void outsideRefusedInsideRecorded(UUID characteristic, byte[] outside, byte[] inside) throws InterruptedException {
        // 25.00 lies above the saved maximum of 20, so it is refused and the toast names the
        // value.
        caliper.notify(characteristic, outside);
        ScreenRun.idle(500);
        assertEquals("25.00 is above maximum", ShadowToast.getTextOfLatestToast());
        // 15.00 lies within 10..20, so it must appear in the grid while 25.00 must not.
        caliper.notify(characteristic, inside);
        assertGridShows("15.00");
        assertTrue(!Screens.texts(run.view(R.id.gridRecyclerView)).contains("25.00"));
    }

    private void assertGridShows(String reading) throws InterruptedException {
        RecyclerView grid = run.view(R.id.gridRecyclerView);
        // Uses the same bounded polling as for the sample spinner. If the reading never shows, the
        // final assert prints the grid's texts as its message.
        for (int i = 0; i < 200 && !Screens.texts(grid).contains(reading); i++) {
            Thread.sleep(10);
            ScreenRun.idle(50);
        }
        assertTrue(Screens.texts(grid).toString(), Screens.texts(grid).contains(reading));
    }

    @Test
    public void sylvacRangeIsSavedAndApplied() throws Exception {
        connect(BleDeviceStandIn.sylvac("C0:00:00:00:00:03", "SY289"));
        assertEquals("C0:00:00:00:00:03", ((TextView) run.view(R.id.macAddressTextView)).getText().toString());
        saveRangeAndStartSession();
        // The maximum is stored as the typed string "20" under this caliper's own preference key.
        assertEquals("20", new SftSharedPreference(RuntimeEnvironment.getApplication()).getSharedPreferences()
                .getString(SftSharedPreference.SYLVAC_CALIPER_MAXIMUM, ""));

        // These readings are ASCII number text ended by a carriage return.
        outsideRefusedInsideRecorded(SylvacCaliperBleManager.SYLVAC_MEASUREMENT_CHARACTERISTIC,
                "25.00\r".getBytes(StandardCharsets.UTF_8), "15.00\r".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void microtechShowsRevisionsAndAppliesItsRange() throws Exception {
        BleDeviceStandIn microtech = BleDeviceStandIn.microtech("C0:00:00:00:00:04", "MT 4");
        // Revision values are set on the device before connecting, so the config screen shows them
        // once it opens.
        microtech.setValue(MicrotechCaliperBleManager.FIRMWARE_REVISION_CHARACTERISTIC, "FW 2.1".getBytes(StandardCharsets.UTF_8));
        microtech.setValue(MicrotechCaliperBleManager.HARDWARE_REVISION_CHARACTERISTIC, "HW B".getBytes(StandardCharsets.UTF_8));
        connect(microtech);
        assertEquals("FW 2.1", ((TextView) run.view(R.id.firmwareRevisionTextView)).getText().toString());
        assertEquals("HW B", ((TextView) run.view(R.id.hardwareRevisionTextView)).getText().toString());
        assertEquals("C0:00:00:00:00:04", ((TextView) run.view(R.id.macAddress)).getText().toString());
        saveRangeAndStartSession();
        assertEquals("20", new SftSharedPreference(RuntimeEnvironment.getApplication()).getSharedPreferences()
                .getString(SftSharedPreference.MICROTECH_CALIPER_MAXIMUM, ""));

        // Runs the same range check with binary packets, with the timer and serial-length bytes at
        // zero.
        outsideRefusedInsideRecorded(MicrotechCaliperBleManager.DATA_CHARACTERISTIC, reading("00025.00", 0, 0), reading("00015.00", 0, 0));

        // Serial-number length and timer bytes of 0x80 and above leave the reading as it is.
        caliper.notify(MicrotechCaliperBleManager.DATA_CHARACTERISTIC, reading("00016.00", 0xC8, 0x96));
        assertGridShows("16.00");
    }

    /** A completed Microtech reading (flags bit 1) in millimetres, with these serial-number length and timer bytes. */
    private static byte[] reading(String text, int serialNumberLength, int timer) {
        // Eight header bytes: byte 2 holds the flags value 2, byte 5 the serial-number length,
        // byte 6 the timer and byte 7 the text length. For "00025.00" the packet is 8 + 8 = 16
        // bytes.
        byte[] header = {0, 0, 2, 0, 0, (byte) serialNumberLength, (byte) timer, (byte) text.length()};
        byte[] bytes = new byte[header.length + text.length()];
        System.arraycopy(header, 0, bytes, 0, header.length);
        // The text follows the header as ASCII, one byte per character, so text.length() is also
        // its byte count.
        System.arraycopy(text.getBytes(StandardCharsets.US_ASCII), 0, bytes, header.length, text.length());
        return bytes;
    }
}
