/*
 * Tests the FDM's config, zero and service-required screens against a connected device. Each test
 * starts from a run connected in @Before. say() sends a device line on TX_CHAR; the screens react
 * to those lines, or write commands back on RX_CHAR, which fdm.writes() records. The config test
 * checks both directions: replies fill the fields, and saving writes the new values.
 */
package com.telvebex.fdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.utility.DecimalPicker;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FdmScreensTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own device.
     */
    private final BleDeviceStandIn fdm = BleDeviceStandIn.fdm("C0:00:00:00:00:02", "FDM 2");
    private ScreenRun run;

    @Before
    public void connect() {
        run = ScreenRun.connectedTo(fdm);
        assertTrue(fdm.isConnected());
    }

    @After
    public void close() {
        run.close();
    }

    private void say(String line) {
        // Each line ends with CR LF before the run is idled for 100 ms.
        fdm.notify(SftBleManager.TX_CHAR, (line + "\r\n").getBytes(StandardCharsets.UTF_8));
        ScreenRun.idle(100);
    }

    private String text(int id) {
        return ((TextView) run.view(id)).getText().toString();
    }

    @Test
    public void configShowsTheFdmAndSavesNameAndRange() {
        run.view(R.id.configButton).performClick();
        ScreenRun.idle(100);
        // Each reply is a lowercase key, a comma and a value: serial, battery, firmware, device
        // name, minimum and maximum.
        for (String reply : new String[]{"s,F0002", "b,80", "v,1.0.7", "dn,FDM 2", "min,10", "max,100"}) say(reply);
        assertEquals(List.of("F0002", "80", "1.0.7", "FDM 2", "10", "100"), List.of(text(R.id.serialNumberTextView),
                text(R.id.batteryTextView), text(R.id.firmwareTextView), text(R.id.deviceNameEditText),
                ((DecimalPicker) run.view(R.id.minimumDecimalPicker)).getNumber(), ((DecimalPicker) run.view(R.id.maximumDecimalPicker)).getNumber()));
        assertEquals("C0:00:00:00:00:02", text(R.id.macAddressTextView));

        // One step up on the minimum and one down on the maximum turn 10 and 100 into 11 and 99.
        run.view(R.id.minimumDecimalPicker).findViewById(R.id.add_btn).performClick();
        run.view(R.id.maximumDecimalPicker).findViewById(R.id.subtract_btn).performClick();
        ((EditText) run.view(R.id.deviceNameEditText)).setText("Line 3");
        run.view(R.id.saveButton).performClick();
        ScreenRun.idle(500);
        StringBuilder written = new StringBuilder();
        for (byte[] write : fdm.writes(SftBleManager.RX_CHAR)) written.append(new String(write, StandardCharsets.UTF_8));
        // All writes are joined in order. Saving must send each new value as an uppercase command
        // followed by its lowercase query: minimum first, then maximum, then the name.
        assertTrue(written.toString(), written.toString().contains("MIN,11\r\nmin\r\nMAX,99\r\nmax\r\nDN,Line 3\r\n"));
    }

    @Test
    public void saveWithoutTheServiceKeepsTheScreen() {
        // The connected run from @Before is closed and replaced by one built with false, which
        // opens the config screen directly.
        run.close();
        run = new ScreenRun(false).open(R.id.fdmConfigFragment, null);
        run.view(R.id.saveButton).performClick();
        assertEquals(R.id.fdmConfigFragment, run.nav.getCurrentDestination().getId());
    }

    @Test
    public void zeroScreenClosesWhenTheFdmReportsZeroed() {
        // A stats line opens the zero screen; EVENT:ZEROED then returns to the Devices screen.
        say("st,0|12");
        assertEquals(R.id.fdmZeroFragment, run.nav.getCurrentDestination().getId());
        say("EVENT:ZEROED");
        assertEquals(R.id.devices_fragment, run.nav.getCurrentDestination().getId());
    }

    @Test
    public void serviceRequiredButtonOpensTheWebSite() {
        // This error line opens the service-required screen.
        say("ERROR:MAGNETIC FIELD STRENGTH RED");
        assertEquals(R.id.fdmServiceRequiredFragment, run.nav.getCurrentDestination().getId());
        run.view(R.id.viewWebSiteButton).performClick();
        // The button starts a VIEW intent for a fixed web address.
        Intent intent = run.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/", intent.getDataString());
    }
}
