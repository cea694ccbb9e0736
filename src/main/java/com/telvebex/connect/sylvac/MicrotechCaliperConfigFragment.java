/*
 * Shows the connected Microtech caliper's address and revisions, and edits the minimum and maximum
 * kept in SftSharedPreference. onViewCreated fills both fields from the saved strings, registers
 * with EventBus and binds to ConnectService. When the binding connects and the service's manager
 * is a MicrotechCaliperBleManager, the fragment asks it for its firmware and hardware revisions,
 * and the MicrotechCaliperBluetoothResponseEvent handler fills the revision views on the main
 * thread. onDestroyView undoes both the registration and the binding, so those calls must stay
 * paired with the ones in onViewCreated.
 */
package com.telvebex.connect.sylvac;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.bluetooth.MicrotechCaliperBleManager;
import com.telvebex.connect.databinding.FragmentMicrotechCaliperConfigBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.connect.utility.DecimalDigitsInputFilter;
import com.telvebex.event.MicrotechCaliperBluetoothResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen for the Microtech caliper: shows its revisions and stores the range that
 * ConnectService applies to its readings.
 */
public class MicrotechCaliperConfigFragment extends Fragment {

    /**
     * Set in onCreateView and used by the save listener, the event handler and the service
     * connection, all of which reach the views through it.
     */
    private FragmentMicrotechCaliperConfigBinding binding;
    private SftSharedPreference sftSharedPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMicrotechCaliperConfigBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built here rather than in a field initializer because getContext() only returns a
        // context once the fragment is attached.
        sftSharedPreference = new SftSharedPreference(getContext());
        SharedPreferences sharedPreferences = sftSharedPreference.getSharedPreferences();

        // Both fields take up to ten digits before the point and two after it, so 1234.56 is
        // accepted while an edit giving 1.234 is dropped whole.
        binding.minimumEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        // The stored values are strings, so they are shown exactly as they were saved, with no
        // parsing or reformatting.
        binding.minimumEditText.setText(sharedPreferences.getString(SftSharedPreference.MICROTECH_CALIPER_MINIMUM, SftSharedPreference.MICROTECH_CALIPER_MINIMUM_DEFAULT));
        binding.maximumEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
        binding.maximumEditText.setText(sharedPreferences.getString(SftSharedPreference.MICROTECH_CALIPER_MAXIMUM, SftSharedPreference.MICROTECH_CALIPER_MAXIMUM_DEFAULT));

        // Saves the text exactly as typed, even when it is empty; commit() writes synchronously,
        // so the values are stored before the screen pops back.
        binding.saveButton.setOnClickListener(v -> {
            SharedPreferences.Editor editor = sftSharedPreference.getEditor();
            editor.putString(SftSharedPreference.MICROTECH_CALIPER_MINIMUM, binding.minimumEditText.getText().toString());
            editor.putString(SftSharedPreference.MICROTECH_CALIPER_MAXIMUM, binding.maximumEditText.getText().toString());
            editor.commit();
            NavHostFragment.findNavController(this).popBackStack();
        });

        EventBus.getDefault().register(this);
        // Flags 0 means no BIND_AUTO_CREATE, so the connection is made only while ConnectService
        // exists through another start or binding.
        getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicrotechCaliperBluetoothResponseEvent(MicrotechCaliperBluetoothResponseEvent event) {
        // Only firmware and hardware revision replies are used, and each shows the first element
        // of its response; every other type is ignored.
        switch (event.getResponseType()) {
            case FirmwareRevision:
                binding.firmwareRevisionTextView.setText(event.getResponse()[0]);
                break;
            case HardwareRevision:
                binding.hardwareRevisionTextView.setText(event.getResponse()[0]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the register and bind in onViewCreated, so no events or service callbacks reach
        // views that are gone.
        EventBus.getDefault().unregister(this);
        getContext().unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ConnectService connectService = ((ConnectService.SFTServiceBinder) service).getService();
            // For any other manager type, the address and revision views keep whatever the layout
            // gives them.
            if (connectService.getWelBleManager() instanceof MicrotechCaliperBleManager) {
                MicrotechCaliperBleManager manager = (MicrotechCaliperBleManager) connectService.getWelBleManager();
                // The address comes from the device that the manager holds, not from the stored
                // settings.
                binding.macAddress.setText(manager.getBluetoothDevice().getAddress());
                manager.readFirmwareRevision();
                manager.readHardwareRevision();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };
}
