/*
 * Shows stored license keys and lets the user add one by scanning a QR code or delete one by
 * long-pressing its row. Rows come from LicenseViewModel's LiveData, which is pushed into
 * LicenseAdapter. A scan passes a camera permission check and launches the HMS scanner. A
 * 29-character result not already in the list is inserted, and if the bound ConnectService holds
 * an SftBleManager its license check is triggered. A long press records the row's key in
 * selectedDBLicenseKey and starts an action mode whose delete item removes that key, while
 * ConnectService is bound in onViewCreated and unbound in onDestroyView.
 */
package com.telvebex.connect.license;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ActionMode;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.hms.ml.scan.HmsScan;
import com.telvebex.connect.R;
import com.telvebex.connect.barcodescanner.HmsScanContract;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.databinding.FragmentLicenseBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.database.DBLicenseKey;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LicenseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    final int PERMISSIONS_REQUEST_ACCESS_CAMERA = 1;
    /**
     * Set only while the service connection is live: null before onServiceConnected and after a
     * disconnect. The bind uses flags 0, so it does not start ConnectService itself.
     */
    private ConnectService connectService;

    private LicenseViewModel licenseViewModel;

    private FragmentLicenseBinding binding;

    private LicenseAdapter licenseAdapter;

    /**
     * Key chosen by the last long press; the action-mode delete reads it, and it is cleared when
     * the mode ends.
     */
    private DBLicenseKey selectedDBLicenseKey;
    private Object actionMode;

    public LicenseFragment() {
        // Required empty public constructor
    }

    public static LicenseFragment newInstance() {
        LicenseFragment fragment = new LicenseFragment();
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
        // Inflate the layout for this fragment
        binding = FragmentLicenseBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

   @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        licenseAdapter = new LicenseAdapter(new LicenseAdapter.DBLicenseKeyDiff(), new LicenseHolder.OnLongClickListener() {
            @Override
            public void onLongClick(View v, DBLicenseKey dbLicenseKey) {
                selectedDBLicenseKey = dbLicenseKey;

                getActivity().startActionMode(actionModeCallback);
            }
        });
        binding.licenseRecyclerView.setAdapter(licenseAdapter);
        binding.licenseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Scoped to this fragment, so the same ViewModel and its LiveData survive configuration
        // changes.
        licenseViewModel = new ViewModelProvider(this).get(LicenseViewModel.class);

        // Observing with the view lifecycle removes the observer when the view is destroyed, so a
        // recreated view does not stack a second observer.
        licenseViewModel.getAllWords().observe(getViewLifecycleOwner(), words -> {
            licenseAdapter.submitList(words);
        });

        binding.scanLicenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanButtonTapped();
            }
        });

    //Bind service
        getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);
    }

    /**
     * Pairs with the bindService call in onViewCreated, so each created view gets one bind and one
     * unbind.
     */
    @Override public void onDestroyView(){
        super.onDestroyView();

        //Unbind service
        getContext().unbindService(mConnection);
    }

    /**
     * If the permission is granted through the request below, EasyPermissions calls this method
     * again, so the scanner opens without a second tap.
     */
    @AfterPermissionGranted(PERMISSIONS_REQUEST_ACCESS_CAMERA)
    private void scanButtonTapped(){
        String[] perms = {Manifest.permission.CAMERA};
        if(EasyPermissions.hasPermissions(getContext(), perms)){
            Log.d("Permission", "Allow");

            barcodeScanningActivity.launch(HmsScan.QRCODE_SCAN_TYPE);
        }else{
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "This app requires the camera to scan QR codes.",
                    1, perms);
        }

    }

    @Override public void  onPermissionsDenied(int requestCode, List<String> perms){
        Log.d("Permission", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // A permanently denied permission can no longer be requested, so the app settings dialog
        // is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override public void  onPermissionsGranted(int requestCode, List<String> perms){
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted rerun.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created.
     */
    private final ActivityResultLauncher<Integer> barcodeScanningActivity = registerForActivityResult(new HmsScanContract(), result -> {
        if (result != null && result.getShowResult() != null) {

            String barcodeString = result.getShowResult();

            final View rootView = ((ViewGroup) getActivity().getWindow().getDecorView());
            rootView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                // Only the length is checked here, so any 29-character text goes on to the
                // duplicate test.
                if (barcodeString.length() == 29) {

                    boolean keyFound = false;
                    // Duplicates are checked against the list last submitted to the adapter, not
                    // queried from the database.
                    for(DBLicenseKey dbLicenseKey : licenseAdapter.getCurrentList()){
                        if(dbLicenseKey.key.equals(barcodeString)){
                            keyFound = true;
                            break;
                        }
                    }

                    if(!keyFound){
                        DBLicenseKey dbLicenseKey = new DBLicenseKey(barcodeString);
                        licenseViewModel.insert(dbLicenseKey);
                        Toast.makeText(getContext(), "License Key added", Toast.LENGTH_SHORT).show();

                        // The getClass comparison matches SftBleManager exactly, not subclasses;
                        // while the service is not bound the key is still stored but no check
                        // runs.
                        if(connectService != null && connectService.getWelBleManager() != null && connectService.getWelBleManager().getClass() == SftBleManager.class){
                            ((SftBleManager)connectService.getWelBleManager()).checkLicenseKey();
                        }

                    }else{
                        Toast.makeText(getContext(), "License Key already exists", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getContext(), "Not a license key", Toast.LENGTH_SHORT).show();
                }

        }
    });

    //Bind connect service
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            System.out.println("Service Connected");
            connectService = ((ConnectService.SFTServiceBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName className) {
            connectService = null;
        }
    };

    private android.view.ActionMode.Callback actionModeCallback =  new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            android.view.MenuInflater inflater = mode.getMenuInflater();

                 inflater.inflate(R.menu.license_context_menu, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {

            int id = item.getItemId();

            if (id == R.id.license_delete) {
                licenseViewModel.delete(selectedDBLicenseKey);
                // Cleared before finish; onDestroyActionMode clears it too, so a mode dismissed
                // without deleting leaves no stale selection.
                selectedDBLicenseKey = null;
                mode.finish();
                return true;
            }


            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            selectedDBLicenseKey = null;
            actionMode = null;
        }
    };
}
