/*
 * Shows the screen where a measurement session is set up: the user picks an operator, a sample
 * count and up to three ID values, then starts the session through a bound ConnectService and
 * moves to the grid screen with the new session id. The service is started and bound in onStart
 * and unbound in onStop, and once it connects, its recorded value types fill a label and the
 * sample count choices. ID values come from typing, from a QR scan split on "::", or from a site
 * list read from a CSV file. The view model keeps which ID fields are locked, so that state
 * outlives the view, and it supplies operator names as LiveData.
 */
package com.telvebex.connect.startsession;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.R;
import com.telvebex.connect.barcodescanner.HmsScanContract;
import com.telvebex.connect.databinding.FragmentStartSessionBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.database.DbOperator;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class StartSessionFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    private NavController navController;
    /**
     * True until the site spinner's first selection callback for the current view has been
     * swallowed; it is reset each time the site list is set up in onViewCreated.
     */
    private boolean siteSpinnerInitalSelection = true;
    private WelSiteManager welSiteManager;
    private SftSharedPreference sftSharedPreference;
    private FragmentStartSessionBinding binding;
    private StartSessionViewModel mStartSessionViewModel;
    /**
     * Service instance taken from the binder; it is null until onServiceConnected and again after
     * onServiceDisconnected, which is why the Start handler checks it.
     */
    private ConnectService welconnect;
    /**
     * Set once bindService has been called, so onStop unbinds only a bind this fragment made.
     */
    private boolean bound = false;

    private final int REQUEST_CODE_SCAN_ONE = 2;
    private final int PERMISSIONS_REQUEST_ACCESS_CAMERA = 1;
    public static StartSessionFragment newInstance(){
        // The argument bundle is empty, so getInt("deviceType") in onViewCreated reads the Bundle
        // default of 0 for instances made here.
        StartSessionFragment fragment = new StartSessionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public StartSessionFragment() {
        // Required empty public constructor
    }
    @Override
    public void onStart() {
        super.onStart();

        // startService returns null when no service matches, so the bind happens only for a
        // started service; flags 0 means the bind itself does not create the service and relies on
        // the start above.
        if (getContext().startService(new Intent(getContext(), ConnectService.class)) != null) {
            getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);
            bound = true;
        }
    }

    /**
     * Releases the bind made in onStart, which binds again (and so fills the rebuilt view) when
     * the screen comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (bound) {
            getContext().unbindService(mConnection);
            bound = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        navController = NavHostFragment.findNavController(this);
        sftSharedPreference = new SftSharedPreference(getContext());
        // Back pops this screen off the nav stack; passing the fragment as owner keeps the
        // callback active only while the fragment is at least started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                navController.popBackStack();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
        // Used only when the site list is enabled, to read site_list.csv in onViewCreated.
        welSiteManager = new WelSiteManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding lives as long as the view; the service and scan callbacks write to it, so
        // they rely on running after this has been set.
        binding = FragmentStartSessionBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    int toggle = 0;
    /**
     * EasyPermissions calls this method again once the camera request with this code is granted,
     * so the scanner opens without a second tap.
     */
    @AfterPermissionGranted(PERMISSIONS_REQUEST_ACCESS_CAMERA)
    private void scanId() {
        String[] perms = {Manifest.permission.CAMERA};
        // With the camera already granted the scanner launches at once; otherwise the answer comes
        // back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            Log.d("Permission", "Allow");
            // Scan type mask passed to the scanner
            barcodeScanningActivity.launch(8191);
        }
        else
            EasyPermissions.requestPermissions(this, "This app requires the camera to scan QR codes.", PERMISSIONS_REQUEST_ACCESS_CAMERA, perms);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment, so it and its ID field flags survive the view
        // being rebuilt; each field's enabled state is restored from those flags here.
        mStartSessionViewModel = new ViewModelProvider(this).get(StartSessionViewModel.class);
        binding.logIdOneEditText.setEnabled(mStartSessionViewModel.isIdFieldOneEnabled());

        SharedPreferences sharedPreferences = sftSharedPreference.getSharedPreferences();
        // Titles fall back to "ID 1", "ID 2" and "ID 3" when the preferences hold no custom names.
        binding.idOneTitleTextView.setText(sharedPreferences.getString("id_one_name", "ID 1"));

        binding.logIdTwoEditText.setEnabled(mStartSessionViewModel.isIdFieldTwoEnabled());
        binding.idTwoTitleTextView.setText(sharedPreferences.getString("id_two_name", "ID 2"));

        binding.logIdThreeEditText.setEnabled(mStartSessionViewModel.isIdFieldThreeEnabled());
        binding.idThreeTitleTextView.setText(sharedPreferences.getString("id_three_name", "ID 3"));

        int deviceType = getArguments().getInt("deviceType");

        binding.operatorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navController.navigate(R.id.action_startSession_to_nav_operator);
            }
        });

        binding.startSessionStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start does nothing until the service is bound; welconnect is null before
                // onServiceConnected and after a disconnect. Nor does it while the device records
                // no value types, which leaves no sample count to pick.
                if(welconnect != null && binding.StartSessionFragmentSampleNumberSpinner.getSelectedItem() != null) {
                    // Items are the labels "1" to "n", so the parsed text is the sample count
                    // itself, e.g. the second item gives 2.
                    int sampleNumber = Integer.parseInt((String) binding.StartSessionFragmentSampleNumberSpinner.getSelectedItem());
                    // The BLE manager is reset before the output manager opens the session with
                    // the operator, the three ID texts and the notes; startSession returns the id
                    // passed on to the grid screen.
                    welconnect.getWelBleManager().reset();
                    String operator = ((String) binding.startSessionOperatorSpinner.getSelectedItem());
                    long sessionId = welconnect.getOutputManager().startSession(sampleNumber, operator, binding.logIdOneEditText.getText().toString(), binding.logIdTwoEditText.getText().toString(), binding.logIdThreeEditText.getText().toString(), binding.notesEditText.getText().toString());
                    Bundle bundle = new Bundle();
                    // The device type comes from the connected service, not from this fragment's
                    // arguments.
                    bundle.putInt("deviceType", welconnect.getWelBleManager().getDeviceType().getValue());
                    bundle.putLong("sessionId", sessionId);
                    // The bundle keys match those that
                    // ActionStartSessionToSftGridFragment.getArguments writes.
                    navController.navigate(R.id.action_startSession_to_sftGridFragment, bundle);
                }

            }
        });

        binding.scanIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanId();
            }
        });

        // Starts empty; the operator observer below fills it.
        ArrayAdapter spinnerAdapter = new ArrayAdapter (getContext(),android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        binding.startSessionOperatorSpinner.setAdapter(spinnerAdapter);

        // Each emission replaces the whole list of names; observing with the view lifecycle owner
        // stops updates once the view is destroyed.
        mStartSessionViewModel.getAllOperators().observe(getViewLifecycleOwner(), operators -> {
            spinnerAdapter.clear();
            for (DbOperator operator:operators) {
                spinnerAdapter.add(operator.name);
            }
            spinnerAdapter.notifyDataSetChanged();
        });

        binding.StartSessionFragmentSampleNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences.Editor editor = sftSharedPreference.getEditor();
                // Stores the position, not the label, so a saved 1 means the item "2";
                // setSelection in onServiceConnected also triggers this and writes the same index
                // back.
                editor.putInt(SftSharedPreference.SAMPLE_NUMBER, i);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sharedPreferences = sftSharedPreference.getSharedPreferences();
        // Without the site_list_enabled flag the site row is hidden and the ID fields stay as the
        // view model left them.
        boolean sitelist_enabled = sharedPreferences.getBoolean("site_list_enabled", false);

        if(sitelist_enabled) {
            ArrayList<WelSite> sites = welSiteManager.getAll();
            binding.siteLinearLayout.setVisibility(View.VISIBLE);
            WelSite customSite = new WelSite("Custom","","");
            // "Custom" is inserted at index 0 with empty IDs, so CSV sites start at index 1 and
            // position 0 means free entry.
            sites.add(0,customSite);
            ArrayAdapter siteSpinnerAdapter = new ArrayAdapter (getContext(),android.R.layout.simple_spinner_dropdown_item, sites);

            // Each new view swallows its own first call, e.g. on return from the operator screen.
            siteSpinnerInitalSelection = true;
            binding.SiteSpinner.setAdapter(siteSpinnerAdapter);
            binding.SiteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The spinner fires a selection when its adapter is set; swallowing that call
                    // keeps index 0 from clearing or unlocking fields that a scan or an earlier
                    // choice set.
                    if(siteSpinnerInitalSelection) {
                        siteSpinnerInitalSelection = false;
                        return;
                    }
                    // Custom unlocks and clears all three fields and updates the view model flags,
                    // so a rebuilt view restores the fields unlocked.
                    if(i == 0){
                        mStartSessionViewModel.setIdFieldOneEnabled(true);
                        binding.logIdOneEditText.setEnabled(true);
                        binding.logIdOneEditText.setText("");
                        mStartSessionViewModel.setIdFieldTwoEnabled(true);
                        binding.logIdTwoEditText.setEnabled(true);
                        binding.logIdTwoEditText.setText("");
                        mStartSessionViewModel.setIdFieldThreeEnabled(true);
                        binding.logIdThreeEditText.setEnabled(true);
                        binding.logIdThreeEditText.setText("");
                        return;
                    }
                    // A named site fills all three fields with its IDs and locks them, in the view
                    // and in the view model.
                    WelSite site = (WelSite) adapterView.getSelectedItem();
                    binding.logIdOneEditText.setText(site.getIdOne());
                    mStartSessionViewModel.setIdFieldOneEnabled(false);
                    binding.logIdOneEditText.setEnabled(false);
                    binding.logIdTwoEditText.setText(site.getIdTwo());
                    mStartSessionViewModel.setIdFieldTwoEnabled(false);
                    binding.logIdTwoEditText.setEnabled(false);
                    binding.logIdThreeEditText.setText(site.getIdThree());
                    mStartSessionViewModel.setIdFieldThreeEnabled(false);
                    binding.logIdThreeEditText.setEnabled(false);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            binding.siteLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated scanId on a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the app settings dialog; after a plain denial nothing
        // happens, and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new AppSettingsDialog.Builder(this).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, as the activity result API requires.
     */
    private final ActivityResultLauncher<Integer> barcodeScanningActivity = registerForActivityResult(new HmsScanContract(), scan -> {
        // A cancelled scan, or one with no readable text, changes nothing.
        if (scan != null && scan.getShowResult() != null) {
            String payload = scan.getShowResult();
            getActivity().getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS); // Enable the vibration
            // Up to three "::"-separated parts fill and lock ID fields one to three in order;
            // extra parts are ignored and the remaining fields keep their values. For example,
            // "A::B" sets field one to A and field two to B, and because split drops trailing
            // empty parts, "A::" yields only A.
            String[] splitPayload = payload.split("::");
            for(int i = 0; i < splitPayload.length; i++) {
                switch (i) {
                    case 0:
                        binding.logIdOneEditText.setText(splitPayload[0]);
                        mStartSessionViewModel.setIdFieldOneEnabled(false);
                        binding.logIdOneEditText.setEnabled(false);
                        break;
                    case 1:
                        binding.logIdTwoEditText.setText(splitPayload[1]);
                        mStartSessionViewModel.setIdFieldTwoEnabled(false);
                        binding.logIdTwoEditText.setEnabled(false);
                        break;
                    case 2:
                        binding.logIdThreeEditText.setText(splitPayload[2]);
                        mStartSessionViewModel.setIdFieldThreeEnabled(false);
                        binding.logIdThreeEditText.setEnabled(false);
                        break;
                }
            }
            Toast.makeText(getContext(),"Code Scanned",Toast.LENGTH_SHORT).show();
        }
    });


    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            welconnect = ((ConnectService.SFTServiceBinder)service).getService();
            // Names are joined with ", ", e.g. ["X","Y"] becomes "X, Y"; an empty array leaves the
            // label blank.
            String[] valueNames = welconnect.getWelBleManager().getRecordedValueTypes();
            String valueNameString = "";
            for (String valueName:valueNames) {
                if(!valueNameString.equals("")) valueNameString += ", ";
                valueNameString += valueName;
            }
            binding.deviceRecordedValues.setText(valueNameString);
            ArrayAdapter spinnerAdapter = new ArrayAdapter (getContext(),android.R.layout.simple_spinner_item);
            // Choices run from 1 to 8 divided by the number of value types, rounded down: 3 types
            // give "1" and "2", and 1 type gives "1" to "8". Zero types leave the spinner empty,
            // so Start does nothing.
            int valueCount = welconnect.getWelBleManager().getRecordedValueTypes().length;
            if(valueCount > 0) {
                for (int i = 1; i <= 8 / valueCount; i++) {
                    spinnerAdapter.add(String.valueOf(i));
                }
            }
            binding.StartSessionFragmentSampleNumberSpinner.setAdapter(spinnerAdapter);
            // The saved position is capped at the last item, e.g. a saved 5 with two items selects
            // position 1.
            binding.StartSessionFragmentSampleNumberSpinner.setSelection(Math.min(sftSharedPreference.getSharedPreferences().getInt(SftSharedPreference.SAMPLE_NUMBER, 0), spinnerAdapter.getCount() - 1));
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Start does nothing until a new connection arrives.
            welconnect = null;
        }
    };
}
