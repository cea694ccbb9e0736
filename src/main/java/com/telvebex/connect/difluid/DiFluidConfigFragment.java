/*
 * Shows a DiFluid device's MAC address, firmware version and battery level, and lets the user zero
 * it. Once the view exists, the fragment registers for EventBus responses and binds to
 * ConnectService. On connection it asks the DiFluidBleManager to read battery and device info.
 * Replies arrive as events, the handlers write them into DiFluidConfigViewModel, and LiveData
 * observers copy them into the layout. The service reference is shared by the connection callback
 * and the zero button and is null while unbound.
 */
package com.telvebex.connect.difluid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telvebex.connect.bluetooth.DiFluidBleManager;
import com.telvebex.connect.databinding.FragmentDiFluidConfigBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.event.DiFluidBluetoothResponse;
import com.telvebex.event.WelBluetoothResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiFluidConfigFragment extends Fragment {

    private DiFluidConfigViewModel viewModel;

    private FragmentDiFluidConfigBinding binding;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; null until the binding
     * completes.
     */
    private ConnectService connectService;
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ConnectService.SFTServiceBinder binder = (ConnectService.SFTServiceBinder) service;
            connectService = binder.getService();

            // Shows the connected device through its toString, and this is the text the long-press
            // copies.
            binding.macAddressTextView.setText(connectService.getWelBleManager().getBluetoothDevice().toString());

            // The cast requires the service's current manager to be a DiFluidBleManager; any other
            // type throws ClassCastException.
            DiFluidBleManager diFluidBleManager = (DiFluidBleManager) connectService.getWelBleManager();

            // Both reads answer asynchronously through the event handlers below, not through
            // return values.
            diFluidBleManager.readBatteryPercentage();
            diFluidBleManager.readDeviceInfo();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Android calls this when the service connection is lost, not on unbindService;
            // clearing the reference turns the zero button into a no-op.
            connectService = null;
        }
    };

    /**
     * Creates a new instance of this fragment with an empty arguments bundle.
     * The parameters are not used.
     *
     * @return A new instance of fragment DiFluidConfigFragment.
     */
    public static DiFluidConfigFragment newInstance(String param1, String param2) {
        DiFluidConfigFragment fragment = new DiFluidConfigFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * MAIN thread mode runs the handler on the main thread, which MutableLiveData.setValue
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelBluetoothResponseEvent(WelBluetoothResponseEvent welBluetoothResponseEvent) {
        switch (welBluetoothResponseEvent.getResponseType()) {
            case BatteryPercentage:
                // Battery text is taken from the first element of the response array; other
                // response types are ignored.
                viewModel.getBatteryPercentage().setValue(welBluetoothResponseEvent.getResponse()[0]);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiFluidBluetoothResponseEvent(DiFluidBluetoothResponse diFluidBluetoothResponse) {
        switch (diFluidBluetoothResponse.getResponseType()) {
            case DeviceInfo:
                // Firmware version is the first element of a DeviceInfo response; other types fall
                // through the switch untouched.
                viewModel.getFirmwareVersion().setValue(diFluidBluetoothResponse.getResponse()[0]);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentDiFluidConfigBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the view model to the fragment, so stored values outlive
        // view recreation and configuration changes.
        viewModel = new ViewModelProvider(this).get(DiFluidConfigViewModel.class);

        // Observers bound to the view lifecycle are removed when the view is destroyed. On start
        // they receive the current value, so the initial empty strings show at once.
        viewModel.getFirmwareVersion().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.deviceFirmwareTextView.setText(s);
            }
        });

        viewModel.getBatteryPercentage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // "CHARGING" is handled on its own; any other value gets a percent sign, so "85"
                // shows as "85%".
                if (s.equals("CHARGING")) {
                    binding.deviceConfigBatteryTextView.setText("Charging");
                } else {
                    binding.deviceConfigBatteryTextView.setText(s + "%");
                }
            }
        });

        binding.macAddressTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager)
                        getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("MAC Address", binding.macAddressTextView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        binding.diFluidZeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service may not be bound yet or may have been lost, and then the button does
                // nothing.
                if (connectService != null) {
                    DiFluidBleManager diFluidBleManager = (DiFluidBleManager) connectService.getWelBleManager();
                    diFluidBleManager.zero();
                }
            }
        });

        // Registering before binding ensures a subscriber exists when the reads started in
        // onServiceConnected reply.
        EventBus.getDefault().register(this);
        // Flag 0 omits BIND_AUTO_CREATE, so the connection completes only if ConnectService has
        // already been created elsewhere.
        getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register and bind calls in onViewCreated so events and the service
        // connection stop before the binding's view is gone.
        EventBus.getDefault().unregister(this);
        getContext().unbindService(mConnection);
        super.onDestroyView();
    }
}
