/*
 * Edits the caliper minimum and maximum, which are stored as strings in shared preferences, and
 * shows the Bluetooth address of the connected device. When the view is created, the fragment
 * binds to ConnectService, fills both fields from the preferences and sets up the save button and
 * the long-press copy. Once the service connects, the address label is filled. Save writes both
 * fields and pops back. The service binding is released when the view is destroyed.
 */
package com.telvebex.connect.sylvac;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.databinding.FragmentSylvacConfigBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.connect.utility.DecimalDigitsInputFilter;

public class SylvacConfigFragment extends Fragment {

    /**
     * Set only while the service is bound, and cleared in onServiceDisconnected.
     */
    private ConnectService connectService;

    private FragmentSylvacConfigBinding binding;
    private SftSharedPreference sftSharedPreference;
    private NavController navController;

    /**
     * Attaches an empty arguments bundle, because the fragment reads no arguments.
     */
    public static SylvacConfigFragment newInstance() {

        SylvacConfigFragment fragment = new SylvacConfigFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initialises the fragment with the bundle arguments passed in.
     *
     * @param savedInstanceState - Previous saved instance that is passed from android OS.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sftSharedPreference = new SftSharedPreference(getContext());
        // The fragment must be hosted under a NavHostFragment, or findNavController throws
        // IllegalStateException.
        navController = NavHostFragment.findNavController(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSylvacConfigBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Sets up the view and ui elements for the fragment.
     *
     * @param view               - The view that has been created onCreateView()
     * @param savedInstanceState - Previous saved instance that is passed from android OS.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Flag 0 omits BIND_AUTO_CREATE, so this binding does not start ConnectService.
        // onServiceConnected fires only if the service is already running or is started by other
        // means.
        getContext().bindService(new Intent(getContext(), ConnectService.class),
                mConnection, 0);

        SharedPreferences sharedPreferences = sftSharedPreference.getSharedPreferences();
        String minimum = sharedPreferences.getString(SftSharedPreference.SYLVAC_CALIPER_MINIMUM, SftSharedPreference.SYLVAC_CALIPER_MINIMUM_DEFAULT);
        // The filter is installed before setText, so the stored value also passes through it when
        // loaded.
        binding.minimumEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        binding.minimumEditText.setText(minimum);

        String maximum = sharedPreferences.getString(SftSharedPreference.SYLVAC_CALIPER_MAXIMUM, SftSharedPreference.SYLVAC_CALIPER_MAXIMUM_DEFAULT);
        binding.maximumEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        binding.maximumEditText.setText(maximum);

        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sftSharedPreference.getEditor();
                // Text is saved unchecked, so an empty field stores an empty string rather than
                // the default.
                editor.putString(SftSharedPreference.SYLVAC_CALIPER_MINIMUM, binding.minimumEditText.getText().toString());
                editor.putString(SftSharedPreference.SYLVAC_CALIPER_MAXIMUM, binding.maximumEditText.getText().toString());
                // commit() writes synchronously, so the screen that popBackStack returns to
                // already sees the new values.
                editor.commit();
                navController.popBackStack();
            }
        });

        binding.macAddressTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the label currently shows, which is the layout's initial text if
                // the service has not yet connected.
                ClipData clip = ClipData.newPlainText("MAC Address", binding.macAddressTextView.getText());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long click, so no ordinary click follows it.
                return true;
            }
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the bindService call in onViewCreated, so each created view holds one binding.
        getContext().unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The cast requires ConnectService to return an SFTServiceBinder from onBind.
            ConnectService.SFTServiceBinder binder = (ConnectService.SFTServiceBinder) service;
            connectService = binder.getService();

            binding.macAddressTextView.setText(connectService.getWelBleManager().getBluetoothDevice().getAddress());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this only when the service connection is lost unexpectedly, not on
            // unbindService.
            connectService = null;
        }
    };
}
