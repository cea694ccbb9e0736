/*
 * Shows and edits the settings of a connected Bluetooth device: the device's MAC address, serial
 * number, battery, firmware, name, and minimum and maximum values. After the view is built, the
 * fragment registers for events and binds to ConnectService. When the service connects, syncUI
 * asks the device manager for six values. Replies arrive as FdmBluetoothResponseEvent and are
 * written into FdmConfigViewModel, whose observers update the views. The save button sends the
 * edited minimum, maximum and name back through the same manager.
 */
package com.telvebex.fdm;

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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.telvebex.connect.bluetooth.FdmBleManager;
import com.telvebex.connect.databinding.FragmentFdmConfigBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.utility.DecimalPicker;
import com.telvebex.event.FdmBluetoothResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FdmConfigFragment extends Fragment {

    private FdmConfigViewModel mFdmConfigViewModel;


    /**
     * Set in onCreateView, which the fragment lifecycle runs before onViewCreated, so every
     * listener below can use it.
     */
    private FragmentFdmConfigBinding binding;

    /**
     * Null until mConnection reports a connection, and null again after a disconnect.
     */
    private ConnectService connectService;

    public FdmConfigFragment() {
        // Required empty public constructor
    }


    /**
     * Runs only from onServiceConnected, so connectService has just been set. Each read's reply is
     * expected through onFdmBluetoothResponseEvent, which handles the same six response types.
     */
    void syncUI(){
        if(connectService.getWelBleManager()!=null){
            binding.macAddressTextView.setText(connectService.getWelBleManager().getBluetoothDevice().getAddress());
        }
        // The manager is cast to FdmBleManager, so a manager of any other type would throw
        // ClassCastException here.
        FdmBleManager fdmBleManager= (FdmBleManager) connectService.getWelBleManager();
        if(fdmBleManager==null){
            return;
        }
        fdmBleManager.readSerialNumber();
        fdmBleManager.readBatteryPercentage();
        fdmBleManager.readFirmwareVersion();
        fdmBleManager.readDeviceName();
        fdmBleManager.readMin();
        fdmBleManager.readMax();
    }
    public static FdmConfigFragment newInstance(String param1, String param2) {
        FdmConfigFragment fragment = new FdmConfigFragment();
        Bundle args = new Bundle();
        // The bundle stays empty; the two parameters are not stored in it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getArguments();


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        // Scoped to this fragment, so the same instance and its last values outlive a
        // configuration change.
        mFdmConfigViewModel = new ViewModelProvider(this).get(FdmConfigViewModel.class);

        binding.macAddressTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click follows it.
                ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("MAC Address", binding.macAddressTextView.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(),"Copied to clipboard", Toast.LENGTH_SHORT  ).show();;

                return true;
            }
        });

        // These defaults hold only until the minimum and maximum observers below are attached.
        // LiveData then delivers any value it already holds and overwrites them.
        binding.minimumDecimalPicker.setNumber("0");
        binding.maximumDecimalPicker.setNumber("120");

        binding.minimumDecimalPicker.setFormat("%.0f");
        binding.minimumDecimalPicker.setStep(1.0d);
        binding.minimumDecimalPicker.setRange(0.0d,120.0d);

        // Reject a minimum that is not below the current maximum
        binding.minimumDecimalPicker.setOnValueChangeListener(new DecimalPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(DecimalPicker picker, double oldVal, double newVal) {

                // Checked against the other picker's current text. With the maximum at 120,
                // stepping the minimum from 119 to 120 fails 120 < 120, so the picker is set back
                // to 119.
                if(newVal<Float.parseFloat(binding.maximumDecimalPicker.getNumber())){

                }
                else binding.minimumDecimalPicker.setNumber(String.valueOf(oldVal));
            }
        });

        binding.maximumDecimalPicker.setFormat("%.0f");
        binding.maximumDecimalPicker.setStep(1.0d);
        binding.maximumDecimalPicker.setRange(0.0d,120.0d);

        // Reject a maximum that is not above the current minimum
        binding.maximumDecimalPicker.setOnValueChangeListener(new DecimalPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(DecimalPicker picker, double oldVal, double newVal) {

                // With the minimum at 10, stepping the maximum down from 11 to 10 fails 10 > 10,
                // so the picker returns to 11.
                if(newVal>Float.parseFloat(binding.minimumDecimalPicker.getNumber())){

                }
                else binding.maximumDecimalPicker.setNumber(String.valueOf(oldVal));
            }
        });

        // The observers are tied to the view lifecycle, so they stop receiving updates when the
        // view is destroyed.
        mFdmConfigViewModel.getSerialNumberValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {

                binding.serialNumberTextView.setText(s);
            }
        });
        mFdmConfigViewModel.getBatteryValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {

                binding.batteryTextView.setText(s);
            }
        });
        mFdmConfigViewModel.getFirmwareValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {

                binding.firmwareTextView.setText(s);
            }
        });
        mFdmConfigViewModel.getDeviceNameValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {

                binding.deviceNameEditText.setText(s);
            }
        });
        mFdmConfigViewModel.getMinimumValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {

                binding.minimumDecimalPicker.setNumber(s);
            }
        });
        mFdmConfigViewModel.getMaximumValue().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String s) {

                binding.maximumDecimalPicker.setNumber(s);
            }
        });

        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the service connects, or with no device, do nothing.
                if(connectService==null || connectService.getWelBleManager()==null){
                    return;
                }
                FdmBleManager fdmBleManager= (FdmBleManager) connectService.getWelBleManager();

                // All three writes are issued one after another. The toast below appears without
                // waiting for any reply from the device.
                fdmBleManager.writeMin(binding.minimumDecimalPicker.getNumber());
                fdmBleManager.writeMax(binding.maximumDecimalPicker.getNumber());
                fdmBleManager.writeDeviceName(binding.deviceNameEditText.getText().toString());

                Toast.makeText(getContext(),"Config Applied", Toast.LENGTH_LONG  ).show();;
            }
        });

        // Registered only after the observers exist, so any event that arrives finds the ViewModel
        // ready. It is undone in onDestroyView.
        EventBus.getDefault().register(this);

        // With flags 0 the bind does not create the service. mConnection is called only once
        // ConnectService is created by some other start or bind.
        getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding= FragmentFdmConfigBinding.inflate(inflater,container,false);

        return binding.getRoot();
    }

    /**
     * MAIN delivery is required because MutableLiveData.setValue must run on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFdmBluetoothResponseEvent(FdmBluetoothResponseEvent fdmBluetoothResponseEvent) {

        // Only the first element of the response array is used. Response types not listed here are
        // ignored.
        switch (fdmBluetoothResponseEvent.getResponseType()){
            case BatteryPercentage:
                mFdmConfigViewModel.getBatteryValue().setValue(fdmBluetoothResponseEvent.getResponse()[0]);
                break;
            case SerialNumber:
                mFdmConfigViewModel.getSerialNumberValue().setValue(fdmBluetoothResponseEvent.getResponse()[0]);
                break;
            case FirmwareVersion:
                mFdmConfigViewModel.getFirmwareValue().setValue(fdmBluetoothResponseEvent.getResponse()[0]);
                break;
            case DeviceName:
                mFdmConfigViewModel.getDeviceNameValue().setValue(fdmBluetoothResponseEvent.getResponse()[0]);
                break;
            case Minimum:
                mFdmConfigViewModel.getMinimumValue().setValue(fdmBluetoothResponseEvent.getResponse()[0]);
                break;
            case Maximum:
                mFdmConfigViewModel.getMaximumValue().setValue(fdmBluetoothResponseEvent.getResponse()[0]);
                break;
        }

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register and bind in onViewCreated, so each new view registers and binds
        // exactly once.
        EventBus.getDefault().unregister(this);

        getContext().unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        // The cast assumes the binder comes from ConnectService. syncUI runs only after the
        // service reference is stored.
        public void onServiceConnected(ComponentName name, IBinder service) {
            ConnectService.SFTServiceBinder binder =
                    (ConnectService.SFTServiceBinder) service;
            connectService = binder.getService();

            syncUI();
        }

        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the save button return early until the service connects
            // again.
            connectService = null;
        }
    };
}
