/*
 * Tests that values set on the settings screen are the ones the rest of the app reads. Before each
 * test an FDM is connected through ScreenRun.connectedTo and Settings is opened.
 * startSessionScreen goes back to the devices screen and taps Start Session, so values can be
 * checked where they are shown. One test sets preferences through their objects and reads them
 * back from SftSharedPreference. The other enables the site list, imports a CSV through a document
 * picker, and checks the copied file and the site spinner.
 */
package com.telvebex.connect.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.telvebex.connect.R;
import com.telvebex.connect.ScreenRun;
import com.telvebex.stubs.ble.BleDeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PreferenceFragmentTest {
    private ScreenRun run;
    /**
     * Cast from the current fragment, which holds only because the preference destination was
     * opened just before.
     */
    private PreferenceFragmentCompat settings;

    /** An FDM connected on the Devices screen (the start-session screen needs one), then Settings. */
    @Before
    public void openSettings() {
        run = ScreenRun.connectedTo(BleDeviceStandIn.fdm("C0:00:00:00:00:02", "FDM 2"));
        run.open(R.id.preference_fragment, null);
        settings = (PreferenceFragmentCompat) run.fragment();
    }

    @After
    public void close() {
        run.close();
    }

    private void startSessionScreen() {
        // Returns to the devices screen, which holds the Start Session button. The idles let
        // navigation and the new screen settle before views are read.
        run.nav.popBackStack();
        ScreenRun.idle(100);
        run.view(R.id.startSessionButton).performClick();
        ScreenRun.idle(500);
    }

    @Test
    public void settingsAreTheValuesTheAppReads() {
        ((EditTextPreference) settings.findPreference("id_one_name")).setText("Orchard");
        ((ListPreference) settings.findPreference("export_format")).setValue("JSON");
        ((ListPreference) settings.findPreference("tts_speed")).setValue("1.5");
        // The click sets speak_measurement to true, as the read below shows.
        settings.findPreference("speak_measurement").performClick();

        // The export, the speech and the start-session screen read SftSharedPreference.
        SharedPreferences read = new SftSharedPreference(RuntimeEnvironment.getApplication()).getSharedPreferences();
        // Each default passed here differs from the value set, so an assertion fails if a key was
        // never written.
        assertEquals("JSON", read.getString("export_format", "A"));
        assertEquals("1.5", read.getString("tts_speed", "1.0"));
        assertTrue(read.getBoolean("speak_measurement", false));
        startSessionScreen();
        // The name set for id_one_name becomes the title label on the start-session screen.
        assertEquals("Orchard", ((TextView) run.view(R.id.idOneTitleTextView)).getText().toString());
    }

    @Test
    public void importedSiteListIsOfferedWhenStartingASession() throws Exception {
        Preference importList = settings.findPreference("site_import_list");
        // The import entry stays disabled until site_list_enabled is clicked on.
        assertFalse(importList.isEnabled());
        settings.findPreference("site_list_enabled").performClick();
        assertTrue(importList.isEnabled());

        // A picked document that can't be read is reported as failed, not as imported.
        importList.performClick();
        Activity activity = run.activity.get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri unreadable = Uri.parse("content://documents/unreadable.csv");
        // This stream throws on its first read, so the import meets an IOException and has to
        // report "Import failed", not "Import complete".
        shadowOf(activity.getContentResolver()).registerInputStream(unreadable, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        // Answers the picker intent with the document URI as its data, the way a document picker
        // returns a choice.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unreadable));
        ScreenRun.idle(100);
        assertEquals("Import failed", ShadowToast.getTextOfLatestToast());

        importList.performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri csv = Uri.parse("content://documents/sites.csv");
        String sites = "Site,Row,Tree\nNorth,R1,T1\n";
        shadowOf(activity.getContentResolver()).registerInputStream(csv, new ByteArrayInputStream(sites.getBytes(StandardCharsets.UTF_8)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(csv));
        ScreenRun.idle(100);
        assertEquals("Import complete", ShadowToast.getTextOfLatestToast());
        // The picked CSV is copied byte for byte into site_list.csv in the app's files directory.
        assertEquals(sites, Files.readString(new File(activity.getFilesDir(), "site_list.csv").toPath()));

        startSessionScreen();
        Spinner spinner = run.view(R.id.SiteSpinner);
        // The CSV's one data row, North, sits at position 1 of the spinner's two entries.
        assertEquals(2, spinner.getCount());
        assertEquals("North", spinner.getItemAtPosition(1).toString());
    }
}
