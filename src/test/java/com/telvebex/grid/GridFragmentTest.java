/*
 * Tests the grid screen on which a session's readings are recorded. SessionRun connects an SFT
 * with chosen value types and starts a session. The device's "MEASUREMENT:" lines and the FDM
 * events posted on EventBus then fill cells. These are checked on screen through rows() and in the
 * provider through stored() on the session's own table. Further tests cover the licence limit,
 * deleting a cell, the status icons, leaving the grid with and without readings, rebuilding the
 * view after the zero screen, and leaving when no service connected.
 */
package com.telvebex.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.Screens;
import com.telvebex.connect.SftRun;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.service.WelGnss;
import com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider;
import com.telvebex.connect.utility.UIUtility;
import com.telvebex.connect.utility.WELTextToSpeech;
import com.telvebex.event.FdmBluetoothResponseEvent;
import com.telvebex.event.GnssStateEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GridFragmentTest {
    /**
     * The value-type flag for g-force alone, the mask most tests record.
     */
    private static final int G = SftBleManager.RECORD_VALUE_OPTIONS.G_Force;
    private SessionRun session;
    /**
     * Only the test without a SessionRun uses this field; close() falls back to it when session is
     * null.
     */
    private ScreenRun run;

    @After
    public void close() {
        (session != null ? session.run : run).close();
    }

    /**
     * Always picks sample position 0, the first count offered.
     */
    private SessionRun start(int valueTypes) throws InterruptedException {
        session = new SessionRun(valueTypes);
        return session.start(0);
    }

    /**
     * The URI depends on the sessionId argument of the current back-stack entry, so it is only
     * correct while the grid is on top. The back test therefore takes it before leaving.
     */
    private Uri table() {
        return SessionDatabaseContentProvider.GenerateSessionURI(session.run.nav.getCurrentBackStackEntry().getArguments().getLong("sessionId"));
    }

    private String text(int id) {
        return ((TextView) session.run.view(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id an ImageView's image was created from, so icons can be
     * compared by resource.
     */
    private int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * The row index counts RecyclerView children, meaning rows currently laid out rather than
     * adapter positions.
     */
    private View cell(int row, int id) {
        return ((RecyclerView) session.run.view(R.id.gridRecyclerView)).getChildAt(row).findViewById(id);
    }

    /**
     * Searches depth first for a TextView whose text equals the given string. It is used to find
     * the Delete item in the window after a long press.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void readingsGoIntoTheGridWithTheFixAndAreSpoken() throws Exception {
        // Speaking of readings is enabled before the session starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tts_measurement_enabled", true).commit();
        start(G | SftBleManager.RECORD_VALUE_OPTIONS.Peak_Width);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-37.5);
        fix.setLongitude(175.25);
        // The simulated fix is the one stored with the first reading.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertEquals(List.of("Item #", "g-force", "Peak Width"), Screens.texts(session.run.view(R.id.gridViewHeader)));

        // One line carries both values, split at "|": 45.2 for g-force and 1.20 for peak width.
        session.sft.say("MEASUREMENT:45.2|1.20");
        // Filling row 1 adds an empty row 2, which becomes the selected cell.
        SftRun.await(() -> session.rows().equals(List.of(List.of("1", "45.2", "1.20"), List.of("2"))));
        assertEquals(List.of("45.2", "g", "1.20", "ms"), List.of(text(R.id.fragment_grid_line_one_text_view),
                text(R.id.fragment_grid_line_one_unit_text_view), text(R.id.fragment_grid_line_two_text_view), text(R.id.fragment_grid_line_two_unit_text_view)));
        // Row index 1, the new empty row, carries the selection background.
        assertEquals(R.drawable.gridselected, shadowOf(cell(1, R.id.column_one_text_view).getBackground()).getCreatedFromResId());
        // The spoken text is the last value of the line, the peak width.
        assertEquals("1.20", shadowOf(WELTextToSpeech.getTextToSpeech()).getLastSpokenText());
        // The fix's latitude and longitude are stored alongside the reading's first column.
        assertEquals(List.of("45.2", "-37.5", "175.25"), SessionRun.stored(table(), "one", "latitude", "longitude").get(0));

        // An FDM reading, as its manager posts it, takes the next cell.
        EventBus.getDefault().post(new FdmBluetoothResponseEvent(null, FdmBluetoothResponseEvent.ResponseType.Measurement, new String[]{"12.5"}));
        SftRun.await(() -> session.rows().equals(List.of(List.of("1", "45.2", "1.20"), List.of("2", "12.5"))));
    }

    @Test
    public void withoutALicenceTheFourthRowIsRefused() throws Exception {
        start(G);
        for (String reading : new String[]{"10.5", "20.5", "30.5", "40.5"}) {
            session.sft.say("MEASUREMENT:" + reading + "|1.00");
        }
        assertEquals("License required for this device", ShadowToast.getTextOfLatestToast());
        // Three readings are kept and the fourth row stays empty, so the limit is hit at the
        // fourth reading.
        SftRun.await(() -> session.rows().equals(List.of(List.of("1", "10.5"), List.of("2", "20.5"), List.of("3", "30.5"), List.of("4"))));
    }

    @Test
    public void longPressedCellIsClearedByDeleteAndTakesTheNextReading() throws Exception {
        start(G);
        session.sft.say("MEASUREMENT:10.5|1.00");
        session.sft.say("MEASUREMENT:20.5|1.00");
        // Two readings plus the empty next row make three rows.
        SftRun.await(() -> session.rows().size() == 3);

        // Long-pressing row 0 selects it and opens the menu that holds Delete.
        cell(0, R.id.column_one_text_view).performLongClick();
        SftRun.idle(100);
        assertEquals(R.drawable.gridselected, shadowOf(cell(0, R.id.column_one_text_view).getBackground()).getCreatedFromResId());
        // Delete clears only that cell; rows 2 and 3 stay as they were.
        find(session.run.activity.get().getWindow().getDecorView(), "Delete").performClick();
        SftRun.await(() -> session.rows().equals(List.of(List.of("1"), List.of("2", "20.5"), List.of("3"))));

        // The next reading goes into the cleared, selected cell, not into row 3.
        session.sft.say("MEASUREMENT:30.5|1.00");
        SftRun.await(() -> session.rows().equals(List.of(List.of("1", "30.5"), List.of("2", "20.5"), List.of("3"))));
    }

    @Test
    public void statusLineFollowsBatterySignalAndGps() throws Exception {
        start(G);
        // A battery line is "b," then percent, voltage and state, split at "|".
        session.sft.say("b,85|4.10|DISCHARGING");
        assertEquals(UIUtility.convertBatteryPercentageToIcon(85), image(session.run.view(R.id.fragment_grid_battery_image_view)));
        // The signal icon is checked after a second of idling.
        SftRun.idle(1000);
        assertEquals(R.drawable.wifi_3, image(session.run.view(R.id.fragment_grid_rssi_image_view)));
        // A level of 5 or less blinks, with or without its percent sign.
        session.sft.say("b,4%|3.60|DISCHARGING");
        assertEquals(UIUtility.convertBatteryPercentageToIcon(4), image(session.run.view(R.id.fragment_grid_battery_image_view)));
        // Blinking shows as the battery icon turning invisible at some moment, hence the wait.
        SftRun.await(() -> session.run.view(R.id.fragment_grid_battery_image_view).getVisibility() == View.INVISIBLE);

        // GNSS state events set the GPS icon: locked shows the marker, disabled the crossed-out
        // marker.
        EventBus.getDefault().post(new GnssStateEvent("gps", WelGnss.WelGnssState.GPS_LOCKED));
        SftRun.idle(100);
        assertEquals(R.drawable.map_marker_alt, image(session.run.view(R.id.fragment_grid_gps_image_view)));
        assertEquals(View.VISIBLE, session.run.view(R.id.fragment_grid_gps_image_view).getVisibility());
        EventBus.getDefault().post(new GnssStateEvent("gps", WelGnss.WelGnssState.DISABLED));
        SftRun.idle(100);
        assertEquals(R.drawable.map_marker_alt_slash, image(session.run.view(R.id.fragment_grid_gps_image_view)));

        // A stats event of 0 and 12 opens the zero screen, as the FDM line "st,0|12" does.
        EventBus.getDefault().post(new FdmBluetoothResponseEvent(null, FdmBluetoothResponseEvent.ResponseType.Stats, new String[]{"0", "12"}));
        SftRun.idle(100);
        assertEquals(R.id.fdmZeroFragment, session.run.nav.getCurrentDestination().getId());
    }

    @Test
    public void backEndsTheSessionAndDeletesItOnlyWhenEmpty() throws Exception {
        start(G);
        // Back straight after starting, with no reading, removes the empty session.
        session.run.activity.get().getOnBackPressedDispatcher().onBackPressed();
        SftRun.idle(100);
        assertEquals(R.id.startSession, session.run.nav.getCurrentDestination().getId());
        assertEquals(0, SessionRun.stored(SessionDatabaseContentProvider.CONTENT_URI_SESSION, "_id").size());

        // The start screen fills asynchronously, so the test waits for the spinner before pressing
        // start.
        SftRun.await(() -> session.run.view(R.id.StartSessionFragmentSampleNumberSpinner) != null);
        session.run.view(R.id.startSessionStartButton).performClick();
        SftRun.idle(100);
        session.sft.say("MEASUREMENT:10.5|1.00");
        Uri table = table();
        // The up button also ends the session, but this one is kept, with its reading and the
        // empty row after it.
        shadowOf(session.run.activity.get()).clickMenuItem(android.R.id.home);
        SftRun.idle(100);
        assertEquals(R.id.startSession, session.run.nav.getCurrentDestination().getId());
        assertEquals(1, SessionRun.stored(SessionDatabaseContentProvider.CONTENT_URI_SESSION, "_id").size());
        assertEquals(List.of(List.of("10.5"), List.of("")), SessionRun.stored(table, "one"));
    }

    @Test
    public void gridIsBuiltAgainAfterTheZeroScreen() throws Exception {
        start(G);
        session.sft.say("MEASUREMENT:10.5|1.00");
        SftRun.await(() -> session.rows().size() == 2);
        // The current view's blink timer is captured before the zero screen replaces the grid.
        Timer timer = timer();
        EventBus.getDefault().post(new FdmBluetoothResponseEvent(null, FdmBluetoothResponseEvent.ResponseType.Stats, new String[]{"0", "12"}));
        SftRun.idle(100);
        assertEquals(R.id.fdmZeroFragment, session.run.nav.getCurrentDestination().getId());

        // Returning rebuilds the header and the rows from the stored session.
        session.run.nav.popBackStack();
        SftRun.idle(100);
        assertEquals(List.of("Item #", "g-force"), Screens.texts(session.run.view(R.id.gridViewHeader)));
        SftRun.await(() -> session.rows().equals(List.of(List.of("1", "10.5"), List.of("2"))));
        // The first view's blink timer is cancelled, not left running beside the new one.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
    }

    /**
     * Reads the private updateUITimer field of the current fragment by reflection.
     */
    private Timer timer() throws ReflectiveOperationException {
        Field field = GridFragment.class.getDeclaredField("updateUITimer");
        field.setAccessible(true);
        return (Timer) field.get(session.run.fragment());
    }

    @Test
    public void backWithoutTheServiceLeavesTheGrid() {
        // The grid is opened directly, with a device type and session id but no SFT connection.
        run = new ScreenRun(false);
        Bundle args = new Bundle();
        args.putInt("deviceType", 1);
        args.putLong("sessionId", 1);
        run.open(R.id.grid_fragment, args);
        run.activity.get().getOnBackPressedDispatcher().onBackPressed();
        ScreenRun.idle();
        // With no service, back goes to the Devices screen rather than to the start screen.
        assertEquals(R.id.devices_fragment, run.nav.getCurrentDestination().getId());
        // The bind made when the grid opened is released although it never connected.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().stream()
                .anyMatch(connection -> connection.getClass().getEnclosingClass() == GridFragment.class));
    }
}
