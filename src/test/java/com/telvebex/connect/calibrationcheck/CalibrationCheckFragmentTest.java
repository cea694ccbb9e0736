/*
 * Robolectric tests of the SFT calibration check screen, driven through SftRun. Each test
 * connects, has the device report serial SN0042, opens the screen and feeds MEASUREMENT lines
 * whose first field is the g-force. They cover the result after ten readings, the date command
 * written on a pass, the band edges, retrying and leaving, CSV export to a picked folder and by
 * email, and keeping the result across activity recreation.
 */
package com.telvebex.connect.calibrationcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.Window;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.telvebex.connect.R;
import com.telvebex.connect.SftRun;
import com.telvebex.stubs.documents.FolderDocumentsProvider;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CalibrationCheckFragmentTest {
    /**
     * Built per test instance, so each test starts from a freshly connected app.
     */
    private final SftRun s = new SftRun();
    private boolean closable = true;

    @After
    public void close() {
        // An activity whose fragment threw while it was made again hangs when paused.
        if (closable) s.run.close();
    }

    private SftRun open() {
        // The serial is reported before the screen opens, so the check and its export carry
        // SN0042.
        s.say("s,SN0042");
        s.run.open(R.id.action_DevicesFragment_to_sftTestFragment, null);
        return s;
    }

    /**
     * Each g-force goes in a MEASUREMENT line with a fixed second field of 1.20; SftRun.say adds
     * the line ending and idles 100 ms.
     */
    private void readings(String... gForces) {
        for (String gForce : gForces) {
            s.say("MEASUREMENT:" + gForce + "|1.20");
        }
    }

    private String text(int id) {
        return ((TextView) s.run.view(id)).getText().toString();
    }

    /**
     * Clicks a button of the newest dialog, then lets the looper run 100 ms so any navigation it
     * starts completes.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        SftRun.idle(100);
    }

    private int destination() {
        return s.run.nav.getCurrentDestination().getId();
    }

    @Test
    public void tenPassingReadingsWriteTodayAsTheCheckDate() throws Exception {
        open();
        Spinner operators = s.run.view(R.id.startSessionOperatorSpinner);
        // The spinner fills asynchronously, so the test waits until it holds only the default
        // operator.
        SftRun.await(() -> operators.getCount() == 1 && "Default Operator".equals(operators.getItemAtPosition(0)));
        s.run.view(R.id.operatorsButton).performClick();
        SftRun.idle(100);
        // The operators button leads to the operator list; popping back returns to the check
        // screen for the rest of the test.
        assertEquals(R.id.nav_operator, destination());
        s.run.nav.popBackStack();
        SftRun.idle(100);

        s.run.view(R.id.calibrationCheckCancelButton).performClick();
        // Cancel asks for confirmation first, and the negative answer keeps the user on the check
        // screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(R.id.sftTestFragment, destination());

        // Nine readings alternating between the low and high bands leave no result; the tenth
        // completes five low and five high values and gives Passed.
        readings("16.0", "61.0", "11.0", "56.0", "21.0", "66.0", "15.0", "60.0", "17.0");
        assertEquals("", text(R.id.calibrationCheckResultTextView));
        readings("62.0");
        assertEquals("Passed", text(R.id.calibrationCheckResultTextView));
        // A pass writes CD followed by today's date in dd/MM/yy and CR LF to the device.
        assertTrue(s.written().contains("CD," + new SimpleDateFormat("dd/MM/yy").format(new Date()) + "\r\n"));

        assertEquals("Close", text(R.id.calibrationCheckContinueButton));
        s.run.view(R.id.calibrationCheckContinueButton).performClick();
        SftRun.idle(100);
        assertEquals(R.id.devices_fragment, destination());
    }

    @Test
    public void passBandsAtTheirEdgesThenTryAgainAndUpAsks() {
        open();
        // The pairs checked below show how readings are split: lows 11.0, 21.0, 10.9, 21.1, 34.9
        // and highs 56.0, 66.0, 55.9, 66.1, 35.0, so 34.9 still counts as low and 35.0 as high.
        // Bands are inclusive, 11.0 to 21.0 and 56.0 to 66.0, so pairs 0 and 1 pass while pairs 2,
        // 3 and 4 fail.
        readings("11.0", "21.0", "10.9", "21.1", "34.9", "56.0", "66.0", "55.9", "66.1", "35.0");
        List<CalibrationCheck> checks = new ViewModelProvider(s.run.fragment()).get(CalibrationCheckViewModel.class).getCalibrationChecks();
        boolean[] valid = {true, true, false, false, false};
        for (int i = 0; i < 5; i++) {
            assertEquals(valid[i], checks.get(i).isLowValid());
            assertEquals(valid[i], checks.get(i).isHighValid());
        }
        assertEquals("34.9", checks.get(4).getLow());
        assertEquals("35.0", checks.get(4).getHigh());
        assertEquals("Failed", text(R.id.calibrationCheckResultTextView));
        assertFalse(s.written().contains("CD,"));

        // After a failure, the continue button starts over, clearing the readings and the result.
        s.run.view(R.id.calibrationCheckContinueButton).performClick();
        assertEquals("", checks.get(0).getLow());
        assertEquals("", text(R.id.calibrationCheckResultTextView));

        // Up in the action bar is routed through the activity's menu handling; the screen stays
        // until the dialog is answered with yes.
        s.run.activity.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertEquals(R.id.sftTestFragment, destination());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(R.id.devices_fragment, destination());
    }

    @Test
    public void checkIsExportedToThePickedFolderOrEmailed() throws Exception {
        // Preset folder and address: the picker should open at the remembered folder, and the
        // email should go to the set address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ExportFolder", "content://picked/tree/last").putString("email_address", "qa@example.com").commit();
        open();
        Spinner operators = s.run.view(R.id.startSessionOperatorSpinner);
        SftRun.await(() -> operators.getCount() == 1);
        // Lows 16.0 to 18.0 and highs 61.0 to 63.0 all lie inside the bands, so the exported row
        // ends with Passed and the ten readings in order.
        readings("16.0", "16.5", "17.0", "17.5", "18.0", "61.0", "61.5", "62.0", "62.5", "63.0");

        s.run.view(R.id.exportButton).performClick();
        Intent picker = s.run.nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        assertEquals(Uri.parse("content://picked/tree/last"), picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        // Registers FolderDocumentsProvider under the authority named by the tree URI below, so
        // document calls reach files in a local folder.
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.telvebex.stubs.documents";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(info);
        FolderDocumentsProvider.root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        Uri tree = DocumentsContract.buildTreeDocumentUri(info.authority, "root");
        // A picked folder that is gone takes no file, and the user is told so.
        shadowOf(s.run.activity.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals("Export failed", ShadowToast.getTextOfLatestToast());
        FolderDocumentsProvider.root.mkdirs();
        s.run.view(R.id.exportButton).performClick();
        picker = s.run.nextStarted();
        shadowOf(s.run.activity.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        // The single file the export wrote holds a quoted header line and one data line.
        String[] lines = Files.readString(FolderDocumentsProvider.root.listFiles()[0].toPath()).split("\n");
        assertTrue(lines[0].startsWith("\"operator\",\"device\""));
        assertTrue(lines[1].startsWith("\"Default Operator\",\"SN0042\""));
        assertTrue(lines[1].endsWith("\"Passed\",\"16.0\",\"16.5\",\"17.0\",\"17.5\",\"18.0\",\"61.0\",\"61.5\",\"62.0\",\"62.5\",\"63.0\""));

        s.run.view(R.id.emailButton).performClick();
        Intent email = s.run.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals("qa@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> attached = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.telvebex.connect.provider", attached.get(0).getAuthority());
        // The attachment is written to email_attachments in the files folder and shared under the
        // app's provider authority.
        File[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "email_attachments").listFiles();
        assertTrue(Files.readString(files[0].toPath()).contains("\"Default Operator\",\"SN0042\""));
    }

    @Test
    public void passedCheckIsShownAgainAfterRotation() {
        open();
        readings("16.0", "61.0", "16.0", "61.0", "16.0", "61.0", "16.0", "61.0", "16.0", "61.0");
        assertEquals("Passed", text(R.id.calibrationCheckResultTextView));
        // recreate can throw inside the fragment; if it does, closable stays false and the After
        // method skips close.
        closable = false;
        s.run.activity.recreate();
        closable = true;
        SftRun.idle(100);
        // The result and the Close label survive recreation instead of resetting.
        assertEquals("Passed", text(R.id.calibrationCheckResultTextView));
        assertEquals("Close", text(R.id.calibrationCheckContinueButton));
    }
}
