/*
 * Robolectric tests of the stored sessions screen. connect selects SFT output format 3 in
 * SftPreferences and connects through the Devices screen, and record stores sessions through the
 * running service's OutputManager. The tests then open the data destination and check listing
 * order, CSV export formats A, B and C, JSON export, email sharing, deletion, select all, resuming
 * a session in the grid, and the messages shown with no device or no checked rows. Export answers
 * the folder picker with FolderDocumentsProvider serving a cache folder, and bare inserts a
 * session straight into SessionSQLDatabase.
 */
package com.telvebex.connect.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider;
import com.telvebex.connect.sessiondatabase.SessionSQLDatabase;
import com.telvebex.connect.service.OutputManager;
import com.telvebex.stubs.ble.BleDeviceStandIn;
import com.telvebex.stubs.documents.FolderDocumentsProvider;
import com.telvebex.stubs.documents.ShadowDocumentsProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowDocumentsProvider.class)
public class DataFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test assigns this, through connect or directly, before the After method closes it.
     */
    private ScreenRun run;

    @After
    public void close() {
        run.close();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows up to 2000 rounds of a 10 ms real sleep plus 50 ms of looper time, so work on
        // other threads can post back; the final assert fails if the condition never holds.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Connects an SFT recording g-force and peak width, so a session has two columns. */
    private BleDeviceStandIn connect() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // Written before connecting so the connection starts with output format 3.
        app.getSharedPreferences("SftPreferences", 0).edit().putInt(com.telvebex.connect.bluetooth.SftBleManager.SFT_OUTPUT_FORMAT, 3).commit();
        BleDeviceStandIn.adapter(true);
        run = new ScreenRun(true);
        BleDeviceStandIn sft = BleDeviceStandIn.sft("C0:00:00:00:00:01", "SFT 1");
        sft.advertise(-50);
        idle(100);
        ((RecyclerView) run.view(R.id.deviceRecyclerView)).getChildAt(0).performClick();
        idle(2000);
        return sft;
    }

    /** A session the service records from the device's readings (one reading fills two columns). */
    private long record(BleDeviceStandIn sft, String id, String comment, String... readings) {
        OutputManager output = run.service.get().getOutputManager();
        // Starts a session directly on the service with operator Ann and the id as first
        // identifier; each reading is then sent as a TX_CHAR notification followed by 100 ms of
        // idle so the service records it.
        long session = output.startSession(1, "Ann", id, "", "", comment);
        for (String reading : readings) {
            sft.notify(com.telvebex.connect.bluetooth.SftBleManager.TX_CHAR, ("MEASUREMENT:" + reading + "\r\n").getBytes(StandardCharsets.UTF_8));
            idle(100);
        }
        output.endSession();
        return session;
    }

    private RecyclerView openData() throws InterruptedException {
        run.open(R.id.data_fragment, null);
        RecyclerView rows = run.view(R.id.sessionManagementListView);
        // Rows load asynchronously; waiting for the first child means the adapter has bound at
        // least one row.
        waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void check(RecyclerView rows, int position) {
        // Clicks the row's checkbox rather than the row, because a row click resumes the session.
        rows.getChildAt(position).findViewById(R.id.manageSessionRecyclerRowCheckBox).performClick();
    }

    private void setting(String key, Object value) {
        // Only Boolean and String settings are handled; any other type fails the String cast.
        if (value instanceof Boolean) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        else PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
    }

    /** A stored session with no identifiers or comment, and no readings in its table. */
    private static void bare() {
        ContentValues values = new ContentValues();
        values.put("operator", "Bob");
        values.put("column_number", 2);
        // A minute in the past makes this the oldest session, listed last under newest-first
        // order, so it is checked only when three rows are.
        values.put("created_at", System.currentTimeMillis() / 1000 - 60);
        SessionSQLDatabase.getInstance().createSession(values);
    }

    private File[] export(String format, int checked) throws Exception {
        File folder = new File(app.getCacheDir(), "picked");
        // The folder exists before the picker is answered, unlike the folder used by the failure
        // test.
        folder.mkdirs();
        return export(format, checked, folder, "Completed Successfully");
    }

    /**
     * Checks the first rows, oldest first, exports them, answers the picker with a local folder and
     * waits for this toast; the written files.
     */
    private File[] export(String format, int checked, File folder, String toast) throws Exception {
        BleDeviceStandIn sft = connect();
        record(sft, "T1", "old", "40.0|1.00");
        record(sft, "T2", "new", "45.2|1.20", "46.0|1.30");
        setting("export_format", format);
        RecyclerView rows = openData();
        // With checked = 2 this clicks row 1 (T1) and then row 0 (T2).
        for (int i = checked - 1; i >= 0; i--) check(rows, i);
        run.view(R.id.exportAllSessionButton).performClick();

        Activity activity = run.activity.get();
        // Export starts the folder picker for a result; its intent is answered below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.telvebex.stubs.documents";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // The provider serves the given folder under the authority in the tree URI, so the app
        // writes real files there.
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        FolderDocumentsProvider.root = folder;
        Uri tree = DocumentsContract.buildTreeDocumentUri(info.authority, "root");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));

        // The toast marks the end of writing; the failure test passes Export failed here instead.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The picked tree is saved as ExportFolder even when writing fails, since the failure test
        // passes through this check too.
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("ExportFolder", ""));
        // The next picker opens at the remembered folder.
        run.view(R.id.exportAllSessionButton).performClick();
        assertEquals(tree, shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        // For a folder that was never created, listFiles returns null, which the failure test
        // asserts.
        return FolderDocumentsProvider.root.listFiles();
    }

    private static List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void listsStoredSessionsNewestFirst() throws Exception {
        BleDeviceStandIn sft = connect();
        record(sft, "T1", "old", "40.0|1.00");
        long newest = record(sft, "T2", "new", "45.2|1.20");
        RecyclerView rows = openData();

        assertEquals(2, rows.getAdapter().getItemCount());
        // Newest first: T2 was recorded last and is shown in the top row.
        assertEquals("T2", text(rows.getChildAt(0), R.id.manageSessionRecyclerRowIdentifierTextView));
        assertEquals("new", text(rows.getChildAt(0), R.id.manageSessionRecyclerRowCommentTextView));
        assertEquals("T1", text(rows.getChildAt(1), R.id.manageSessionRecyclerRowIdentifierTextView));
        Cursor session = app.getContentResolver().query(SessionDatabaseContentProvider.CONTENT_URI_SESSION, null,
                "_id = ?", new String[]{String.valueOf(newest)}, null);
        session.moveToFirst();
        // The row shows created_at, stored in seconds, as local time in 12-hour form with AM or
        // PM.
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa")
                .format(new java.util.Date(session.getLong(session.getColumnIndex("created_at")) * 1000));
        assertEquals(date, text(rows.getChildAt(0), R.id.manageSessionRecyclerRowDateTextView));
    }

    @Test
    public void exportFormatAWritesOneCsvPerSession() throws Exception {
        File[] files = export("A", 2);
        assertEquals(2, files.length);
        java.util.Set<List<String>> bodies = new java.util.HashSet<>();
        for (File file : files) {
            // File names begin with the export time to the second, with AM or PM, and end in .csv.
            assertTrue(file.getName().matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-[AP]M.*\\.csv"));
            List<String> csv = lines(file);
            // The first line is the session header ending with operator Ann, the id and two empty
            // ids; the second line is the quoted comment, which tells which session the file
            // holds.
            assertTrue(csv.get(0).endsWith("\"Ann\",\"" + (csv.get(1).equals("\"new\"") ? "T2" : "T1") + "\",\"\",\"\""));
            // Bodies are compared as a set because listFiles returns the two files in no fixed
            // order.
            bodies.add(csv.subList(1, csv.size()));
        }
        // The blank row each session ended on is left out.
        assertEquals(java.util.Set.of(List.of("\"new\"", "\"45.2\",\"1.20\"", "\"46.0\",\"1.30\""),
                List.of("\"old\"", "\"40.0\",\"1.00\"")), bodies);
    }

    @Test
    public void exportFormatBWritesOneCsvWithThreeValuesAndTheSettingsColumns() throws Exception {
        // Each setting adds columns: location and locationaccuracy from GNSS, and device from the
        // device information.
        setting("include_device_information", true);
        setting("include_gnss_location", true);
        List<String> csv = lines(export("B", 1)[0]);
        assertEquals("\"operator\",\"sampleid\",\"sampleid2\",\"sampleid3\",\"comment\",\"date\",\"row\",\"value1\",\"value2\",\"value3\","
                + "\"location\",\"locationaccuracy\",\"device\"", csv.get(0));
        // The header plus one line for each of T2's two readings, T2 being the only checked
        // session.
        assertEquals(3, csv.size());
        assertTrue(csv.get(1).startsWith("\"Ann\",\"T2\",\"\",\"\",\"new\","));
        // value3 is empty, the device has no fix and its serial number is unset.
        assertTrue(csv.get(2).endsWith(",\"2\",\"46.0\",\"1.30\",\"\",\",\",\"\",\"\""));
    }

    @Test
    public void exportFormatBKeepsTheOtherSessionsWhenOneHasNoReadings() throws Exception {
        bare();
        // Three checked rows take bare, T1 and T2; bare adds no lines, so the file holds the
        // header, T1's one reading and T2's two.
        List<String> csv = lines(export("B", 3)[0]);
        assertEquals(4, csv.size());
        assertTrue(csv.get(1).startsWith("\"Ann\",\"T1\","));
        assertTrue(csv.get(3).startsWith("\"Ann\",\"T2\","));
    }

    @Test
    public void exportThatCannotWriteItsFileSaysSo() throws Exception {
        // The picked folder is gone by the time the file is made.
        assertNull(export("C", 1, new File(app.getCacheDir(), "gone"), "Export failed"));
    }

    @Test
    public void exportFormatCWritesEightValuesThroughOpencsv() throws Exception {
        List<String> csv = lines(export("C", 1)[0]);
        // Format C always has eight value columns; the six unused ones are written empty and
        // unquoted.
        assertTrue(csv.get(0).endsWith("\"value1\",\"value2\",\"value3\",\"value4\",\"value5\",\"value6\",\"value7\",\"value8\""));
        assertEquals(3, csv.size());
        assertTrue(csv.get(1).startsWith("\"Ann\",\"T2\",\"\",\"\",\"new\","));
        assertTrue(csv.get(1).endsWith(",\"1\",\"45.2\",\"1.20\",,,,,,"));
    }

    @Test
    public void exportJsonWritesOneArrayWithTheDevice() throws Exception {
        setting("include_device_information", true);
        // The JSON export is a single line holding an array with one object per session.
        JSONArray sessions = new JSONArray(lines(export("JSON", 1)[0]).get(0));
        assertEquals(1, sessions.length());
        JSONObject session = sessions.getJSONObject(0);
        assertEquals("Ann", session.getString("operator"));
        assertEquals("T2", session.getJSONArray("ids").getString(0));
        assertEquals("new", session.getString("comment"));
        // The device object carries the connected device's MAC address.
        assertEquals("C0:00:00:00:00:01", session.getJSONObject("device").getString("mac"));
        JSONArray data = session.getJSONArray("data");
        assertEquals(2, data.length());
        // Each data entry holds one reading's values; entry 1 is T2's second reading.
        assertEquals("[\"46.0\",\"1.30\"]", data.getJSONObject(1).getJSONArray("data").toString());
    }

    @Test
    public void exportJsonKeepsASessionWithoutIdsCommentOrReadings() throws Exception {
        bare();
        // All three sessions are exported, with bare first.
        JSONArray sessions = new JSONArray(lines(export("JSON", 3)[0]).get(0));
        assertEquals(3, sessions.length());
        JSONObject session = sessions.getJSONObject(0);
        assertEquals("Bob", session.getString("operator"));
        // Empty identifiers and an empty comment leave their keys out rather than writing empty
        // values.
        assertFalse(session.has("ids") || session.has("comment"));
        assertEquals(0, session.getJSONArray("data").length());
    }

    @Test
    public void emailSharesTheExportedFilesWithTheSetAddress() throws Exception {
        BleDeviceStandIn sft = connect();
        record(sft, "T1", "old", "40.0|1.00");
        setting("email_address", "lab@example.com");
        check(openData(), 0);
        run.view(R.id.emailAllButton).performClick();

        // The email is prepared asynchronously, so the test waits until an activity has been
        // started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = run.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("lab@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("com.telvebex.connect.provider", uris.get(0).getAuthority());
        // Reading through the content resolver checks that the URI resolves to the exported CSV.
        String attached = new String(app.getContentResolver().openInputStream(uris.get(0)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(attached, attached.contains("\"Ann\",\"T1\",\"\",\"\""));
        // One attachment file for the one checked session.
        assertEquals(1, new File(app.getFilesDir(), "email_attachments").list().length);
    }

    @Test
    public void deleteRemovesTheCheckedSessionAndItsTableAfterYes() throws Exception {
        BleDeviceStandIn sft = connect();
        long old = record(sft, "T1", "old", "40.0|1.00");
        record(sft, "T2", "new", "45.2|1.20");
        RecyclerView rows = openData();
        // Row 1 is T1, the older session.
        check(rows, 1);
        run.view(R.id.deleteAllButton).performClick();
        // Delete asks first, and only the positive answer deletes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertEquals("T2", text(rows.getChildAt(0), R.id.manageSessionRecyclerRowIdentifierTextView));
        // Each session's readings live in their own table named session_ followed by its id, which
        // must be dropped as well.
        Cursor table = SessionSQLDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"session_" + old});
        assertEquals(0, table.getCount());
    }

    @Test
    public void selectAllChecksEveryRowAndItsTitleFollows() throws Exception {
        BleDeviceStandIn sft = connect();
        record(sft, "T1", "old", "40.0|1.00");
        record(sft, "T2", "new", "45.2|1.20");
        RecyclerView rows = openData();
        Toolbar toolbar = run.view(R.id.toolbar);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.select_all);

        // Running the menu action twice toggles between checking every row and none, with the
        // title naming the next action.
        toolbar.getMenu().performIdentifierAction(R.id.select_all, 0);
        idle(100);
        assertEquals("Select None", item.getTitle().toString());
        for (int i = 0; i < 2; i++) {
            assertTrue(((CheckBox) rows.getChildAt(i).findViewById(R.id.manageSessionRecyclerRowCheckBox)).isChecked());
        }
        toolbar.getMenu().performIdentifierAction(R.id.select_all, 0);
        idle(100);
        assertEquals("Select All", item.getTitle().toString());
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.manageSessionRecyclerRowCheckBox)).isChecked());

        // Ticking every row by hand flips the title too.
        check(rows, 0);
        check(rows, 1);
        assertEquals("Select None", item.getTitle().toString());
    }

    @Test
    public void tappingARowResumesTheSessionInTheGrid() throws Exception {
        BleDeviceStandIn sft = connect();
        long session = record(sft, "T1", "old", "40.0|1.00");
        openData().getChildAt(0).performClick();
        idle(100);
        // The grid opens with the session id as its argument, and the service's OutputManager is
        // switched to that session.
        assertEquals(R.id.grid_fragment, run.nav.getCurrentDestination().getId());
        assertEquals(session, run.nav.getCurrentBackStackEntry().getArguments().getLong("sessionId"));
        assertEquals(session, run.service.get().getOutputManager().getSession());
    }

    @Test
    public void withoutDeviceOrCheckedRowsTheScreenSaysSo() throws Exception {
        record(connect(), "T1", "old", "40.0|1.00");
        // With the device disconnected, a row tap refuses to resume and the app stays on the data
        // screen.
        run.service.get().disconnect();
        idle(500);
        RecyclerView rows = openData();

        rows.getChildAt(0).performClick();
        assertEquals("Device not connected", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.data_fragment, run.nav.getCurrentDestination().getId());
        int[] buttons = {R.id.exportAllSessionButton, R.id.emailAllButton, R.id.deleteAllButton};
        String[] says = {"Select a session to export.", "Select a session to email.", "Select a session to delete."};
        // With nothing checked, each action button only shows its prompt toast.
        for (int i = 0; i < 3; i++) {
            run.view(buttons[i]).performClick();
            assertEquals(says[i], ShadowToast.getTextOfLatestToast());
        }

        // Without the service (it starts only once Bluetooth is allowed) a tap says the same.
        run.close();
        run = new ScreenRun(false);
        openData().getChildAt(0).performClick();
        assertEquals("Device not connected", ShadowToast.getTextOfLatestToast());
    }
}
