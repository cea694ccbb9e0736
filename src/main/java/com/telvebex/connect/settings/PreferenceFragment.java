/*
 * Shows the settings screen from root_preferences and lets the user import a site list file.
 * Tapping site_import_list opens the system document picker for CSV files, and the chosen file's
 * stream goes to a WelSiteManager whose result is shown in a toast. Turning the site_list_enabled
 * switch on or off enables or disables that entry. While the view exists, the fragment also binds
 * to ConnectService and keeps the bound service in a field until it disconnects.
 */
package com.telvebex.connect.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.telvebex.connect.R;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.startsession.WelSiteManager;

import java.io.InputStream;

public class PreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Registered in the constructor because activity result launchers must be registered while the
     * fragment is still being created, before it starts.
     */
    ActivityResultLauncher<Intent> siteImportLauncher;
    /**
     * Assigned in onCreatePreferences, which runs before the picker can be opened, so the result
     * callback finds it set.
     */
    private WelSiteManager welSiteManager;

    private ConnectService welconnect;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Flags 0 leave out BIND_AUTO_CREATE, so this bind does not start the service; it connects
        // only if the service already exists.
        getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);




    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The binding made in onViewCreated stays until unbound, whether or not the service ran or
        // stayed connected.
        getContext().unbindService(mConnection);


    }

    public PreferenceFragment() {
        siteImportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                        // Cancelling the picker returns a code other than RESULT_OK, so no toast
                        // is shown.
                        if (result.getResultCode() == Activity.RESULT_OK) {


                            // The content URI of the document the user picked.
                            Uri uri = result.getData().getData();

                            boolean imported = false;
                            // Any failure while opening or copying the stream, including missing
                            // result data, is caught and leaves imported false, so the toast
                            // reports a failed import.
                            try {


                                InputStream inputStream = getContext().getContentResolver().openInputStream(uri);


                                imported = welSiteManager.copy(inputStream);
                            } catch (Exception exception) {
                            }


                            Toast.makeText(getContext(), imported ? "Import complete" : "Import failed", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
        );
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {


        setPreferencesFromResource(R.xml.root_preferences, rootKey);

        welSiteManager = new WelSiteManager(getContext());

        Preference filePicker = findPreference("site_import_list");
        Preference siteListEnabledPreference = findPreference("site_list_enabled");

        filePicker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Limits the picker to the CSV MIME type; CATEGORY_OPENABLE keeps only
                    // documents that can be opened as a stream.
                    intent.setType("text/comma-separated-values");
                    siteImportLauncher.launch(intent);
                } catch (Exception exception)
                {

                }

                // Returning true marks the click as handled.
                return true;
            }
        });

        siteListEnabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast requires site_list_enabled to be a boolean preference, such as a
                // switch.
                boolean switchedOn = (boolean)newValue;

                if(switchedOn) {
                    filePicker.setEnabled(true);
                }
                else
                {
                    filePicker.setEnabled(false);
                }
                // Returning true lets the new value be saved. The listener runs only on user
                // changes, not when the screen is built, so it does not set the entry's first
                // enabled state.
                return true;
            }
        });

    }


    ///////////////////////////////////////////////////////////
    ////////////////// SERVICES ///////////////////////////////
    ///////////////////////////////////////////////////////////

    //Connection to SFT Ble Service
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            System.out.println("Service Connected");
            // The binder is cast to ConnectService.SFTServiceBinder, so the service must return
            // that type from onBind.
            welconnect = (((ConnectService.SFTServiceBinder) serviceBinder).getService());

        }

        @Override
        public void onNullBinding(ComponentName name) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Only the reference is cleared; the binding itself stays until onDestroyView unbinds.
            welconnect = null;
        }

    };
}
