/*
 * Drives the start-session screen in Robolectric and checks what it shows and what it stores. Each
 * test builds a ScreenRun, either through SessionRun with a connected SFT recording chosen value
 * types, or opened bare with only a device type. The @After method closes whichever run the test
 * left in the field. The first test walks the whole path: Devices screen, start screen, grid, back
 * twice, the start screen again, then operators. The other tests fill the three IDs from a scanned
 * code or a site list, and check that start is refused when the device records no values.
 */
package com.telvebex.connect.startsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.RemoteView;
import com.telvebex.connect.R;
import com.telvebex.connect.SftRun;
import com.telvebex.connect.ScreenRun;
import com.telvebex.connect.barcodescanner.BarcodeScannerActivity;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider;
import com.telvebex.grid.SessionRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartSessionFragmentTest {
    /**
     * Every test sets this before its first use, and close() relies on that.
     */
    private ScreenRun run;

    @After
    public void close() {
        run.close();
    }

    /**
     * Reads any TextView by id from the run's current screen as a plain string, EditTexts
     * included.
     */
    private String text(int id) {
        return ((TextView) run.view(id)).getText().toString();
    }

    /** The start screen with no device, as it opens for a device of type 1. */
    private void openWithoutDevice() {
        // Only deviceType is passed. The run is built with false and opened straight at the start
        // screen, without going through the Devices screen.
        Bundle args = new Bundle();
        args.putInt("deviceType", 1);
        run = new ScreenRun(false).open(R.id.startSession, args);
    }

    @Test
    public void startStoresTheSessionAndOpensItsGrid() throws Exception {
        // The first ID's title comes from this preference, which is committed before the screen
        // opens. The second ID has no such entry and keeps its default "ID 2".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("id_one_name", "Orchard").commit();
        // Two value types are recorded. The screen lists both in the recorded-values text, and
        // each sample takes one cell per type.
        SessionRun session = new SessionRun(SftBleManager.RECORD_VALUE_OPTIONS.G_Force | SftBleManager.RECORD_VALUE_OPTIONS.Peak_Width);
        run = session.run;
        run.view(R.id.startSessionButton).performClick();
        ScreenRun.idle();
        Spinner samples = run.view(R.id.StartSessionFragmentSampleNumberSpinner);
        // Sample counts arrive asynchronously, so the test polls the spinner until it has items
        // before checking its count.
        SftRun.await(() -> samples.getCount() > 0);
        // 8 cells at most: 2 value types give 1 to 4 samples.
        assertEquals(4, samples.getCount());
        assertEquals("g-force, Peak Width", text(R.id.deviceRecordedValues));
        assertEquals("Orchard", text(R.id.idOneTitleTextView));
        assertEquals("ID 2", text(R.id.idTwoTitleTextView));
        // The operator spinner also fills later, so the test waits until its selected item is the
        // default operator.
        SftRun.await(() -> "Default Operator".equals(((Spinner) run.view(R.id.startSessionOperatorSpinner)).getSelectedItem()));

        // Position 2 is the third item, "3" samples. With 2 value types the stored column_number
        // is 3 × 2 = 6, as checked below.
        samples.setSelection(2);
        ((EditText) run.view(R.id.logIdOneEditText)).setText("Block 4");
        ((EditText) run.view(R.id.notesEditText)).setText("Wet");
        SftRun.idle(100);
        run.view(R.id.startSessionStartButton).performClick();
        SftRun.idle(100);

        assertEquals(R.id.grid_fragment, run.nav.getCurrentDestination().getId());
        Bundle args = run.nav.getCurrentBackStackEntry().getArguments();
        // The grid receives the same device type and the new session's id.
        assertEquals(1, args.getInt("deviceType"));
        // ID two was never typed, so identifier_two is stored as an empty string. The stored _id
        // must equal the sessionId handed to the grid.
        assertEquals(List.of(List.of(String.valueOf(args.getLong("sessionId")), "Default Operator", "Block 4", "", "Wet", "6")),
                SessionRun.stored(SessionDatabaseContentProvider.CONTENT_URI_SESSION,
                        "_id", "operator", "identifier_one", "identifier_two", "comment", "column_number"));

        // Back ends the session and leaves the screen; opened again, it offers the same sample count.
        run.activity.get().getOnBackPressedDispatcher().onBackPressed();
        SftRun.idle(100);
        run.activity.get().getOnBackPressedDispatcher().onBackPressed();
        SftRun.idle(100);
        // Each start of the screen bound the service, and each stop released it again.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().stream()
                .noneMatch(connection -> connection.getClass().getEnclosingClass() == StartSessionFragment.class));
        // Reopening shows the sample count remembered from the first start: "3" is selected
        // without being picked again.
        run.view(R.id.startSessionButton).performClick();
        SftRun.idle(100);
        SftRun.await(() -> ((Spinner) run.view(R.id.StartSessionFragmentSampleNumberSpinner)).getCount() > 0);
        assertEquals("3", ((Spinner) run.view(R.id.StartSessionFragmentSampleNumberSpinner)).getSelectedItem());

        // The operators button leads to the operator list destination.
        run.view(R.id.operatorsButton).performClick();
        ScreenRun.idle();
        assertEquals(R.id.nav_operator, run.nav.getCurrentDestination().getId());
    }

    @Test
    public void scannedCodeFillsAndLocksTheIds() {
        openWithoutDevice();
        // Without the camera permission the first click only requests it and starts no scanner, so
        // the click is repeated after the grant.
        run.view(R.id.scanIdButton).performClick();
        ShadowActivity main = shadowOf(run.activity.get());
        assertTrue(List.of(main.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        run.view(R.id.scanIdButton).performClick();
        // The scanner is launched for a result, so its reply comes back through the activity's
        // result path.
        ShadowActivity.IntentForResult started = main.getNextStartedActivityForResult();
        assertEquals(BarcodeScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        // getIntExtra returns the fallback 0 when the extra is absent, so a missing scanType fails
        // here as well as a different value.
        assertEquals(8191, started.intent.getIntExtra("scanType", 0));

        // The camera sees "A::B::C": the scanner hands it back and the three IDs take it.
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started.intent).setup().get();
        ((RemoteView) ((FrameLayout) scanner.findViewById(R.id.rim)).getChildAt(0)).scan("A::B::C");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // receiveResult delivers the scanner's result intent to the start screen as if the scanner
        // had returned.
        main.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        ScreenRun.idle();
        int[] ids = {R.id.logIdOneEditText, R.id.logIdTwoEditText, R.id.logIdThreeEditText};
        // "A::B::C" is split at each "::", so field i holds the i-th letter of "ABC" and is
        // disabled against editing.
        for (int i = 0; i < 3; i++) {
            assertEquals("ABC".substring(i, i + 1), text(ids[i]));
            assertFalse(run.view(ids[i]).isEnabled());
        }

        // Back on the scanner cancels: no result.
        scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, started.intent).setup().get();
        scanner.findViewById(R.id.back_img).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    @Test
    public void siteFillsAndLocksTheIdsAndCustomUnlocksThem() throws Exception {
        // The site list is read from site_list.csv in the app's files directory. It has a header
        // row, then one site per line with its name and two further IDs.
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site_list.csv");
        Files.writeString(list.toPath(), "Site,Row,Tree\nNorth,R1,T1\nSouth,R2,T2\n");
        // The list is used only with this preference on, and the preference is committed before
        // the screen opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("site_list_enabled", true).commit();
        openWithoutDevice();
        Spinner sites = run.view(R.id.SiteSpinner);
        assertEquals(View.VISIBLE, run.view(R.id.siteLinearLayout).getVisibility());
        // Three entries: the fixed "Custom" at position 0, then North and South. The header row is
        // not offered as a site.
        assertEquals(3, sites.getCount());
        assertEquals("Custom", sites.getItemAtPosition(0).toString());
        assertEquals("South", sites.getItemAtPosition(2).toString());

        // Choosing South copies its three fields into the three ID boxes and locks them; of the
        // lock states, only ID two's is checked.
        sites.setSelection(2);
        ScreenRun.idle();
        assertEquals(List.of("South", "R2", "T2"), List.of(text(R.id.logIdOneEditText), text(R.id.logIdTwoEditText), text(R.id.logIdThreeEditText)));
        assertFalse(run.view(R.id.logIdTwoEditText).isEnabled());

        // Going back to Custom empties the IDs and makes them editable again.
        sites.setSelection(0);
        ScreenRun.idle();
        assertEquals("", text(R.id.logIdOneEditText));
        assertTrue(run.view(R.id.logIdTwoEditText).isEnabled());
        // IDs typed for the Custom site stay when the operator screen is opened and left.
        ((EditText) run.view(R.id.logIdOneEditText)).setText("Block 9");
        // Leaving for the operator screen and popping back rebuilds the start screen's view. The
        // typed ID and its enabled state must survive that.
        run.view(R.id.operatorsButton).performClick();
        ScreenRun.idle();
        run.nav.popBackStack();
        ScreenRun.idle();
        assertEquals("Block 9", text(R.id.logIdOneEditText));
        assertTrue(run.view(R.id.logIdOneEditText).isEnabled());
    }

    @Test
    public void startDoesNothingWhenTheDeviceRecordsNoValues() throws Exception {
        // A value-type mask of 0 records nothing.
        SessionRun session = new SessionRun(0);
        run = session.run;
        run.view(R.id.startSessionButton).performClick();
        SftRun.idle(100);
        assertEquals("", text(R.id.deviceRecordedValues));
        // With no value types, no sample counts are offered.
        assertEquals(0, ((Spinner) run.view(R.id.StartSessionFragmentSampleNumberSpinner)).getCount());
        // Start is pressed anyway and must not navigate: the destination stays on the start
        // screen.
        run.view(R.id.startSessionStartButton).performClick();
        SftRun.idle(100);
        assertEquals(R.id.startSession, run.nav.getCurrentDestination().getId());
    }
}
