/*
 * Runs a calibration check on a connected instrument. Measurement events from the event bus fill
 * five rows of low and high readings held by the view model. Once every row has both values, the
 * screen shows Passed or Failed. The fragment binds to ConnectService and registers for events
 * only after the binder arrives, so readings and device access both go through welconnect. A pass
 * writes the current date to the device, and either result enables exporting the readings as a CSV
 * file to a chosen folder or attaching one to an email. Leaving early by back, the up arrow or
 * Cancel goes through a confirmation dialog.
 */
package com.telvebex.connect.calibrationcheck;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.opencsv.CSVWriter;
import com.telvebex.Util;
import com.telvebex.connect.R;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.databinding.FragmentSftCalibrationCheckBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.database.DbOperator;
import com.telvebex.event.SftBluetoothMeasurementEvent;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Behavoir for when user wants to check calibration on their SFT
 */
public class CalibrationCheckFragment extends Fragment {

    /**
     * Subfolder of the app's private files directory where CSV files for email are written before
     * being attached.
     */
    private static final String EMAIL_FOLDER = "email_attachments/";

    private FragmentSftCalibrationCheckBinding binding;
    private NavController navController;
    private CalibrationCheckViewModel mViewModel;
    private CalibrationCheckRecyclerViewAdapter calibrationCheckRecyclerViewAdapter;

    /**
     * Bound service, null until onServiceConnected runs and again after a disconnect;
     * calculateResult checks it before writing the check date.
     */
    private ConnectService welconnect;

    /**
     * Inclusive bounds for a valid low reading, meaning any gForce below 35. For example 11 and 21
     * are valid and 10.9 is not.
     */
    private static final int LOW_MINIMUM = 11;
    private static final int LOW_MAXIMUM = 21;
    private static final int LOW = 16;

    /**
     * Inclusive bounds for a valid high reading, meaning any gForce of 35 or more. A reading of 40
     * is stored as a high value but marked invalid.
     */
    private static final int HIGH_MINIMUM = 56;
    private static final int HIGH_MAXIMUM = 66;
    private static final int HIGH = 61;

    /**
     * Receives the service binder. Event registration happens here rather than in onViewCreated,
     * so no measurement is handled before welconnect is set.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            welconnect = ((ConnectService.SFTServiceBinder) service).getService();
            // Turns toasts off on connect as well, because onResume may already have run while
            // welconnect was still null.
            welconnect.getOutputManager().setDisplayToast(false);
            EventBus.getDefault().register(CalibrationCheckFragment.this);
        }

        public void onServiceDisconnected(ComponentName className) {
            welconnect = null;
        }
    };

    public CalibrationCheckFragment() {
        // Required empty public constructor
    }

    public static CalibrationCheckFragment newInstance(String param1, String param2) {
        CalibrationCheckFragment fragment = new CalibrationCheckFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is kept for the view's lifetime; the click handlers, calculateResult and the
        // event handler all reach views through it.
        this.binding = FragmentSftCalibrationCheckBinding.inflate(inflater, container, false);
        return binding.getRoot();


    }

    /**
     * The home (up) arrow goes through the same confirmation as back. setHasOptionsMenu in
     * onViewCreated is what makes this callback fire.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            handleSkip();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Asks before leaving. OK pops this screen off the back stack, and Cancel only closes the
     * dialog, keeping the readings.
     */
    private void handleSkip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to cancel checking calibration").setTitle("Are you sure");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                navController.popBackStack();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
            }
        });

        //Create dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Writes one CSV file into folder with a header and a single data row, and returns it. The 15
     * columns are operator, device serial, notes, date and the result text shown, then the low
     * readings in columns 5 to 9 and the high readings in 10 to 14. It needs welconnect set, since
     * the serial number comes from the service's manager.
     */
    private DocumentFile exportCalibrationData(DocumentFile folder) throws IOException {
        // The hour pattern is the 12-hour hh, so aa adds the AM/PM marker and keeps two times half
        // a day apart from giving the same name. The file is then named timestamp plus "-cal".
        SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-aa", getResources().getConfiguration().locale);
        String[] row = new String[15];
        Date now = new Date();
        String filename = fileNameFormat.format(now);
        DocumentFile file = folder.createFile("text/comma-separated-values", filename + "-cal");
        OutputStream out = getActivity().getApplicationContext().getContentResolver().openOutputStream(file.getUri());
        OutputStreamWriter osw = new OutputStreamWriter(out);
        CSVWriter writer = new CSVWriter(osw);
        try {
            String[] header = {"operator", "device", "comment", "date", "result", "lowvalue1", "lowvalue2", "lowvalue3", "lowvalue4", "lowvalue5", "highvalue1", "highvalue2", "highvalue3", "highvalue4", "highvalue5"};
            writer.writeNext(header);

            SftBleManager sftBleManager = (SftBleManager) welconnect.getWelBleManager();

            row[0] = (String) binding.startSessionOperatorSpinner.getSelectedItem();
            row[1] = sftBleManager.getSerialNumber();
            row[2] = binding.notesEditText.getText().toString();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", getContext().getResources().getConfiguration().locale);

            String dateString = simpleDateFormat.format(now);
            row[3] = dateString;

            List<CalibrationCheck> calibrationChecks = mViewModel.getCalibrationChecks();
            // Takes the label as calculateResult set it, Passed or Failed.
            String calibrationResult = binding.calibrationCheckResultTextView.getText().toString();
            row[4] = calibrationResult;

            // Check i fills column i+5 with its low value and i+10 with its high value; for i = 4
            // that is columns 9 and 14. The 15-element row has room for five checks only.
            for (int i = 0; i < calibrationChecks.size(); i++) {
                row[i + 5] = calibrationChecks.get(i).getLow();
                row[i + 10] = calibrationChecks.get(i).getHigh();
            }

            writer.writeNext(row);
        } finally {
            // The CSV writer has to be closed before the streams beneath it, or its buffered rows
            // may never reach the file. They are closed also when filling the row fails.
            writer.close();
            osw.close();
            out.close();
        }

        return file;
    }

    /**
     * Timestamp for the email subject, taken when the email is sent.
     */
    private String readableTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa", getResources().getConfiguration().locale);

        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is started; the callback exports into the folder the user picked.
     */
    ActivityResultLauncher<Intent> exportFolderLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled picker returns another result code, and nothing is written.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        Uri uri = data.getData();
                        DocumentFile uploadFolder = DocumentFile.fromTreeUri(getContext(), uri);

                        try {
                            // The returned file is not needed here. Any failure, including
                            // welconnect still being null, ends in the same toast.
                            exportCalibrationData(uploadFolder);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


    /**
     * Wires the list, buttons, operator spinner and back handling to the view model, shows any
     * result already held, and binds the service last.
     */
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
        this.navController = NavHostFragment.findNavController(this);
        // Scoped to the fragment, so the readings outlive a rebuilt view; the adapter below shares
        // the same list by reference.
        this.mViewModel = new ViewModelProvider(this).get(CalibrationCheckViewModel.class);


        this.calibrationCheckRecyclerViewAdapter = new CalibrationCheckRecyclerViewAdapter(this.getContext(), mViewModel.getCalibrationChecks());
        this.binding.calibrationCheckRecyclerView.setAdapter(this.calibrationCheckRecyclerViewAdapter);
        this.binding.calibrationCheckRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        this.binding.operatorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navController.navigate(R.id.action_sftTestFragment_to_nav_operator);
            }
        });

        this.binding.calibrationCheckContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the label calculateResult set: Try again after a failure, Close
                // after a pass. While the label reads Continue the button is disabled, so neither
                // branch runs.
                if (binding.calibrationCheckContinueButton.getText().equals("Try again")) {
                    // Clears the same list in place, so the adapter's reference stays valid and
                    // notifyDataSetChanged redraws five empty rows. Export and email stay disabled
                    // until a new full set arrives.
                    mViewModel.resetArray();
                    calibrationCheckRecyclerViewAdapter.notifyDataSetChanged();
                    binding.calibrationCheckContinueButton.setText("Continue");
                    binding.calibrationCheckContinueButton.setEnabled(false);
                    binding.calibrationCheckResultTextView.setText("");
                    binding.calibrationCheckResultTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.design_dark_default_color_background));

                    binding.exportButton.setEnabled(false);
                    binding.emailButton.setEnabled(false);
                } else if (binding.calibrationCheckContinueButton.getText().equals("Close")) {
                    navController.popBackStack();
                }
            }
        });

        this.binding.calibrationCheckCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSkip();
            }
        });

        this.binding.exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks the system for a folder tree; the chosen folder comes back through
                // exportFolderLauncher.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

                // start from the folder saved in shared preferences
                SharedPreferences mPrefs = new SftSharedPreference(getContext()).getSharedPreferences();
                String uri = mPrefs.getString(SftSharedPreference.EXPORT_FOLDER, "");
                // An empty string means no folder is saved, so the picker opens at its default
                // location.
                if (!uri.equals("")) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(uri));
                }

                exportFolderLauncher.launch(intent);
            }
        });

        this.binding.emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The CSV is written to app-private storage and passed through
                // Util.convertToFileProvider before being attached.
                String filesDirectory = getContext().getFilesDir().toString() + "/";

                File fileLocation = new File(filesDirectory + EMAIL_FOLDER);
                // Creates the folder, with any missing parents, the first time email is used.
                if (!fileLocation.exists()) {
                    fileLocation.mkdirs();
                }
                DocumentFile uploadFolder = DocumentFile.fromFile(fileLocation);

                try {
                    DocumentFile file = exportCalibrationData(uploadFolder);

                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                    ArrayList<Uri> uriList = new ArrayList<>();
                    uriList.add(file.getUri());

                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            Util.convertToFileProvider(getContext(), uriList));

                    intent.setType("text/plain");
                    // The recipient comes from the email_address key in the default shared
                    // preferences, with a fixed fallback when it is unset.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                            PreferenceManager.getDefaultSharedPreferences(getContext()).getString("email_address", "example@mailhost.example")});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "WEL Connect Calibration Data: " + readableTimeStamp());

                    startActivity(Intent.createChooser(intent, "Send Measurements via Email..."));
                } catch (ActivityNotFoundException e) {
                    System.out.println("Error");
                    Toast.makeText(getContext(), "Please install a email client. i.e. Gmail", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Export failed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        binding.startSessionOperatorSpinner.setAdapter(arrayAdapter);

        // Refills the spinner with operator names whenever the list changes. Observing with the
        // view lifecycle owner stops updates once the view is destroyed.
        mViewModel.getAllOperators().observe(getViewLifecycleOwner(), operators -> {
            // Update the cached copy of the operators in the adapter.
            arrayAdapter.clear();

            for (DbOperator operator : operators) {
                arrayAdapter.add(operator.name);
            }

            arrayAdapter.notifyDataSetChanged();
        });


        // Handle back button
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                new OnBackPressedCallback(true /* enabled by default */) {
                    @Override
                    public void handleOnBackPressed() {
                        handleSkip();
                    }
                });

        // A view rebuilt after all readings arrived shows its result again from the retained view
        // model.
        calculateResult();

        // connect to the service
        Intent intent = new Intent(getContext(), ConnectService.class);
        // With flags 0 the binding does not create the service; the connection fires only while
        // ConnectService is running.
        getContext().bindService(intent, mConnection, 0);

    }

    /**
     * Output manager toasts stay off while this screen is in front and are turned back on in
     * onPause.
     */
    public void onResume() {
        super.onResume();
        if(welconnect != null) {
            welconnect.getOutputManager().setDisplayToast(false);
        }
    }

    public void onPause() {
        super.onPause();
        if(welconnect != null) {
            welconnect.getOutputManager().setDisplayToast(true);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Stops events before the view goes, since the event handler reads the binding and the
        // adapter.
        EventBus.getDefault().unregister(this);
        getContext().unbindService(mConnection);
    }

    /**
     * Decides the result only when all five checks hold both a low and a high value. An empty
     * value returns at once and leaves the screen unchanged. One invalid reading anywhere fails
     * the whole check; for example, four valid rows and a fifth high of 70 give Failed and the Try
     * again button.
     */
    private void calculateResult() {
        List<CalibrationCheck> calibrationChecks = mViewModel.getCalibrationChecks();
        boolean calibrationResult = true;

        for (int i = 0; i < calibrationChecks.size(); i++) {
            if (calibrationChecks.get(i).getLow().equals("") || calibrationChecks.get(i).getHigh().equals(""))
                return;

            if (!calibrationChecks.get(i).isLowValid() || !calibrationChecks.get(i).isHighValid()) {
                calibrationResult = false;
            }
        }

        // Export and email become available whichever way the check ends.
        this.binding.exportButton.setEnabled(true);
        this.binding.emailButton.setEnabled(true);

        if (calibrationResult) {
            binding.calibrationCheckContinueButton.setText("Close");
            binding.calibrationCheckContinueButton.setEnabled(true);

            binding.calibrationCheckResultTextView.setText("Passed");
            binding.calibrationCheckResultTextView.setTextColor(Color.GREEN);
            // Hiding Cancel leaves Close as the only button for leaving after a pass.
            binding.calibrationCheckCancelButton.setVisibility(View.INVISIBLE);

            // update the check date
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
            String currentDateString = dateFormat.format(new Date());

            // Needs a bound service. A view made again before the binder arrives skips it; the
            // date was written when the last reading came in.
            if (welconnect != null) {
                SftBleManager sftBleManager = (SftBleManager) welconnect.getWelBleManager();
                sftBleManager.writeCheckDate(currentDateString);
            }

        } else {
            // The failed result is shown white on red, matching how the adapter marks an invalid
            // reading.
            binding.calibrationCheckResultTextView.setText("Failed");
            binding.calibrationCheckResultTextView.setTextColor(Color.WHITE);
            binding.calibrationCheckResultTextView.setBackgroundColor(Color.RED);

            binding.calibrationCheckContinueButton.setText("Try again");
            binding.calibrationCheckContinueButton.setEnabled(true);

        }
    }

    // This method handles messages from the WEL instrumentation.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSftBluetoothMeasurementEvent(SftBluetoothMeasurementEvent event) {
        // Each event fills the next empty slot. A gForce below 35 goes into the first row without
        // a low value, and anything else into the first row without a high value. For example,
        // 16.2 fills a low slot and is valid (11 to 21), while 48 fills a high slot and is invalid
        // (outside 56 to 66). Once all five slots of a kind are full, further readings of that
        // kind are ignored. ThreadMode.MAIN delivers events on the main thread, so views can be
        // touched here.
        SftBleManager.Measurement m = event.getMeasurement();

        List<CalibrationCheck> calibrationChecks = mViewModel.getCalibrationChecks();

        // Parsed with the default locale's number format. The raw string, not the float, is what
        // gets stored and exported.
        NumberFormat nf = NumberFormat.getNumberInstance();
        try {
            float gForce = nf.parse(m.gForce).floatValue();

            // really low weight
            if (gForce < 35) {

                for (int i = 0; i < calibrationChecks.size(); i++) {
                    if (calibrationChecks.get(i).getLow().equals("")) {
                        calibrationChecks.get(i).setLow(m.gForce);

                        if (gForce >= LOW_MINIMUM && gForce <= LOW_MAXIMUM) {
                            calibrationChecks.get(i).setLowValid(true);
                        } else {
                            calibrationChecks.get(i).setLowValid(false);
                        }

                        // Redraws only the changed row, then re-checks whether the set is
                        // complete.
                        this.calibrationCheckRecyclerViewAdapter.notifyItemChanged(i);

                        calculateResult();

                        // Stops after one slot, so a single event never fills two rows.
                        break;
                    }


                }
            } else {
                // higher weight
                for (int i = 0; i < calibrationChecks.size(); i++) {
                    if (calibrationChecks.get(i).getHigh().equals("")) {
                        calibrationChecks.get(i).setHigh(m.gForce);

                        if (gForce >= HIGH_MINIMUM && gForce <= HIGH_MAXIMUM) {
                            calibrationChecks.get(i).setHighValid(true);
                        } else {
                            calibrationChecks.get(i).setHighValid(false);
                        }

                        this.calibrationCheckRecyclerViewAdapter.notifyItemChanged(i);

                        calculateResult();

                        break;
                    }

                }

            }
        } catch (Exception e) {
            // A value that fails to parse is only logged, and no slot changes.
            Log.d("Calibration Check", e.getMessage());
        }


    }
}
