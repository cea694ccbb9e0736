/*
 * Tests the service's OutputManager and its GNSS handling, using a SessionRun whose SFT records
 * g-force and peak width. The first test starts a two-sample session and feeds MEASUREMENT lines.
 * It then reads back the session table and the session's own rows through the content provider.
 * The second test drives GNSS status through the shadowed location manager. It posts connection
 * events on the EventBus to check that GNSS stops when the device disconnects and starts again
 * when it reconnects.
 */
package com.telvebex.connect.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;

import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider;
import com.telvebex.event.BluetoothConnectionEvent;
import com.telvebex.grid.SessionRun;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OutputManagerTest {
    /**
     * The two option flags are ORed, giving two value types per reading, which is why each reading
     * fills two cells.
     */
    private final SessionRun session = new SessionRun(SftBleManager.RECORD_VALUE_OPTIONS.G_Force | SftBleManager.RECORD_VALUE_OPTIONS.Peak_Width);
    private final ConnectService service = session.run.service.get();

    @After
    public void close() {
        session.run.close();
    }

    @Test
    public void columnsAreSamplesTimesValueTypesAndAnUnlicensedSessionStopsAtTheFourthRow() {
        OutputManager output = service.getOutputManager();
        // Two samples of two value types make four columns. The headers repeat once per sample,
        // and column_number is stored as 4.
        long id = output.startSession(2, "Op", "", "", "", "");
        assertArrayEquals(new String[]{"g-force", "Peak Width", "g-force", "Peak Width"}, output.getHeaders());
        assertEquals(List.of(List.of("4")), SessionRun.stored(SessionDatabaseContentProvider.CONTENT_URI_SESSION, "column_number"));

        // Each reading fills two cells: after the row's last cell the next goes to column 1 of a new row.
        session.sft.say("MEASUREMENT:1.5|1.00");
        session.sft.say("MEASUREMENT:2.5|1.00");
        // Readings 1 and 2 fill all four cells of row 1, so the next cell is row 2, column 1.
        assertEquals(2, output.getCurrentRow());
        assertEquals(1, output.getCurrentColumn());

        // Together with readings 1 and 2 this makes seven readings. Rows 1 to 3 take six of them,
        // and the seventh meets row 4, which takes nothing without a licence.
        for (int i = 3; i <= 7; i++) {
            session.sft.say("MEASUREMENT:" + i + ".5|1.00");
        }
        List<List<String>> rows = SessionRun.stored(SessionDatabaseContentProvider.GenerateSessionURI(id), "one", "two", "three", "four");
        assertEquals(List.of("1.5", "1.00", "2.5", "1.00"), rows.get(0));
        // No licence: the third row fills, and the fourth, made after it, takes nothing.
        assertEquals(List.of("5.5", "1.00", "6.5", "1.00"), rows.get(2));
        // Arrays.asList is used because List.of rejects nulls. The row exists with an empty first
        // cell, and its other cells were never set.
        assertEquals(Arrays.asList("", null, null, null), rows.get(3));
        assertEquals(4, rows.size());
    }

    @Test
    public void gpsStartsAgainWhenTheDeviceReconnectsAndReportsAHeldLockAgain() {
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The status has one GPS satellite with ephemeris and almanac, marked as used in the fix.
        GnssStatus fix = new GnssStatus.Builder().addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30, 45, 90, true, true, true, false, 0, false, 0).build();
        assertTrue(service.getWelGnss().isStarted());
        gps.simulateGnssStatus(fix);
        ScreenRun.idle();
        assertEquals(WelGnss.WelGnssState.GPS_LOCKED, service.getWelGnss().getState());
        // The DISCONNECTED event for the session's SFT stops GNSS at once. The check right after
        // it runs with no idle in between.
        EventBus.getDefault().post(new BluetoothConnectionEvent(session.sft.sft.device, BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED));
        assertFalse(service.getWelGnss().isStarted());
        EventBus.getDefault().post(new BluetoothConnectionEvent(session.sft.sft.device, BluetoothConnectionEvent.BluetoothConnectionState.CONNECTED));
        assertTrue(service.getWelGnss().isStarted());

        // The fix is still held after the reconnect: it is a lock again.
        gps.simulateGnssStatus(fix);
        ScreenRun.idle();
        assertEquals(WelGnss.WelGnssState.GPS_LOCKED, service.getWelGnss().getState());
    }
}
