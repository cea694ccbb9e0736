/*
 * Lists recorded measurement sessions from a content provider and lets the user check sessions,
 * then export, email or delete them. A CursorLoader reads the session table, newest id first, into
 * the RecyclerView adapter, and the adapter's checked ids drive every action. Export asks for a
 * folder through the document-tree picker and saves it in preferences. It then runs, on a
 * background thread, one of four writers chosen by the "export_format" preference. Email runs the
 * same writers into an app-private folder and attaches the returned Uris to a send-multiple
 * chooser. Tapping a row resumes that session on the bound ConnectService and opens the grid
 * screen, but only while its device is connected.
 */
package com.telvebex.connect.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.opencsv.CSVWriter;
import com.telvebex.Util;
import com.telvebex.connect.R;
import com.telvebex.connect.databinding.FragmentSftDataBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.sessiondatabase.SessionDatabaseContentProvider;
import com.telvebex.connect.sessiondatabase.SessionSQLDatabase;
import com.telvebex.connect.sessiondatabase.SessionSQLiteDatabase;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.connect.utility.Utility;
import com.telvebex.database.DatabaseManager;
import com.telvebex.interfaces.RecyclerViewCheckboxCheckedChangedListener;
import com.telvebex.interfaces.RecyclerViewOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the loader callbacks for the session list and the EasyPermissions callbacks for
 * permission results. The service reference it holds is set only while the fragment is bound to
 * ConnectService.
 */
public class DataFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, EasyPermissions.PermissionCallbacks {

    final int EXPORT_PERMISSION_EXTERNAL_STORAGE = 1;
    final int EMAIL_PERMISSION_EXTERNAL_STORAGE = 2;
    final int DELETE_PERMISSION_EXTERNAL_STORAGE = 3;
    final String PERMISSIONS_RATIONALE = "Allow access to storage.";
    /**
     * Loader id shared by initLoader in onCreate and restartLoader in onViewCreated, so both calls
     * act on the same session CursorLoader.
     */
    private static final int URL_LOADER = 3;
    /**
     * Set in onCreateView; holds the session list and the three action buttons wired in
     * onViewCreated.
     */
    private FragmentSftDataBinding binding;
    private NavController navController;
    /**
     * Created in onCreate, before any view exists, so the loader can already hand it a cursor. Its
     * list of checked session ids is the input to export, email and delete.
     */
    private ManageSessionRecyclerViewAdapter adapter;
    private LoaderManager loaderManager;
    private static final String EXPORT_FOLDER = "export/";
    /**
     * Subfolder under the app's private files directory where the email path writes its
     * attachments.
     */
    private static final String EMAIL_FOLDER = "email_attachments/";
    private SftSharedPreference sftSharedPreference;
    /**
     * Set by mConnection when the service binds and cleared when it disconnects; the row click
     * handler checks it for null before every use.
     */
    private ConnectService welconnect;
    /**
     * Set in onCreateOptionsMenu. Its title doubles as the select-all state: onOptionsItemSelected
     * reads it and the checkbox listener rewrites it.
     */
    private MenuItem selectAllMenuItem;

    /**
     * Attaches an empty argument Bundle; the fragment reads no arguments back.
     */
    public static DataFragment newInstance () {
        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the enclosing NavHostFragment and used later to move to the grid screen when
        // a session row is tapped.
        navController = NavHostFragment.findNavController(this);
        adapter = new ManageSessionRecyclerViewAdapter(getContext());
        loaderManager = LoaderManager.getInstance(this);
        // Starts the session query before the view exists; the finished cursor arrives in
        // onLoadFinished, which swaps it into the adapter.
        loaderManager.initLoader(URL_LOADER, null,this);
        sftSharedPreference = new SftSharedPreference(getContext());

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSftDataBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    /**
     * Builds one JSON array with an object for each session id, writes it to a single file in dir
     * and returns that file's Uri after Util.convertToFileProvider. A session whose queries or
     * reads throw is logged and left out, and the loop goes on with the next id. Progress runs
     * from 0 to 100 over all sessions. At the end a toast is posted to the UI thread and the
     * dialog is dismissed, whether or not the write succeeded. It is called from the export and
     * email background threads.
     */
    private ArrayList<Uri> exportSessionJson(DocumentFile dir, ProgressDialog progressDialog, ArrayList<Integer> sessionIds) {

        progressDialog.setProgress(0);
        // Number of sessions already handled. It feeds the progress formula and rises even when a
        // session fails, because the increment sits outside the inner try.
        int delta = 0;
        int size = sessionIds.size();
        ArrayList<Uri> fileUris = new ArrayList<Uri>();
        try {

            JSONArray sessionJSONArray = new JSONArray();

            for(Integer id : sessionIds) {

                try {
                    // Selects the session row by _id; only its first row is read, after the move
                    // to position 0.
                    Cursor cursor = getContext().getContentResolver().query(
                            SessionDatabaseContentProvider.CONTENT_URI_SESSION,
                            null, "_id = ?", new String[]{String.valueOf(id)}, null);
                    //move to selected position
                    cursor.moveToPosition(0);
                    // created_at is stored in seconds
                    long sec = cursor.getLong(cursor.getColumnIndex("created_at"));
                    // created_at holds seconds and Date wants milliseconds, so it is multiplied by
                    // 1000; for example 90 seconds become 90000 ms.
                    Date event = new Date(sec * 1000);


                    // Each session keeps its measurements in a table of its own, whose name is
                    // derived from the session id; GenerateURI turns that name into the provider
                    // Uri queried here.
                    String tableName = SessionDatabaseContentProvider.GenerateTableName(id);
                    Cursor measurements = getContext().getContentResolver().query(
                            SessionDatabaseContentProvider.GenerateURI(tableName),
                            null, null, null, null);

                    JSONObject sessionObject = new JSONObject();
                    Locale currentLocale = getContext().getResources().getConfiguration().locale;

                    // The pattern uses a 12-hour clock with an am/pm marker (hh and aa), formatted
                    // in the device's current locale, so the marker text follows that locale.
                    sessionObject.put("createdAt", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", currentLocale).format(event));
                    sessionObject.put("operator", cursor.getString(cursor.getColumnIndex("operator")));

                    // Device details are added only when this preference is on. A missing column
                    // or device text that is not valid JSON is logged, and the session is still
                    // exported without a "device" key.
                    boolean deviceSetting = sftSharedPreference.getSharedPreferences().getBoolean("include_device_information",false);
                    if(deviceSetting) {
                        try {
                            String stringJsonDevice = cursor.getString(cursor.getColumnIndexOrThrow("device"));
                            JSONObject jsonDevice = new JSONObject(stringJsonDevice);
                            sessionObject.put("device",jsonDevice);
                        } catch (Exception e) {
                            Log.d("Data Fragment",e.getMessage());
                        }
                    }

                    JSONArray identifierArray = new JSONArray();
                    String idOne = cursor.getString(cursor.getColumnIndex("identifier_one"));
                    // Only non-empty identifiers go into "ids", and the key is left out entirely
                    // when all three are empty. A null identifier or comment counts as empty.
                    if(idOne != null && !idOne.isEmpty()) identifierArray.put(idOne);
                    String idTwo = cursor.getString(cursor.getColumnIndex("identifier_two"));
                    if(idTwo != null && !idTwo.isEmpty()) identifierArray.put(idTwo);
                    String idThree = cursor.getString(cursor.getColumnIndex("identifier_three"));
                    if(idThree != null && !idThree.isEmpty()) identifierArray.put(idThree);
                    if(identifierArray.length() > 0) sessionObject.put("ids", identifierArray);

                    String comment = cursor.getString(cursor.getColumnIndex("comment"));
                    if(comment != null && !comment.isEmpty()) sessionObject.put("comment", comment);

                    // column_number sets how many of the twelve value columns go into each
                    // record's data array.
                    int columnNumber = cursor.getInt(cursor.getColumnIndex("column_number"));
                    Cursor recordCountCursor =  getContext().getContentResolver().query(SessionDatabaseContentProvider.GenerateURI(tableName), null, null, null, "_id DESC LIMIT 1");
                    recordCountCursor.moveToFirst();
                    // Sorting by _id DESC with LIMIT 1 gives the largest _id, and that value is
                    // used as the row count. The column index comes from the measurements cursor.
                    // This works because both queries read every column of the same table, so
                    // their indexes match. An empty table has no row and counts 0.
                    int recordCount = recordCountCursor.getCount() > 0 ? recordCountCursor.getInt(measurements.getColumnIndex("_id")) : 0;
                    JSONArray dataArray = new JSONArray();
                    int row = 0;
                    while(measurements.moveToNext()) {

                        // 1-based count of rows read from this session's table, compared with
                        // recordCount for the last-row check below.
                        row++;
                        // Overall percent: finished sessions give delta/size*100, plus this
                        // session's share of 100/size scaled by how far through its rows the
                        // cursor is. With 4 sessions, delta 1, position 50 and recordCount 100
                        // this gives 25 + 25*0.5 = 37.5, which Math.round turns into 38.
                        float progress = delta / (float) size * 100 + 1 / (float) size * 100 * ((float) measurements.getPosition() / (float) recordCount);
                        Log.d("Export", String.valueOf(recordCount) + " :: " + String.valueOf(measurements.getPosition()) + " : " + String.valueOf(((float) measurements.getPosition()) / ((float) recordCount)));
                        progressDialog.setProgress(Math.round(progress));

                        // Skip last record if the value is not filled
                        String lastRecord = measurements.getString(measurements.getColumnIndex("one"));


                        // row is compared with recordCount, the largest _id. So this check applies
                        // to the row whose 1-based position equals that id, which is the last row
                        // when ids run 1 to n with no gaps. Such a row is dropped when column one
                        // is null or empty.
                        if(row == recordCount) {
                            if(lastRecord == null) continue;
                            if(lastRecord.equals("")) continue;
                        }


                        JSONObject recordObject = new JSONObject();
                        JSONArray recordValues = new JSONArray();
                        // Values are read from columns one to twelve by position v. Any v above 12
                        // takes the default branch and gives an empty string, so a columnNumber of
                        // 14 ends with two empty entries.
                        for (int v = 1; v <= columnNumber; v++) {

                            // Get the value
                            String value;
                            switch (v) {
                                case 1: value = measurements.getString(measurements.getColumnIndex("one")); break;
                                case 2: value = measurements.getString(measurements.getColumnIndex("two")); break;
                                case 3: value = measurements.getString(measurements.getColumnIndex("three")); break;
                                case 4: value = measurements.getString(measurements.getColumnIndex("four")); break;
                                case 5: value = measurements.getString(measurements.getColumnIndex("five")); break;
                                case 6: value = measurements.getString(measurements.getColumnIndex("six")); break;
                                case 7: value = measurements.getString(measurements.getColumnIndex("seven")); break;
                                case 8: value = measurements.getString(measurements.getColumnIndex("eight")); break;
                                case 9: value = measurements.getString(measurements.getColumnIndex("nine")); break;
                                case 10: value = measurements.getString(measurements.getColumnIndex("ten")); break;
                                case 11: value = measurements.getString(measurements.getColumnIndex("eleven")); break;
                                case 12: value = measurements.getString(measurements.getColumnIndex("twelve")); break;
                                default: value = ""; break;
                            }

                            // Put data into the array
                            if (value == null || value.isEmpty()) {
                                recordValues.put("");
                                continue;
                            } else {
                                recordValues.put(value);
                            }
                        }
                        recordObject.put("data", recordValues);

                        // The location keys are added only when this preference is on and latitude
                        // is non-empty. Longitude and accuracy are then copied as read.
                        boolean setting = sftSharedPreference.getSharedPreferences().getBoolean("include_gnss_location",false);
                        if(setting) {

                            String latitude = measurements.getString(measurements.getColumnIndex("latitude"));
                            if(latitude != null && !latitude.equals("")) {
                                String longitude = measurements.getString(measurements.getColumnIndex("longitude"));
                                String accuracy = measurements.getString(measurements.getColumnIndex("accuracy"));
                                recordObject.put("latitude",latitude);
                                recordObject.put("longitude",longitude);
                                recordObject.put("accuracy",accuracy);
                            }
                        }
                        // Every record that reaches this point is appended, so the session's
                        // "data" array keeps table order minus any skipped last row.
                        dataArray.put(recordObject);
                    }
                    sessionObject.put("data",dataArray);
                    sessionJSONArray.put(sessionObject);
                    cursor.close();
                    measurements.close();
                    recordCountCursor.close();

                } catch (Exception e) {
                    Log.d("FILE", e.getMessage());
                    e.printStackTrace();
                }
                // Counted after the try, so a failed session still moves the progress base on to
                // the next one.
                delta++;
            }

            Locale currentLocale = getResources().getConfiguration().locale;
            // The file name comes from the current time in a hyphenated 12-hour pattern with the
            // locale's am/pm marker, so separate exports get different names unless they fall in
            // the same second.
            String fileName = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-aa", currentLocale).format(new Date());

            // One JSON file holds all the selected sessions and is named after the export time.
            // Its Uri is recorded once the file is written.
            DocumentFile file = dir.createFile("application/json", fileName);
            // Opening through the content resolver works both for the tree-document Uri from the
            // export picker and for the file-backed DocumentFile that the email path passes in.
            OutputStream outputStream = getActivity().getApplicationContext().getContentResolver().openOutputStream(file.getUri());
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(sessionJSONArray.toString());
            outputStreamWriter.flush();
            outputStreamWriter.close();
            // Added only after the write and close finish, so an empty list means the file step
            // threw.
            fileUris.add(file.getUri());


        } catch (Exception e) {
            Log.d("FILE", e.getMessage());
            e.printStackTrace();
        }
        // These converted Uris are what the email path attaches; the export path ignores them.
        ArrayList<Uri> uris = Util.convertToFileProvider(getContext(),fileUris);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Failure is judged only by whether the single file was written. Sessions dropped
                // inside the loop still count as a successful export.
                Toast.makeText(getContext(), fileUris.isEmpty() ? "Export failed" : "Completed Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        // Dismissed here, inside the writer, so the callers never close the dialog themselves.
        progressDialog.dismiss();
        return uris;
    }


    /**
     * Writes one CSV file for each session and returns the written files' Uris after conversion.
     * Each file is named from the session's own created_at time. It starts with a line of creation
     * time, operator, the three identifiers and optionally a device id, then a line with the
     * comment, then one line per measurement. A session that throws has its partial file deleted
     * and is left out.
     */
    private ArrayList<Uri> exportSessionSelectionCSVFiles(DocumentFile dir, ProgressDialog progressDialog, ArrayList<Integer> sessionIds) {
        progressDialog.setProgress(0);
        int delta = 0;
        int size = sessionIds.size();
        ArrayList<Uri> fileUris = new ArrayList<Uri>();

        for(Integer id : sessionIds) {

            // Declared outside the try so the catch block can close the stream and delete the file
            // of a session that failed part way.
            DocumentFile file = null;
            OutputStream outputStream = null;
            try {
                Cursor cursor = getContext().getContentResolver() .query(
                        SessionDatabaseContentProvider.CONTENT_URI_SESSION,
                        null, "_id = ?", new String[]{String.valueOf(id)}, null);

                //move to selected position
                cursor.moveToPosition(0);
                long sec = cursor.getLong(cursor.getColumnIndex("created_at"));
                Date event = new Date(sec * 1000);
                Locale currentLocale = getResources().getConfiguration().locale;
                // Named from the session's creation time rather than the export time, so each
                // session gets a file name of its own.
                String fileName = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-aa", currentLocale).format(event);


                // Write Header
                Cursor measurements = getContext().getContentResolver().query(
                        SessionDatabaseContentProvider.GenerateURI(SessionDatabaseContentProvider.GenerateTableName(id)), null, null, null, null);
                file = dir.createFile("text/comma-separated-values", fileName);

                outputStream = getActivity().getApplicationContext().getContentResolver().openOutputStream(file.getUri());

                // Header fields go out through the Utility helpers, with a separator call between
                // each pair.
                Utility.addCSVValue(outputStream, new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", getContext().getResources().getConfiguration().locale).format(event));
                Utility.addCSVSeperator(outputStream);
                Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("operator")));
                Utility.addCSVSeperator(outputStream);
                Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("identifier_one")));
                Utility.addCSVSeperator(outputStream);
                Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("identifier_two")));
                Utility.addCSVSeperator(outputStream);
                Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("identifier_three")));


                boolean setting = sftSharedPreference.getSharedPreferences().getBoolean("include_device_information",false);
                if(setting) {
                    try {
                        String stringJsonDevice = cursor.getString(cursor.getColumnIndexOrThrow("device"));
                        JSONObject jsonDevice = new JSONObject(stringJsonDevice);
                        // The separator is written only after the device JSON parses. When the
                        // device text is missing or not JSON, the header therefore gains no extra
                        // field.
                        Utility.addCSVSeperator(outputStream);
                        // Old serialNumber information may be missed.
                        if (jsonDevice.has("serialNumber")) {
                            Utility.addCSVValue(outputStream, jsonDevice.getString("serialNumber"));
                        } else {
                            Utility.addCSVValue(outputStream, jsonDevice.getString("mac"));
                        }
                    } catch (Exception e) {
                        Log.d("Data Fragment",e.getMessage());
                    }
                }

                // This newline ends the header line, and the comment then fills the second line on
                // its own.
                Utility.addCSVNewLine(outputStream);
                Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("comment")));

                Utility.addCSVNewLine(outputStream);
                int columnNumber = cursor.getInt(cursor.getColumnIndex("column_number"));
                String tableName = SessionDatabaseContentProvider.GenerateTableName(id);
                Cursor recordCountCursor =  getContext().getContentResolver().query(SessionDatabaseContentProvider.GenerateURI(tableName), null, null, null, "_id DESC LIMIT 1");
                recordCountCursor.moveToFirst();
                // Same largest-_id count as in exportSessionJson. The column index again comes
                // from the measurements cursor, which reads the same table.
                int recordCount = recordCountCursor.getCount() > 0 ? recordCountCursor.getInt(measurements.getColumnIndex("_id")) : 0;
                int numberOfRow = 0;

                while(measurements.moveToNext()) {

                    numberOfRow++;

                    // Same progress formula as the JSON writer, so the dialog moves through each
                    // session's share of 100 in turn.
                    float progress = delta / (float) size * 100 + 1 / (float) size * 100 * ((float) measurements.getPosition() / (float) recordCount);

                    Log.d("Export", String.valueOf(recordCount) + " :: " + String.valueOf(measurements.getPosition()) + " : " + String.valueOf(((float) measurements.getPosition()) / ((float) recordCount)));
                    progressDialog.setProgress(Math.round(progress));

                    // Skip last record if the value is not filled
                    String lastRecord = measurements.getString(measurements.getColumnIndex("one"));
                    if(numberOfRow == recordCount) {
                        if(lastRecord == null) continue;
                        if(lastRecord.equals("")) continue;
                    }

                    // Case 1 writes no separator, and cases 2 to 12 write one before their value,
                    // so a columnNumber of 3 yields value1, separator, value2, separator, value3.
                    // Positions past 12 take the default branch, which writes an empty value with
                    // no separator before it.
                    for(int i = 1; i <= columnNumber; i++ ) {

                        String value;
                        switch(i) {

                            case 1: value = measurements.getString(measurements.getColumnIndex("one")); break;
                            case 2: value = measurements.getString(measurements.getColumnIndex("two"));Utility.addCSVSeperator(outputStream); break;
                            case 3: value = measurements.getString(measurements.getColumnIndex("three"));Utility.addCSVSeperator(outputStream); break;
                            case 4: value = measurements.getString(measurements.getColumnIndex("four"));Utility.addCSVSeperator(outputStream); break;
                            case 5: value = measurements.getString(measurements.getColumnIndex("five"));Utility.addCSVSeperator(outputStream); break;
                            case 6: value = measurements.getString(measurements.getColumnIndex("six"));Utility.addCSVSeperator(outputStream); break;
                            case 7: value = measurements.getString(measurements.getColumnIndex("seven"));Utility.addCSVSeperator(outputStream); break;
                            case 8: value = measurements.getString(measurements.getColumnIndex("eight"));Utility.addCSVSeperator(outputStream); break;
                            case 9: value = measurements.getString(measurements.getColumnIndex("nine"));Utility.addCSVSeperator(outputStream); break;
                            case 10: value = measurements.getString(measurements.getColumnIndex("ten"));Utility.addCSVSeperator(outputStream); break;
                            case 11: value = measurements.getString(measurements.getColumnIndex("eleven"));Utility.addCSVSeperator(outputStream); break;
                            case 12: value = measurements.getString(measurements.getColumnIndex("twelve"));Utility.addCSVSeperator(outputStream); break;
                            default: value = ""; break;

                        }

                        Utility.addCSVValue(outputStream, value);

                    }

                    // measurements has location option or not.
                    boolean settingGps = sftSharedPreference.getSharedPreferences().getBoolean("include_gnss_location",false);
                    if(settingGps) {
                        String latitude = measurements.getString(measurements.getColumnIndex("latitude"));
                        if(latitude == null) latitude = "";
                        String longitude = measurements.getString(measurements.getColumnIndex("longitude"));
                        if(longitude == null) longitude = "";
                        String accuracy = measurements.getString(measurements.getColumnIndex("accuracy"));
                        if(accuracy == null) accuracy = "";

                        Utility.addCSVSeperator(outputStream);
                        Utility.addCSVValue(outputStream, latitude + "," +longitude);
                        Utility.addCSVSeperator(outputStream);
                        Utility.addCSVValue(outputStream, accuracy);
                    }

                    // Ends each measurement line, including lines with no location fields.
                    Utility.addCSVNewLine(outputStream);
                }
                cursor.close();
                measurements.close();
                recordCountCursor.close();
                // Flushed and closed before the Uri is recorded, so a failing close also counts as
                // a failed session.
                outputStream.flush();
                outputStream.close();
                fileUris.add(file.getUri());
            } catch (Exception e) {
                Log.d("FILE", e.getMessage());
                e.printStackTrace();
                // A session that fails leaves no open stream and no partial file behind.
                try {
                    if(outputStream != null) outputStream.close();
                } catch (IOException ignored) {
                }
                // Removes the half-written document so a failed session leaves no file behind.
                if(file != null) file.delete();
            }
            delta++;
        }

        ArrayList<Uri> uris = Util.convertToFileProvider(getContext(),fileUris);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Failure here means fewer files than sessions; for example, 3 sessions with 2
                // files written shows "Export failed".
                Toast.makeText(getContext(), fileUris.size() < size ? "Export failed" : "Completed Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.dismiss();

        return uris;
    }


    /**
     * Registered through a field initializer, so registration happens when the fragment is
     * constructed. The Activity Result API requires registration before the fragment is started.
     */
    ActivityResultLauncher<Intent> exportFolderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled picker returns another result code and nothing happens.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultData = result.getData();
                        // The tree Uri of the folder the user picked.
                        Uri uri = resultData.getData();

                        // Saved so that exportButtonTapped can open the next picker at this folder
                        // through EXTRA_INITIAL_URI. commit writes the preference synchronously.
                        SharedPreferences.Editor editor = sftSharedPreference.getEditor();
                        editor.putString(SftSharedPreference.EXPORT_FOLDER, uri.toString());
                        editor.commit();



                        // A maximum of 100 matches the percent values the writers compute.
                        ProgressDialog progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMax(100);
                        progressDialog.setMessage("Collecting all measurements...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.show();

                        // Runs on a plain thread so cursor reads and file writes stay off the UI
                        // thread; each writer posts its own toast and dismisses the dialog.
                        Thread thread=new Thread(new Runnable(){  //exporting is thread
                            public void run(){
                                SharedPreferences sp = sftSharedPreference.getSharedPreferences();
                                // Defaults to "A". Any value that matches none of the four
                                // branches runs no writer, so nothing is written.
                                String exportFormat = sp.getString("export_format","A");
                                // Wraps the picked tree Uri so the writers can call createFile
                                // inside that folder.
                                DocumentFile dir = DocumentFile.fromTreeUri(getContext(), uri);

                                if(exportFormat.equals("A")) {
                                    // The returned Uris are not kept here; only the email path
                                    // uses them.
                                    exportSessionSelectionCSVFiles(dir,progressDialog,adapter.getCheckedList());
                                } else if (exportFormat.equals("B")) {
                                    exportSessionSelectionCSVFilesB(dir,progressDialog,adapter.getCheckedList());
                                } else if (exportFormat.equals("C")) {
                                    exportSessionSelectionCSVFilesC(dir,progressDialog,adapter.getCheckedList());
                                } else if (exportFormat.equals("JSON")) {
                                    exportSessionJson(dir,progressDialog,adapter.getCheckedList());
                                }
                            }
                        });
                        thread.start();
                    }
                }
            });

    /**
     * Proceeds only when at least one session is checked. The folder picker result is handled by
     * exportFolderLauncher.
     */
    private void exportButtonTapped() {

        if(adapter.getCheckedCount() > 0) {
            // Save to Export Folder
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

            // Optionally, specify a URI for the directory that should be opened in
            // the system file picker before your app creates the document.
            String folder = sftSharedPreference.getSharedPreferences().getString(SftSharedPreference.EXPORT_FOLDER, "");
            // An empty string means no folder has been saved yet, so the picker opens at its own
            // default location.
            if(!folder.equals("")) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folder));
            }

            // The result arrives in exportFolderLauncher's callback, which starts the actual
            // export.
            exportFolderLauncher.launch(intent);

        } else {
            Toast.makeText(getContext(), "Select a session to export.", Toast.LENGTH_SHORT).show();
        }




    }

    /**
     * Writes all selected sessions into a single CSV file named by the export time. After a header
     * line comes one line per measurement. Each line repeats the session's operator, identifiers
     * and comment, then gives the measurement's own time, its 1-based row number and the values of
     * columns one to three. Any exception ends the whole export and deletes the file, so the
     * result holds either one Uri or none.
     */
    private ArrayList<Uri> exportSessionSelectionCSVFilesB(DocumentFile dir, ProgressDialog progressDialog, ArrayList<Integer> sessionIds) {
        progressDialog.setProgress(0);
        int delta = 0;
        int size = sessionIds.size();
        ArrayList<Uri> fileUris = new ArrayList<Uri>();

        Locale currentLocale = getResources().getConfiguration().locale;
        String fileName = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-aa", currentLocale).format(new Date());
        // Declared outside the try so the catch block can close the stream and delete the partly
        // written file.
        DocumentFile file = null;
        OutputStream outputStream = null;
        try {
            file = dir.createFile("text/comma-separated-values", fileName);
            outputStream = getActivity().getApplicationContext().getContentResolver().openOutputStream(file.getUri());
            // The header columns follow the same order as the fields in each data line, so the
            // optional location and device columns line up when their settings are on.
            Utility.addCSVValue(outputStream, "operator");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "sampleid");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "sampleid2");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "sampleid3");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "comment");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "date");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "row");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "value1");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "value2");
            Utility.addCSVSeparator(outputStream);
            Utility.addCSVValue(outputStream, "value3");

            // measurements has location option or not.
            boolean setting = sftSharedPreference.getSharedPreferences().getBoolean("include_gnss_location",false);
            // One location column holds latitude and longitude joined by a comma, matching the
            // single combined value each line writes, followed by the accuracy column.
            if(setting) {
                Utility.addCSVSeparator(outputStream);
                Utility.addCSVValue(outputStream, "location");
                Utility.addCSVSeparator(outputStream);
                Utility.addCSVValue(outputStream, "locationaccuracy");
            }

            boolean deviceSetting = sftSharedPreference.getSharedPreferences().getBoolean("include_device_information",false);
            if(deviceSetting) {
                Utility.addCSVSeperator(outputStream);
                Utility.addCSVValue(outputStream, "device");
            }

            Utility.addCSVNewLine(outputStream);

            for(Integer id : sessionIds) {

                // There is no per-session try in this loop, so a failing query or read for one
                // session aborts the export of every session and removes the file.
                Cursor cursor = getContext().getContentResolver().query(
                        SessionDatabaseContentProvider.CONTENT_URI_SESSION,
                        null, "_id = ?", new String[]{String.valueOf(id)}, null);


                //move to selected position
                cursor.moveToPosition(0);

                String tableName = SessionDatabaseContentProvider.GenerateTableName(id);
                Cursor measurements = getContext().getContentResolver().query(
                        SessionDatabaseContentProvider.GenerateURI(tableName),
                        null, null, null, null);
                Cursor recordCountCursor =  getContext().getContentResolver().query(SessionDatabaseContentProvider.GenerateURI(tableName), null, null, null, "_id DESC LIMIT 1");
                recordCountCursor.moveToFirst();
                // Same largest-_id count as in the other writers, with the column index taken from
                // the measurements cursor over the same table.
                int recordCount = recordCountCursor.getCount() > 0 ? recordCountCursor.getInt(measurements.getColumnIndex("_id")) : 0;
                int numberOfRow = 0;
                while(measurements.moveToNext()) {
                    numberOfRow++;
                    float progress = delta / (float) size * 100 + 1 / (float) size * 100 * ((float) measurements.getPosition() / (float) recordCount);

                    Log.d("Export", String.valueOf(recordCount) + " :: " + String.valueOf(measurements.getPosition()) + " : " + String.valueOf(((float) measurements.getPosition()) / ((float) recordCount)));
                    progressDialog.setProgress(Math.round(progress));

                    // Skip last record if the value is not filled
                    String lastRecord = measurements.getString(measurements.getColumnIndex("one"));
                    if(numberOfRow == recordCount) {
                        if(lastRecord == null) continue;
                        if(lastRecord.equals("")) continue;
                    }
                    // Session-level fields come from the session cursor and are repeated on every
                    // measurement line of that session.
                    Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("operator")));
                    Utility.addCSVSeperator(outputStream);
                    Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("identifier_one")));
                    Utility.addCSVSeperator(outputStream);
                    Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("identifier_two")));
                    Utility.addCSVSeperator(outputStream);
                    Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("identifier_three")));
                    Utility.addCSVSeperator(outputStream);
                    Utility.addCSVValue(outputStream, cursor.getString(cursor.getColumnIndex("comment")));
                    Utility.addCSVSeperator(outputStream);

                    // Uses the measurement's own created_at seconds, times 1000, formatted as
                    // day/month/year with a 24-hour hour and minute in the current locale.
                    long sec = measurements.getLong(measurements.getColumnIndex("created_at"));
                    Date date = new Date(sec * 1000);
                    String readableDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", currentLocale).format(date);
                    Utility.addCSVValue(outputStream, readableDate);
                    Utility.addCSVSeperator(outputStream);
                    // The 1-based row number restarts at 1 for each session; a skipped last row
                    // still advanced the counter.
                    Utility.addCSVValue(outputStream, String.valueOf(numberOfRow));
                    Utility.addCSVSeperator(outputStream);
                    Utility.addCSVValue(outputStream, measurements.getString(measurements.getColumnIndex("one")));
                    Utility.addCSVSeperator(outputStream);
                    Utility.addCSVValue(outputStream, measurements.getString(measurements.getColumnIndex("two")));
                    Utility.addCSVSeperator(outputStream);
                    Utility.addCSVValue(outputStream, measurements.getString(measurements.getColumnIndex("three")));

                    // measurements has location option or not.
                    boolean settingGps = sftSharedPreference.getSharedPreferences().getBoolean("include_gnss_location",false);
                    if(settingGps) {
                        String latitude = measurements.getString(measurements.getColumnIndex("latitude"));
                        if(latitude == null) latitude = "";
                        String longitude = measurements.getString(measurements.getColumnIndex("longitude"));
                        if(longitude == null) longitude = "";
                        String accuracy = measurements.getString(measurements.getColumnIndex("accuracy"));
                        if(accuracy == null) accuracy = "";
                        Utility.addCSVSeperator(outputStream);
                        Utility.addCSVValue(outputStream, latitude + "," +longitude);
                        Utility.addCSVSeperator(outputStream);
                        Utility.addCSVValue(outputStream, accuracy);
                    }
                    // Device details are read again for every line. When the device text is
                    // missing or not JSON, the separator is not written and that line simply ends
                    // without the device field.
                    boolean deviceSettingSeg = sftSharedPreference.getSharedPreferences().getBoolean("include_device_information",false);
                    if(deviceSettingSeg) {
                        try {
                            String stringJsonDevice = cursor.getString(cursor.getColumnIndexOrThrow("device"));
                            JSONObject jsonDevice = new JSONObject(stringJsonDevice);
                            Utility.addCSVSeperator(outputStream);
                            // Old serialNumber information may be missed.
                            if(jsonDevice.has("serialNumber")) {
                                Utility.addCSVValue(outputStream, jsonDevice.getString("serialNumber"));
                            } else {
                                Utility.addCSVValue(outputStream, jsonDevice.getString("mac"));
                            }
                        } catch (Exception e) {
                            Log.d("Data Fragment",e.getMessage());
                        }
                    }
                    Utility.addCSVNewLine(outputStream);
                }
                cursor.close();
                measurements.close();
                recordCountCursor.close();
                // Advanced once per finished session, so the progress base moves in steps of
                // 100/size.
                delta++;
            }
            // Closed before the Uri is recorded, so a failing close also sends control to the
            // catch and deletes the file.
            outputStream.close();
            fileUris.add(file.getUri());
        } catch (Exception e) {
            Log.d("FILE", e.getMessage());
            e.printStackTrace();
            // A failed export leaves no open stream and no partial file behind.
            try {
                if(outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            if(file != null) file.delete();
        }
        ArrayList<Uri> uris = Util.convertToFileProvider(getContext(),fileUris);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), fileUris.isEmpty() ? "Export failed" : "Completed Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.dismiss();
        return uris;
    }

    /**
     * Same single-file layout as the three-value writer, but with eight value columns. Rows are
     * written through opencsv's CSVWriter, which applies its own quoting and line endings. Any
     * exception ends the whole export and deletes the file, so at most one Uri is returned.
     */
    private ArrayList<Uri> exportSessionSelectionCSVFilesC(DocumentFile dir, ProgressDialog progressDialog, ArrayList<Integer> sessionIds) {
        progressDialog.setProgress(0);
        int delta = 0;
        int size = sessionIds.size();
        ArrayList<Uri> fileUris = new ArrayList<Uri>();
        Locale currentLocale = getResources().getConfiguration().locale;
        String fileName = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-aa", currentLocale).format(new Date());
        DocumentFile file = null;
        OutputStream outputStream = null;
        try {
            file = dir.createFile("text/comma-separated-values", fileName);
            outputStream = getActivity().getApplicationContext().getContentResolver().openOutputStream(file.getUri());
            // The CSVWriter wraps the OutputStreamWriter, which wraps the document stream; they
            // are closed in that order on success.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            CSVWriter writer = new CSVWriter(outputStreamWriter);

            // The header list is built in the same order as each row's list, so the optional
            // location and device columns line up with the data.
            ArrayList<String> rowValues = new ArrayList<String>();

            rowValues.add("operator");
            rowValues.add("sampleid");
            rowValues.add("sampleid2");
            rowValues.add("sampleid3");
            rowValues.add("comment");
            rowValues.add("date");
            rowValues.add("row");
            rowValues.add("value1");
            rowValues.add("value2");
            rowValues.add("value3");
            rowValues.add("value4");
            rowValues.add("value5");
            rowValues.add("value6");
            rowValues.add("value7");
            rowValues.add("value8");

            boolean setting = sftSharedPreference.getSharedPreferences().getBoolean("include_gnss_location",false);
            if(setting) {
                rowValues.add("location");
                rowValues.add("locationaccuracy");
            }

            boolean deviceSetting = sftSharedPreference.getSharedPreferences().getBoolean("include_device_information",false);
            if(deviceSetting) {
                rowValues.add("device");
            }

            // writeNext writes the whole header as one line.
            writer.writeNext(rowValues.toArray(new String[0]));

            for(Integer id : sessionIds) {

                Cursor cursor = getContext().getContentResolver().query(
                        SessionDatabaseContentProvider.CONTENT_URI_SESSION,
                        null, "_id = ?", new String[]{String.valueOf(id)}, null);


                //move to selected position
                cursor.moveToPosition(0);

                String tableName = SessionDatabaseContentProvider.GenerateTableName(id);
                Cursor measurements = getContext().getContentResolver().query(
                        SessionDatabaseContentProvider.GenerateURI(tableName),
                        null, null, null, null);
                Cursor recordCountCursor =  getContext().getContentResolver().query(SessionDatabaseContentProvider.GenerateURI(tableName), null, null, null, "_id DESC LIMIT 1");
                recordCountCursor.moveToFirst();
                // Same largest-_id count as the other writers, with the column index taken from
                // the measurements cursor.
                int recordCount = recordCountCursor.getCount() > 0 ? recordCountCursor.getInt(measurements.getColumnIndex("_id")) : 0;
                int numberOfRow = 0;
                while(measurements.moveToNext()) {
                    numberOfRow++;
                    float progress = delta / (float) size * 100 + 1 / (float) size * 100 * ((float) measurements.getPosition() / (float) recordCount);

                    Log.d("Export", String.valueOf(recordCount) + " :: " + String.valueOf(measurements.getPosition()) + " : " + String.valueOf(((float) measurements.getPosition()) / ((float) recordCount)));
                    progressDialog.setProgress(Math.round(progress));

                    // Skip last record if the value is not filled
                    String lastRecord = measurements.getString(measurements.getColumnIndex("one"));
                    if(numberOfRow == recordCount) {
                        if(lastRecord == null) continue;
                        if(lastRecord.equals("")) continue;
                    }
                    // A fresh list for each row, so fields never carry over from one measurement
                    // to the next.
                    ArrayList<String> recordValues = new ArrayList<String>();
                    recordValues.add(cursor.getString(cursor.getColumnIndex("operator")));
                    recordValues.add(cursor.getString(cursor.getColumnIndex("identifier_one")));
                    recordValues.add(cursor.getString(cursor.getColumnIndex("identifier_two")));
                    recordValues.add(cursor.getString(cursor.getColumnIndex("identifier_three")));
                    recordValues.add(cursor.getString(cursor.getColumnIndex("comment")));

                    // The measurement's own time: seconds times 1000, formatted as day/month/year
                    // with a 24-hour hour and minute.
                    long sec = measurements.getLong(measurements.getColumnIndex("created_at"));
                    Date date = new Date(sec * 1000);
                    String readableDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", currentLocale).format(date);
                    recordValues.add(readableDate);
                    recordValues.add(String.valueOf(numberOfRow));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("one")));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("two")));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("three")));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("four")));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("five")));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("six")));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("seven")));
                    recordValues.add(measurements.getString(measurements.getColumnIndex("eight")));


                    // measurements has location option or not.
                    boolean settingGps = sftSharedPreference.getSharedPreferences().getBoolean("include_gnss_location",false);
                    if(settingGps) {
                        String latitude = measurements.getString(measurements.getColumnIndex("latitude"));
                        if(latitude == null) latitude = "";
                        String longitude = measurements.getString(measurements.getColumnIndex("longitude"));
                        if(longitude == null) longitude = "";
                        String accuracy = measurements.getString(measurements.getColumnIndex("accuracy"));
                        if(accuracy == null) accuracy = "";

                        // Latitude and longitude become one comma-joined field after nulls are
                        // turned into empty strings, and accuracy follows as its own field.
                        recordValues.add(latitude + "," + longitude);
                        recordValues.add(accuracy);
                    }
                    boolean deviceSettingSeg = sftSharedPreference.getSharedPreferences().getBoolean("include_device_information",false);
                    if(deviceSettingSeg) {
                        try {
                            // If the device text is missing or not valid JSON, nothing is added
                            // and that row ends up one field shorter than the header.
                            String stringJsonDevice = cursor.getString(cursor.getColumnIndexOrThrow("device"));
                            JSONObject jsonDevice = new JSONObject(stringJsonDevice);

                            // Old serialNumber information may be missed.
                            if(jsonDevice.has("serialNumber")) {
                                recordValues.add(jsonDevice.getString("serialNumber"));
                            } else {
                                recordValues.add(jsonDevice.getString("mac"));
                            }
                        } catch (Exception e) {
                            Log.d("Data Fragment",e.getMessage());
                        }
                    }

                    // Each row list is turned into an array and written as one CSV line.
                    writer.writeNext(recordValues.toArray(new String[0]));
                }
                cursor.close();
                measurements.close();
                recordCountCursor.close();
                delta++;
            }
            // The writer is closed first so its buffered text reaches the stream before the Uri is
            // recorded.
            writer.close();
            outputStreamWriter.close();
            outputStream.close();
            fileUris.add(file.getUri());
        } catch (Exception e) {
            Log.d("FILE", e.getMessage());
            e.printStackTrace();
            // A failed export leaves no open stream and no partial file behind.
            try {
                if(outputStream != null) outputStream.close();
            } catch (IOException ignored) {
            }
            if(file != null) file.delete();
        }
        ArrayList<Uri> uris = Util.convertToFileProvider(getContext(),fileUris);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getContext(), fileUris.isEmpty() ? "Export failed" : "Completed Successfully", Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.dismiss();
        return uris;
    }

    /**
     * Formats the current time with slashes in the date and a 12-hour clock with an am/pm marker;
     * used in the email subject.
     */
    private String readableTimeStamp () {
        Date myDate = Calendar.getInstance().getTime();
        Locale currentLocale = getResources().getConfiguration().locale;
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa", currentLocale);
        return format.format(myDate);
    }

    /**
     * Exports the checked sessions into the app's private email folder on a background thread,
     * using the same export_format choice. It then opens a send-multiple chooser with the returned
     * Uris attached and the stored address filled in. With nothing checked it only shows a toast.
     */
    private void emailButtonTapped() {
        if(adapter.getCheckedCount() > 0) {
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMax(100);
            progressDialog.setMessage("Collecting all measurements...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            Thread thread=new Thread(new Runnable(){  //exporting is thread
                public void run(){
                    // Both the address and the export format are read from the default shared
                    // preferences; a fallback address is used when none is stored.
                    SharedPreferences defaultEmailPreference = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String email = defaultEmailPreference.getString("email_address","user@company.example");

                    ArrayList<Uri> uris = new ArrayList<>();

                    // The folder sits under the app's private files directory and is created on
                    // first use.
                    File folder = new File(getContext().getFilesDir().toString() + "/" + EMAIL_FOLDER);
                    if (!folder.exists()) folder.mkdirs();
                    // fromFile gives a DocumentFile whose createFile makes plain files, so the
                    // same writers serve both export and email.
                    DocumentFile dir = DocumentFile.fromFile(folder);

                    // A format value that matches none of the branches leaves uris empty, so the
                    // chooser opens with no attachments.
                    String exportFormat = defaultEmailPreference.getString("export_format", "A");

                    if(exportFormat.equals("A")) {
                        uris = exportSessionSelectionCSVFiles(dir,progressDialog,adapter.getCheckedList());
                    } else if (exportFormat.equals("B")) {
                        uris = exportSessionSelectionCSVFilesB(dir,progressDialog,adapter.getCheckedList());
                    } else if (exportFormat.equals("C")) {
                        uris = exportSessionSelectionCSVFilesC(dir,progressDialog,adapter.getCheckedList());
                    } else if (exportFormat.equals("JSON")) {
                        uris = exportSessionJson(dir,progressDialog,adapter.getCheckedList());
                    }


                    // EXTRA_STREAM carries the list of attachment Uris that the writers returned
                    // after file-provider conversion.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    emailIntent.setType("text/plain");

                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WEL Connect Measurements: " + readableTimeStamp());

                    try {
                        // When no app can handle the chooser, the ActivityNotFoundException is
                        // caught and a toast is shown instead.
                        startActivity(Intent.createChooser(emailIntent, "Send Measurements via Email..."));
                    } catch (ActivityNotFoundException ex) {
                        System.out.println("Error");
                        Toast.makeText(getContext(), "Please install a email client. i.e. Gmail", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            thread.start();
        } else {
            Toast.makeText(getContext(), "Select a session to email.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-formats a 24-hour "yyyy-MM-dd HH:mm:ss" string into the hyphenated 12-hour file-name
     * pattern. For example, 13:05:09 becomes 01-05-09 followed by the locale's pm marker.
     */
    private String changeFormat(String oldTimeFormat) {
        Date date = null;
        Locale currentLocale = getResources().getConfiguration().locale;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", currentLocale);
        try {
            date = sdf.parse(oldTimeFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-aa", currentLocale).format(date);
    }


    /**
     * Writes the text to a .csv file named by the given stamp, in a folder under external storage;
     * the flag chooses the export or the email subfolder. An existing file is overwritten because
     * the stream opens without append. The method returns the file, or null on any IOException.
     */
    private File saveFile(String measurements, String yyyyMMddHHmmss, boolean export) {
        try {

            File folder;
            if (export) {
                folder = new File(Environment.getExternalStorageDirectory().toString().concat(EXPORT_FOLDER));
                folder.mkdirs();
            } else {
                folder = new File(Environment.getExternalStorageDirectory().toString().concat(EMAIL_FOLDER));
                folder.mkdirs();
            }

            File myFile = new File(folder, yyyyMMddHHmmss.concat(".csv"));

            if (!myFile.exists()) {
                myFile.createNewFile();
            }

            FileOutputStream fOut;
            fOut = new FileOutputStream(myFile, false);
            fOut.write(measurements.getBytes());
            fOut.close();

            return myFile;

        } catch (IOException e1) {
            System.out.println("Error");
            return null;
        }
    }

    /**
     * Walks every session that DatabaseManager returns and saves a dump file for each id in
     * sessionIds, or for every session when sessionIds is null. Each file is named from the
     * session's datetime column through changeFormat.
     */
    private void writeSessions(ProgressDialog progressDialog, ArrayList<Integer> sessionIds) {

        DatabaseManager databaseManager = new DatabaseManager(getContext());
        Cursor cursor = databaseManager.getSessionCursor();

        int delta = 0;
        int size = cursor.getCount();
        progressDialog.setProgress(0);
        while(cursor.moveToNext()) {

            progressDialog.setProgress(delta / size * 100);
            Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
            // A null list means every session is saved; otherwise only listed ids are.
            if(sessionIds==null || sessionIds.contains(id)) {
                String rawTime = cursor.getString(cursor.getColumnIndex("datetime"));
                String yyyyMMddHHmmss = changeFormat(rawTime);
                saveFile(databaseManager.getSessionDump(id), yyyyMMddHHmmss,true);
            }
            delta++;

        }
        cursor.close();
        databaseManager.close();

        progressDialog.dismiss();

    }


    /**
     * Asks for confirmation first. On "Yes" it deletes each checked session through the shared
     * SessionSQLiteDatabase instance and notifies the session Uri so the list can reload. With
     * nothing checked it only shows a toast.
     */
    private void deleteButtonTapped() {

        if(adapter.getCheckedCount() > 0) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:

                            ArrayList<Integer> sessionIds = adapter.getCheckedList();
                            SessionSQLiteDatabase db = SessionSQLDatabase.getInstance();
                            for (Integer id : sessionIds) {
                                db.deleteSession(id);
                            }
                            // Notifies observers of the session Uri so that the list's loader can
                            // query again and drop the deleted rows.
                            getContext().getContentResolver().notifyChange(SessionDatabaseContentProvider.CONTENT_URI_SESSION, null);
                            // Clears the selection so later export, email or delete actions do not
                            // use ids that no longer exist.
                            adapter.clearChecked();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Are you sure you want to delete selected session(s)?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();

        } else {
            Toast.makeText(getContext(), "Select a session to delete.", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {

        // Forces a fresh query each time the view is created, for example when returning from the
        // grid screen, even though the loader already started in onCreate.
        loaderManager.restartLoader(URL_LOADER,null,this);
        binding.sessionManagementListView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.sessionManagementListView.setLayoutManager(layoutManager);

        binding.deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteButtonTapped();
            }
        });

        binding.exportAllSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportButtonTapped();
            }
        });

        binding.emailAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailButtonTapped();
            }
        });

        adapter.setOnClickListener(new RecyclerViewOnClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Opening a session needs the bound service and a connected device. The device type
                // and session id are passed on to the grid fragment.
                if(welconnect != null && welconnect.getWelBleManager() != null && welconnect.getWelBleManager().isConnected()) {
                    // The adapter's cursor is in the loader's _id DESC order, so the tapped
                    // position maps directly to a session row.
                    Cursor cursor = adapter.getCursor();
                    cursor.moveToPosition(position);
                    long sessionId = cursor.getLong(cursor.getColumnIndex("_id"));
                    // The service is told to resume this session before navigation, and the grid
                    // screen receives the device type and session id.
                    welconnect.getOutputManager().resumeSession(sessionId);
                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceType", welconnect.getWelBleManager().getDeviceType().getValue());
                    bundle.putLong("sessionId", sessionId);
                    navController.navigate(R.id.action_data_fragment_to_grid_fragment, bundle);
                } else {
                    Toast.makeText(getContext(), "Device not connected", Toast.LENGTH_SHORT).show();
                }
            }
        });

        adapter.setCheckboxCheckedChanged(new RecyclerViewCheckboxCheckedChangedListener() {
            @Override
            public void onClick(long sessionId, boolean checked) {
                // Once every row is checked the menu offers "Select None", otherwise "Select All";
                // onOptionsItemSelected compares this exact text.
                if (adapter.getCheckedCount() == adapter.getItemCount()) {
                    selectAllMenuItem.setTitle("Select None");
                } else {
                    selectAllMenuItem.setTitle("Select All");
                }
            }
        });

        Intent connectServiceIntent = new Intent(getContext(), ConnectService.class);
        // Flag 0 leaves out BIND_AUTO_CREATE, so the connection forms only while the service is
        // running anyway. Until then welconnect stays null and row taps show the not-connected
        // toast.
        getContext().bindService(connectServiceIntent, mConnection, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the bind in onViewCreated, so each view lifetime binds and unbinds once.
        getContext().unbindService(mConnection);
    }

    // Take in an integer called an identifier to tell the activity which loader should be initialized.
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        // Sorted by _id descending, so the highest session id appears at the top of the list.
        return new CursorLoader(getContext(),        // Parent Activity Context
                SessionDatabaseContentProvider.CONTENT_URI_SESSION,
                null,                       // Projection
                null,       // Selections
                null,                // Selection Arguments
                "_id DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The new cursor replaces the adapter's old one, and a full refresh redraws every row.
        adapter.changeCursor(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The guard covers a reset that arrives when the adapter is null; the cursor is dropped so
        // the adapter stops using data the loader is releasing.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            System.out.println("Service Connected");
            // The binder is cast to the service's own binder class to reach the ConnectService
            // instance directly.
            welconnect = ((ConnectService.SFTServiceBinder)service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            welconnect = null;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Only a permanent denial opens the app-settings dialog; a denial that can still be asked
        // again does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The corresponding permission has been permanently denied.
            new AppSettingsDialog.Builder(this).build().show();
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu,@NonNull MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar.
        inflater.inflate(R.menu.fragment_data_menu, menu);
        // Kept so the checkbox listener and onOptionsItemSelected can read and change its title
        // later.
        this.selectAllMenuItem = menu.findItem(R.id.select_all);

        super.onCreateOptionsMenu(menu,inflater);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int viewId = item.getItemId();
        if(viewId == R.id.select_all) {
            // The decision rests on the title text, so it must match the string set by the
            // checkbox listener exactly.
            if(selectAllMenuItem.getTitle().equals("Select All")) {
                adapter.selectAllItems();
            } else {
                adapter.selectNone();
            }
            // Returning true marks the select-all item as handled; other items go to the default
            // handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
