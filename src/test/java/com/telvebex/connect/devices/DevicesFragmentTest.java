package com.telvebex.connect.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.bluetooth.SylvacCaliperBleManager;
import com.telvebex.connect.bluetooth.WelBluetoothDevice;
import com.telvebex.connect.dfu.DfuService;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DevicesFragmentTest {
    /**
     * The app writes its commands to RX, and the device answers by notifying on TX, as say and
     * written use them.
     */
    private static final UUID RX = SftBleManager.RX_CHAR;
    private static final UUID TX = SftBleManager.TX_CHAR;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start; close dereferences it after each test, so every test must call start
     * first.
     */
    private ScreenRun run;

    /**
     * Permissions and the adapter state are set before the screen opens, so its first checks
     * already see them; the 100 ms idle lets start-up work finish.
     */
    private ScreenRun start(boolean adapterOn) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        BleDeviceStandIn.adapter(adapterOn);
        run = new ScreenRun(true);
        idle(100);
        return run;
    }

    @After
    public void close() {
        run.close();
    }

    /**
     * Moves the looper clock forward and runs every task due within that span, so timed work
     * completes without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private RecyclerView rows() {
        return run.view(R.id.deviceRecyclerView);
    }

    /**
     * Clicks the first row, so the connecting device must be the only one advertised; 2000 ms is
     * the time the tests allow for the connection to complete.
     */
    private BleDeviceStandIn connect(BleDeviceStandIn device) {
        device.advertise(-50);
        idle(100);
        rows().getChildAt(0).performClick();
        idle(2000);
        return device;
    }

    /**
     * Each reply ends with CRLF, which is what the app's line reader expects; the idle lets the
     * screen act on it before the test asserts.
     */
    private static void say(BleDeviceStandIn device, String line) {
        device.notify(TX, (line + "\r\n").getBytes(StandardCharsets.UTF_8));
        idle(100);
    }

    /**
     * Joins every RX write in order, so a command split across several writes still matches with
     * contains.
     */
    private static String written(BleDeviceStandIn device) {
        StringBuilder text = new StringBuilder();
        for (byte[] write : device.writes(RX)) {
            text.append(new String(write, StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    /**
     * Icons are compared by the resource id their drawable was created from, not by image content.
     */
    private static int drawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void advertisedDevicesShowAsRowsWithTheirType() {
        start(true);
        BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1").advertise(-50);
        BleDeviceStandIn.fdm("C0:00:00:00:00:02", "FDM 2").advertise(-70);
        BleDeviceStandIn.sylvac("C0:00:00:00:00:03", "SY289").advertise(-60);
        BleDeviceStandIn.microtech("C0:00:00:00:00:04", "MT 4").advertise(-60);
        idle(100);

        // Rows keep the order of advertising, not of signal strength: FDM at -70 still comes
        // second.
        List<WelBluetoothDevice> devices = ((DeviceRecyclerViewAdapter) rows().getAdapter()).getCurrentList();
        assertEquals(List.of(WelBluetoothDevice.DeviceType.SFT, WelBluetoothDevice.DeviceType.FDM,
                        WelBluetoothDevice.DeviceType.SylvacCaliper, WelBluetoothDevice.DeviceType.MicrotechCaliper),
                devices.stream().map(WelBluetoothDevice::getDeviceType).toList());
        int[] icons = {R.drawable.sft_gun_icon_silhouette, R.drawable.fdm, R.drawable.caliper_silhouette, R.drawable.caliper_silhouette};
        String[] names = {"SFT 1", "FDM 2", "SY289", "MT 4"};
        // Each device was heard once, so its signal is that one reading.
        int[] signals = {R.drawable.wifi_3, R.drawable.wifi_2, R.drawable.wifi_3, R.drawable.wifi_3};
        for (int i = 0; i < 4; i++) {
            View row = rows().getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.deviceNameTextView)).getText().toString());
            assertEquals(icons[i], drawable(row, R.id.deviceImageView));
            assertEquals(signals[i], drawable(row, R.id.rssiImageView));
        }
    }

    @Test
    public void unknownAdvertisementAddsNoRow() {
        start(true);
        // The UART service passes the scan filter, but hardware id 9 is no device the app knows.
        new BleDeviceStandIn("C0:00:00:00:00:09", "Other")
                .advertising(List.of(SftBleManager.SERVICE_UUID), Map.of(), Map.of(5145, new byte[]{9}))
                .advertise(-50);
        // Nor is one with no manufacturer bytes after the company id.
        new BleDeviceStandIn("C0:00:00:00:00:0A", "Empty")
                .advertising(List.of(SftBleManager.SERVICE_UUID), Map.of(), Map.of(5145, new byte[0]))
                .advertise(-50);
        idle(100);
        // The adapter should have no items at all for either advertisement, so both are rejected
        // before any row is created.
        assertEquals(0, rows().getAdapter().getItemCount());
    }

    @Test
    public void adapterOffShowsTheMessageAndItsButtonTurnsBluetoothOn() {
        // With the adapter off, the advertisement made here must not produce a row; the message
        // panel shows instead.
        start(false);
        BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1").advertise(-50);
        idle(100);
        assertEquals(View.VISIBLE, run.view(R.id.messageLinearLayout).getVisibility());
        assertEquals(0, rows().getAdapter().getItemCount());

        run.view(R.id.messageButton).performClick();
        // The button asks the system to enable Bluetooth rather than turning the adapter on
        // itself.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, run.nextStarted().getAction());

        // The user agrees: the adapter comes on and the screen starts finding devices.
        BleDeviceStandIn.adapter(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle(100);
        assertEquals(View.GONE, run.view(R.id.messageLinearLayout).getVisibility());
        // The SFT that advertised while the adapter was off is found once scanning starts, giving
        // exactly one row.
        assertEquals(1, rows().getAdapter().getItemCount());
    }

    @Test
    public void tappingARowConnectsAndShowsTheConnectedPanel() {
        start(true);
        BleDeviceStandIn sft = BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1");
        sft.advertise(-50);
        idle(100);
        // This uses the row's own connect button; the progress bar must show at once, before any
        // looper time passes.
        rows().getChildAt(0).findViewById(R.id.deviceRecyclerViewRowConnectButton).performClick();
        assertEquals(View.VISIBLE, run.view(R.id.connectionStatusProgressBar).getVisibility());

        idle(2000);
        assertTrue(sft.isConnected());
        assertEquals(View.VISIBLE, run.view(R.id.connectedDeviceLinearLayout).getVisibility());
        assertEquals(View.GONE, run.view(R.id.connectionStatusProgressBar).getVisibility());
        assertEquals("SFT 1", ((TextView) run.view(R.id.deviceNameTextView)).getText().toString());
        assertEquals("Disconnect", ((Button) run.view(R.id.connectButton)).getText().toString());
        View panel = run.view(R.id.connectedDeviceLinearLayout);
        assertEquals(R.drawable.sft_gun_icon_silhouette, drawable(panel, R.id.deviceImageView));
        // Only that some signal icon is set is checked, not which one.
        assertTrue(drawable(panel, R.id.rssiImageView) != 0);

        // The screen asked for the battery level; the device answers it.
        assertTrue(written(sft).contains("b\r\n"));
        // The 85 after "b," is what picks the battery icon, via the same UIUtility mapping the
        // screen uses.
        say(sft, "b,85|4.10|DISCHARGING");
        assertEquals(com.telvebex.connect.utility.UIUtility.convertBatteryPercentageToIcon(85), drawable(panel, R.id.batteryPercentageImageView));
    }

    @Test
    public void caliperWithoutItsBatteryServiceIsNotConnected() {
        start(true);
        // The caliper advertises Sylvac device service data and offers only the measurement
        // characteristic, with no battery service, so the connection must be dropped and session
        // start must stay disabled.
        BleDeviceStandIn caliper = connect(new BleDeviceStandIn("C0:00:00:00:00:03", "SY289")
                .advertising(List.of(), Map.of(SylvacCaliperBleManager.SYLVAC_DEVICE_SERVICE, new byte[4]), Map.of())
                .service(SylvacCaliperBleManager.SYLVAC_SERVICE, SylvacCaliperBleManager.SYLVAC_MEASUREMENT_CHARACTERISTIC));
        assertFalse(caliper.isConnected());
        assertFalse(run.view(R.id.startSessionButton).isEnabled());
    }

    @Test
    public void disconnectDropsTheDeviceAndScanningResumes() {
        start(true);
        BleDeviceStandIn sft = connect(BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1"));
        // Scanning stops while a device is connected.
        assertFalse(run.service.get().getWelBleScanner().isScanning());

        // Once connected this button reads Disconnect, so clicking it ends the connection.
        run.view(R.id.connectButton).performClick();
        idle(100);
        assertFalse(sft.isConnected());
        assertEquals(View.GONE, run.view(R.id.connectedDeviceLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, rows().getVisibility());
        assertTrue(run.service.get().getWelBleScanner().isScanning());
    }

    @Test
    public void notificationFollowsTheConnectionAndShowsTheLastReading() {
        start(true);
        BleDeviceStandIn sft = connect(BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification is looked up under the id R.string.local_caliper_service, which is the
        // id the app posts it with.
        Notification notification = shadowOf(manager).getNotification(R.string.local_caliper_service);
        assertEquals("connection_status", notification.getChannelId());
        assertEquals("Connected", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The first value of the measurement line, 45.2, becomes the notification text with a " g"
        // suffix.
        say(sft, "MEASUREMENT:45.2|1.20");
        notification = shadowOf(manager).getNotification(R.string.local_caliper_service);
        assertEquals("45.2 g", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void configButtonOpensTheConnectedDevicesScreen() {
        start(true);
        connect(BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1"));
        run.view(R.id.configButton).performClick();
        idle(100);
        assertEquals(R.id.DeviceConfigFragment, run.nav.getCurrentDestination().getId());
        // The config screen receives the connected device's address as macAddress.
        assertEquals("C0:00:00:00:00:01", run.nav.getCurrentBackStackEntry().getArguments().getString("macAddress"));
    }

    @Test
    public void startSessionButtonPassesTheDeviceType() {
        start(true);
        connect(BleDeviceStandIn.fdm("C0:00:00:00:00:02", "FDM 2"));
        run.view(R.id.startSessionButton).performClick();
        idle(100);
        assertEquals(R.id.startSession, run.nav.getCurrentDestination().getId());
        // An FDM is passed on as device type 2.
        assertEquals(2, run.nav.getCurrentBackStackEntry().getArguments().getInt("deviceType"));
    }

    @Test
    public void sftCheckedOnAnotherDayGoesToTheCalibrationCheck() {
        start(true);
        BleDeviceStandIn sft = connect(BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1"));
        // On connecting, the app sends the "cd" query; the date in the reply decides where it goes
        // next.
        assertTrue(written(sft).contains("cd\r\n"));

        // Today's date, formatted dd/MM/yy, keeps the app on the devices screen on whatever day
        // the test runs.
        say(sft, "cd," + new SimpleDateFormat("dd/MM/yy").format(new Date()));
        assertEquals(R.id.devices_fragment, run.nav.getCurrentDestination().getId());

        // An older date opens the calibration check.
        say(sft, "cd,01/01/20");
        assertEquals(R.id.sftTestFragment, run.nav.getCurrentDestination().getId());
    }

    @Test
    public void fdmPromptsOncePerConnection() {
        start(true);
        BleDeviceStandIn fdm = connect(BleDeviceStandIn.fdm("C0:00:00:00:00:02", "FDM 2"));
        // On connecting, the app sends "st"; the first reply opens the zeroing screen.
        assertTrue(written(fdm).contains("st\r\n"));

        say(fdm, "st,0|12");
        assertEquals(R.id.fdmZeroFragment, run.nav.getCurrentDestination().getId());
        // Going back to the devices screen makes any second navigation visible.
        run.nav.popBackStack();
        idle(100);

        say(fdm, "st,0|12");
        // The same reply within the same connection does not prompt again.
        assertEquals(R.id.devices_fragment, run.nav.getCurrentDestination().getId());

        // An error line opens the service-required screen even though the zeroing prompt was
        // already used.
        say(fdm, "ERROR:MAGNETIC FIELD STRENGTH RED");
        assertEquals(R.id.fdmServiceRequiredFragment, run.nav.getCurrentDestination().getId());
    }

    @Test
    public void updateRowStartsDfuWithTheDownloadedFirmwareAndShowsProgress() throws Exception {
        start(true);
        // The file only needs to exist under firmware/sft with its version in the name; its
        // content is never read, since only the URI path is checked.
        File firmware = new File(app.getFilesDir(), "firmware/sft/sft_1.0.31.zip");
        firmware.getParentFile().mkdirs();
        firmware.createNewFile();
        new BleDeviceStandIn("C0:00:00:00:00:06", "SFT DFU").advertise(-50);
        idle(100);
        Button update = rows().getChildAt(0).findViewById(R.id.deviceRecyclerViewRowConnectButton);
        assertEquals("Update", update.getText().toString());

        update.performClick();
        Intent started;
        // Other services may be started first, so the loop skips them until DfuService; if that
        // service never starts, the test fails once the queue is empty.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(DfuService.class.getName()));
        assertEquals("C0:00:00:00:00:06", started.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(firmware.getPath(), ((android.net.Uri) started.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI)).getPath());

        // Progress arrives as a local broadcast carrying the device address; 42 in EXTRA_DATA
        // should drive the bar and the "Updating firmware: 42%" text.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "C0:00:00:00:00:06").putExtra(DfuBaseService.EXTRA_DATA, 42));
        idle(100);
        assertEquals(View.VISIBLE, run.view(R.id.dfu_linear_layout).getVisibility());
        assertEquals(42, ((ProgressBar) run.view(R.id.dfu_progress_bar)).getProgress());
        assertEquals("Updating firmware: 42%", ((TextView) run.view(R.id.dfu_message_text_view)).getText().toString());
    }
}
