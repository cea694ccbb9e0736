/*
 * Tests the SFT configuration, firmware update, clean and check screens with SftRun. Tests speak
 * for the SFT through say and read the app's writes through written. start serves update files
 * from a FirmwareServer rooted in a temporary folder and points the SftUpdates preference at it
 * before the SftRun is built. list writes the zip and a listing carrying a given MD5. The tests
 * check shown values and colours, CR LF-ended commands, the DFU state held in
 * SftDeviceConfigViewModel, and the screen navigation lands on.
 */
package com.telvebex.connect.sft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.telvebex.connect.R;
import com.telvebex.connect.SftRun;
import com.telvebex.connect.deviceconfig.SftDeviceConfigViewModel;
import com.telvebex.connect.dfu.DfuService;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.event.DfuUpdateStatusEvent;
import com.telvebex.stubs.firmware.FirmwareServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;
import java.util.stream.Stream;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SftScreensTest {
    /**
     * Contents of the served firmware zip. The update test offers the update only when the listing
     * carries this content's MD5.
     */
    private static final byte[] ZIP = "firmware 1.0.31".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FirmwareServer server;
    private SftRun s;

    private SftRun start() throws Exception {
        server = new FirmwareServer(folder.getRoot(), 0);
        // The server exists and its listing address is stored in SftUpdates before SftRun is
        // built, so the update check for the connected SFT reads this server's listing.
        new SftSharedPreference(RuntimeEnvironment.getApplication()).getEditor().putString("SftUpdates", server.url("updates.txt")).commit();
        s = new SftRun();
        return s;
    }

    @After
    public void close() {
        // Closes the screen run and then stops the server. Both s and server are set only by
        // start, which each test calls first.
        s.run.close();
        server.stop();
    }

    private static String today() {
        // Dates use the dd/MM/yy form the SFT reports and are built from today, so the recent-date
        // cases stay recent whenever the tests run.
        return new SimpleDateFormat("dd/MM/yy").format(new Date());
    }

    private String text(int id) {
        return ((TextView) s.run.view(id)).getText().toString();
    }

    private int background(int id) {
        // Reads the background as a ColorDrawable. Any other drawable type would throw
        // ClassCastException here.
        return ((ColorDrawable) s.run.view(id).getBackground()).getColor();
    }

    private void list(String md5) throws Exception {
        Files.write(folder.getRoot().toPath().resolve("sft_1.0.31.zip"), ZIP);
        // A key = value listing that names version 1.0.31, the zip's address on the server, and
        // the MD5 to check the download against.
        Files.writeString(folder.getRoot().toPath().resolve("updates.txt"), "ProductVersion = 1.0.31\nURL = " + server.url("sft_1.0.31.zip")
                + "\nName = SFT\nDescription = New firmware\nMD5 = " + md5 + "\n");
    }

    private DfuUpdateStatusEvent.State updateState() {
        // The view model is scoped to the current fragment. null means no update status has been
        // posted yet.
        DfuUpdateStatusEvent event = new ViewModelProvider(s.run.fragment()).get(SftDeviceConfigViewModel.class).getDfuUpdateStatusEvent();
        return event == null ? null : event.getState();
    }

    private static String md5(byte[] bytes) throws Exception {
        // Lower-case hex, 32 characters for the 16-byte digest.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    @Test
    public void configurationShowsWhatTheSftReports() throws Exception {
        start().run.open(R.id.action_DevicesFragment_to_DeviceConfigFragment, null);
        s.say("s,SN0042");
        s.say("b,85|4.10|DISCHARGING");
        s.say("v,1.0.20");
        s.say("dn,Gun 1");
        s.say("d,01/01/20");
        s.say("cd," + today());
        s.say("lk,KEY-TEXT");

        assertEquals("SN0042", text(R.id.deviceConfigSnTextView));
        assertEquals("85%", text(R.id.deviceConfigBatteryTextView));
        assertEquals("1.0.20", text(R.id.deviceConfigFirmwareTextView));
        assertEquals("Gun 1", text(R.id.deviceConfigDeviceName));
        assertEquals("C0:00:00:00:00:01", text(R.id.macAddressTextView));
        // A calibration date of 01/01/20 shows red while a check date of today shows black.
        // Swapping the two dates below swaps the colours.
        assertEquals(Color.RED, background(R.id.deviceConfigCalibrationDateTextView));
        assertEquals(Color.BLACK, background(R.id.deviceConfigCheckDateTextView));
        // The lk reply makes the licence row visible.
        assertEquals(View.VISIBLE, s.run.view(R.id.LicenseKeyLinearLayout).getVisibility());

        s.say("d," + today());
        s.say("cd,01/01/20");
        assertEquals(Color.BLACK, background(R.id.deviceConfigCalibrationDateTextView));
        assertEquals(Color.RED, background(R.id.deviceConfigCheckDateTextView));
    }

    @Test
    public void applyWritesNameLimitsAndOutputs() throws Exception {
        start().run.open(R.id.action_DevicesFragment_to_DeviceConfigFragment, null);
        s.say("v,1.0.20");
        s.say("mig,12");
        s.say("mag,80");
        ((EditText) s.run.view(R.id.deviceConfigDeviceName)).setText("Gun 2");

        // Before firmware 1.0.21 the minimum stops at 10 g.
        for (int i = 0; i < 3; i++) {
            s.run.view(R.id.minimum_force_decrement_button).performClick();
        }
        // Three decrements from 12 end at 10.0, the floor for firmware 1.0.20.
        assertEquals("10.0", text(R.id.minimum_force));

        CheckBox gForce = s.run.view(R.id.g_force_check_box);
        gForce.performClick();
        assertTrue(gForce.isChecked());
        s.run.view(R.id.kgf_check_box).performClick();
        // Ticking kgf switches the maximum's label to kgf.
        assertEquals("Maximum Kiwi kgf", text(R.id.maximum_text_view));

        // 20 kgf is over 90 g, the device's maximum.
        EditText maximum = s.run.view(R.id.maximum_force);
        assertTrue(maximum.requestFocus());
        // 20 is typed into the focused maximum field. It exceeds the device maximum, so MAG goes
        // out clamped to 90.
        maximum.setText("20");
        s.run.view(R.id.deviceConfigApplyConfigButton).performClick();
        SftRun.idle(100);

        // Each setting goes out as an upper-case command ending in CR LF, and the chosen outputs
        // are saved as OutputFormat in SftPreferences.
        assertTrue(s.written().contains("DN,Gun 2\r\n"));
        assertTrue(s.written().contains("MIG,10\r\n"));
        assertTrue(s.written().contains("MAG,90\r\n"));
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("SftPreferences", Context.MODE_PRIVATE).getInt("OutputFormat", 0));
    }

    /**
     * Runs under the German locale, where 12 is shown as "12,0" and the comma is the decimal
     * separator.
     */
    @Test
    @Config(qualifiers = "de")
    public void limitsTypedWithADecimalCommaOrLeftEmptyAreApplied() throws Exception {
        start().run.open(R.id.action_DevicesFragment_to_DeviceConfigFragment, null);
        s.say("v,1.0.20");
        s.say("mig,12");
        s.say("mag,80");
        assertEquals("12,0", text(R.id.minimum_force));

        EditText minimum = s.run.view(R.id.minimum_force);
        assertTrue(minimum.requestFocus());
        // "20,4" is parsed with the comma and sent as MIG,20, without the fraction.
        minimum.setText("20,4");
        EditText maximum = s.run.view(R.id.maximum_force);
        assertTrue(maximum.requestFocus());
        maximum.setText("");
        s.run.view(R.id.deviceConfigApplyConfigButton).performClick();
        SftRun.idle(100);

        // An empty field keeps the limit it had.
        assertTrue(s.written().contains("MIG,20\r\n"));
        assertTrue(s.written().contains("MAG,80\r\n"));
    }

    @Test
    public void updateCheckOffersANewerFirmwareOnlyWhenItsMd5Matches() throws Exception {
        start().run.open(R.id.action_DevicesFragment_to_DeviceConfigFragment, null);
        // The listing's MD5 is not ZIP's digest, so the download ends in DOWNLOAD_FAILED and the
        // update row stays hidden.
        list("00000000000000000000000000000000");
        s.say("v,1.0.20");
        SftRun.await(() -> updateState() == DfuUpdateStatusEvent.State.DOWNLOAD_FAILED);
        assertEquals(View.GONE, s.run.view(R.id.dfu_linear_layout).getVisibility());

        list(md5(ZIP));
        // The same version is reported again to start a new check, this time against a listing
        // that matches.
        s.say("v,1.0.20");
        SftRun.await(() -> updateState() == DfuUpdateStatusEvent.State.UPDATE_READY);
        assertEquals(View.VISIBLE, s.run.view(R.id.dfu_linear_layout).getVisibility());
        assertEquals("1.0.31 available", text(R.id.updateFirmwareTextView));
        // The download lands under files/firmware/sft with the listed file name and the same bytes
        // as ZIP.
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "firmware/sft/sft_1.0.31.zip");
        assertEquals(md5(ZIP), md5(Files.readAllBytes(zip.toPath())));
        // The download closes the file it wrote: no open descriptor of this process points at it.
        String written = zip.toPath().toRealPath().toString();
        // /proc/self/fd lists this process's open descriptors as symbolic links to their files. A
        // descriptor that closes between the listing and the read throws, and counts as no match.
        try (Stream<Path> open = Files.list(Path.of("/proc/self/fd"))) {
            assertTrue(open.noneMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().equals(written);
                } catch (IOException closedMeanwhile) {
                    return false;
                }
            }));
        }
    }

    @Test
    public void updateButtonStartsDfuAndReturnsToDevices() throws Exception {
        start().run.open(R.id.action_DevicesFragment_to_DeviceConfigFragment, null);
        list(md5(ZIP));
        s.say("v,1.0.20");
        SftRun.await(() -> updateState() == DfuUpdateStatusEvent.State.UPDATE_READY);

        // Confirming the dialog makes the app write AT+USBUPDATE to the SFT and start DfuService.
        s.run.view(R.id.dfu_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SftRun.idle(100);
        assertTrue(s.written().contains("AT+USBUPDATE\r\n"));
        Intent started;
        // Skips other services started meanwhile until the DfuService intent turns up. Running out
        // of intents gives null and fails the test.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DfuService.class.getName()));
        // The SFT's update mode answers one address above its own.
        assertEquals("C0:00:00:00:00:02", started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertTrue(((Uri) started.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI)).getPath().endsWith("files/firmware/sft/sft_1.0.31.zip"));
        // Starting the update takes the app back to the devices screen.
        assertEquals(R.id.devices_fragment, s.run.nav.getCurrentDestination().getId());
    }

    @Test
    public void oldCleanDateOpensTheCleanScreenWhoseConfirmWritesToday() throws Exception {
        start();
        // Right after start, the app has already asked the SFT for its clean date.
        assertTrue(s.written().contains("cld\r\n"));
        s.say("cd," + today());
        // With today as the check date, an old clean date opens the clean screen. Its confirm
        // button stays disabled until a second cld report arrives.
        s.say("cld,01/01/24");
        assertEquals(R.id.sftCleanFragment, s.run.nav.getCurrentDestination().getId());
        assertFalse(s.run.view(R.id.confirmButton).isEnabled());
        s.say("cld,01/01/24");
        assertTrue(s.run.view(R.id.confirmButton).isEnabled());

        // Back is swallowed on the clean screen, so it stays the current destination.
        s.run.activity.get().getOnBackPressedDispatcher().onBackPressed();
        assertEquals(R.id.sftCleanFragment, s.run.nav.getCurrentDestination().getId());

        s.run.view(R.id.confirmButton).performClick();
        SftRun.idle(100);
        // Confirm writes today's date as CLD, and the SFT echoing today's date returns the app to
        // the devices screen.
        assertTrue(s.written().contains("CLD," + today() + "\r\n"));
        s.say("cld," + today());
        assertEquals(R.id.devices_fragment, s.run.nav.getCurrentDestination().getId());

        s.say("cld,01/01/24");
        assertEquals(R.id.sftCleanFragment, s.run.nav.getCurrentDestination().getId());
        // A remote-disconnect event leaves the clean screen for the devices screen.
        s.say("EVENT:DEVICE REMOTELY DISCONNECTED");
        assertEquals(R.id.devices_fragment, s.run.nav.getCurrentDestination().getId());
    }

    @Test
    public void oldCheckDateOpensTheCheckBeforeTheCleanScreen() throws Exception {
        start();
        // With both dates old, the check screen comes before the clean screen.
        s.say("cd,01/01/20");
        s.say("cld,01/01/24");
        assertEquals(R.id.sftTestFragment, s.run.nav.getCurrentDestination().getId());

        // Selecting home asks to leave. Confirming returns to devices, and the next old clean date
        // then opens the clean screen.
        s.run.activity.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SftRun.idle(100);
        assertEquals(R.id.devices_fragment, s.run.nav.getCurrentDestination().getId());
        s.say("cld,01/01/24");
        assertEquals(R.id.sftCleanFragment, s.run.nav.getCurrentDestination().getId());
    }
}
