/*
 * Shows and edits the settings of a connected Bluetooth device reached through a bound
 * ConnectService. Once the view exists, the fragment registers on the EventBus and binds to the
 * service. On connection it sends a batch of reads. Each SftBluetoothResponseEvent is stored in
 * DeviceConfigViewModel before it is shown, so a rebuilt view can redraw from that cache without
 * reading again. The apply button writes the name and g-force limits back, firmware update events
 * show or hide an update row, and updateUi colours the check and calibration dates.
 */
package com.telvebex.connect.deviceconfig;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.connect.R;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.databinding.FragmentSftDeviceConfigBinding;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.utility.DecimalPicker;
import com.telvebex.event.BluetoothConnectionEvent;
import com.telvebex.event.DfuUpdateStatusEvent;
import com.telvebex.event.SftBluetoothResponseEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SftDeviceConfigFragment extends Fragment {

    /**
     * Set by onServiceConnected and cleared on disconnect, so it is null until the bind completes;
     * the apply button checks for that.
     */
    private ConnectService welconnect;
    private ServiceConnection mConnection;
    private FragmentSftDeviceConfigBinding binding;
    private DeviceConfigViewModel mDeviceConfigViewModel;
    private NavController navController;

    private final double PEAK_WIDTH_STEP_SIZE = 0.5;
    private final double PEAK_WIDTH_MINIMUM = 0.0;
    private final double PEAK_WIDTH_MAXIMUM = 6.0;

    /**
     * Step and bounds given to both g-force pickers in onViewCreated, so either limit can only
     * take whole values from 10 to 100.
     */
    private final double G_FORCE_STEP_SIZE = 1;
    private final double G_FORCE_MINIMUM = 10;
    private final double G_FORCE_MAXIMUM = 100;

    public SftDeviceConfigFragment() {

        // Built once in the constructor so the same ServiceConnection instance goes to bindService
        // and later to unbindService, which Android requires to match.
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                ConnectService.SFTServiceBinder binder = (ConnectService.SFTServiceBinder) service;
                welconnect = binder.getService();
                SftBleManager welBleManager = (SftBleManager) welconnect.getWelBleManager();
                // Uses both binding and the view model, so it relies on bindService being called
                // only after onViewCreated has set them.
                binding.macAddressTextView.setText(welBleManager.getBluetoothDevice().getAddress());
                // Reads are sent only on the first connection for this view model; the answers
                // arrive later as SftBluetoothResponseEvent and are handled in
                // onSftBluetoothResponseEvent.
                if (!mDeviceConfigViewModel.isLoaded()) {
                    welBleManager.readSerialNumber();
                    welBleManager.readBatteryPercentage();
                    welBleManager.readCalibrationDate();
                    welBleManager.readCheckDate();
                    welBleManager.readFirmwareVersion();
                    welBleManager.readDeviceName();
                    welBleManager.readMinimumGForce();
                    welBleManager.readMaximumGForce();
                    welBleManager.readMinimumPeakWidth();
                    welBleManager.readMaximumPeakWidth();

                    // This just prevents us requesting this data if the view is rebuilt
                    mDeviceConfigViewModel.setLoaded(true);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                welconnect = null;
            }

        };

    }

    /**
     * Supplies an empty arguments bundle; nothing in the fragment reads arguments.
     */
    public static SftDeviceConfigFragment newInstance() {
        SftDeviceConfigFragment fragment = new SftDeviceConfigFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // The binding created here is used by every later callback, including the service and
        // EventBus ones.
        binding = FragmentSftDeviceConfigBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    private String[] calculatePeakWidthArray(float minimum, float maximum) {

        ArrayList<String> steps = new ArrayList<>();

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        for (float i = minimum; i <= maximum; i = (float) (i + 0.1)) {
            steps.add(df.format(i));
        }

        return steps.toArray(new String[0]);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSftBluetoothResponseEvent(SftBluetoothResponseEvent sftBluetoothResponseEvent) {
        // Each case takes the first element of the response array and stores it in the view model
        // before refreshing its widget, so onViewCreated can redraw the same values after the view
        // is rebuilt.
        switch (sftBluetoothResponseEvent.getResponseType()) {

            case SerialNumber:
                mDeviceConfigViewModel.setDeviceSerialNumber(sftBluetoothResponseEvent.getResponse()[0]);
                binding.deviceConfigSnTextView.setText(mDeviceConfigViewModel.getDeviceSerialNumber());
                break;
            case BatteryPercentage:
                mDeviceConfigViewModel.setDeviceBatteryPercentage(sftBluetoothResponseEvent.getResponse()[0]);
                binding.deviceConfigBatteryTextView.setText(mDeviceConfigViewModel.getDeviceBatteryPercentage() + "%");
                break;
            // Both date responses go through updateUi rather than a single setText, because
            // updateUi also recolours the date fields and the recheck button.
            case CheckDate:
                mDeviceConfigViewModel.setDeviceCheckDate(sftBluetoothResponseEvent.getResponse()[0]);
                updateUi();
                break;
            case CalibrationDate:
                mDeviceConfigViewModel.setDeviceCalibrationDate(sftBluetoothResponseEvent.getResponse()[0]);
                updateUi();
                break;
            case FirmwareVersion:
                mDeviceConfigViewModel.setDeviceFirmware(sftBluetoothResponseEvent.getResponse()[0]);
                binding.deviceConfigFirmwareTextView.setText(mDeviceConfigViewModel.getDeviceFirmware());
                welconnect.checkForUpdate("https://downloads.vendor.example/firmware/sft/updates.txt", mDeviceConfigViewModel.getDeviceFirmware());
                // The licence key is read only when compareVersions returns false for this
                // firmware against 1.0.18; otherwise the licence row is hidden and no LicenseKey
                // response is requested.
                if (!FirmwareUpdates.compareVersions(mDeviceConfigViewModel.getDeviceFirmware(), "1.0.18")) {
                    ((SftBleManager) welconnect.getWelBleManager()).readLicenceKey();
                } else {
                    binding.LicenseKeyLinearLayout.setVisibility(View.GONE);
                }

                break;
            case DeviceName:
                mDeviceConfigViewModel.setDeviceName(sftBluetoothResponseEvent.getResponse()[0]);
                binding.deviceConfigDeviceName.setText(mDeviceConfigViewModel.getDeviceName());
                break;
            case MinimumGForce:
                mDeviceConfigViewModel.setDeviceMinimumGForce(sftBluetoothResponseEvent.getResponse()[0]);
                // The raw response string is passed to the picker unchanged.
                binding.minimumGForceDecimalPicker.setNumber(mDeviceConfigViewModel.getDeviceMinimumGForce());
                break;
            case MaximumGForce:
                mDeviceConfigViewModel.setDeviceMaximumGForce(sftBluetoothResponseEvent.getResponse()[0]);
                binding.maximumGForceDecimalPicker.setNumber(mDeviceConfigViewModel.getDeviceMaximumGForce());
                break;
            case MinimumPeakWidth:
                // The device reports peak width in tenths, so a response of 25 becomes 2.5; the
                // value is only cached in the view model, not shown.
                float minPeakWidth = (Float.parseFloat(sftBluetoothResponseEvent.getResponse()[0]) / 10);
                mDeviceConfigViewModel.setDeviceMinimumPeakWidth(String.valueOf(minPeakWidth));
                break;
            case MaximumPeakWidth:
                float maxPeakWidth = (Float.parseFloat(sftBluetoothResponseEvent.getResponse()[0]) / 10);
                mDeviceConfigViewModel.setDeviceMaximumPeakWidth(String.valueOf(maxPeakWidth));
                break;
            case LicenseKey:
                // A non-empty key only reveals the row with a fixed message; the key itself is
                // never put on screen.
                if (!sftBluetoothResponseEvent.getResponse()[0].equals("")) {
                    binding.LicenseKeyLinearLayout.setVisibility(View.VISIBLE);
                    binding.LicenseKeyTextView.setText("Licence key stored in SFT");
                } else {
                    binding.LicenseKeyLinearLayout.setVisibility(View.GONE);
                }

                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectionEvent(BluetoothConnectionEvent bluetoothConnectionEvent) {

        bluetoothConnectionEvent.getBluetoothConnectionType().ordinal();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navController = NavHostFragment.findNavController(this);
        // Scoped to this fragment, so the cached values and the loaded flag survive the view being
        // destroyed and recreated while the fragment lives.
        mDeviceConfigViewModel = new ViewModelProvider(this).get(DeviceConfigViewModel.class);

        // Redraws cached values so a rebuilt view shows data without reading it from the device
        // again.
        binding.deviceConfigSnTextView.setText(mDeviceConfigViewModel.getDeviceSerialNumber());
        // The cache holds the bare percentage, so "%" is appended as on the live response.
        String battery = mDeviceConfigViewModel.getDeviceBatteryPercentage();
        binding.deviceConfigBatteryTextView.setText(battery.isEmpty() ? battery : battery + "%");
        binding.deviceConfigCheckDateTextView.setText(mDeviceConfigViewModel.getDeviceCheckDate());
        binding.deviceConfigCalibrationDateTextView.setText(mDeviceConfigViewModel.getDeviceCalibrationDate());
        binding.deviceConfigFirmwareTextView.setText(mDeviceConfigViewModel.getDeviceFirmware());
        binding.deviceConfigDeviceName.setText(mDeviceConfigViewModel.getDeviceName());

        binding.deviceConfigApplyConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the service connection is made do nothing.
                if (welconnect == null) {
                    return;
                }
                SftBleManager sftBleManager = (SftBleManager) welconnect.getWelBleManager();
                sftBleManager.writeDeviceName(binding.deviceConfigDeviceName.getText().toString());
                // Picker text is parsed as a float and truncated, so "25" and "25.0" both write
                // 25.
                sftBleManager.writeMinimumGForce((int)Float.parseFloat(binding.minimumGForceDecimalPicker.getNumber()));
                sftBleManager.writeMaximumGForce((int)Float.parseFloat(binding.maximumGForceDecimalPicker.getNumber()));
                Toast.makeText(getContext(), "Config Applied", Toast.LENGTH_LONG).show();
            }
        });

        // Registration and binding happen only here, after the view model and binding are ready,
        // and onDestroyView undoes them.
        EventBus.getDefault().register(this);
        // A flags value of 0 means the bind does not create the service, so onServiceConnected
        // fires only while ConnectService is already running.
        getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);

        binding.dfuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read when the dialog opens, so Update uses the event that was current at that
                // moment.
                DfuUpdateStatusEvent dfuUpdateStatusEvent = mDeviceConfigViewModel.getDfuUpdateStatusEvent();

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        SftBleManager sftBleManager = (SftBleManager) welconnect.getWelBleManager();
                        // The device is told to enter DFU before the transfer starts. The transfer
                        // targets the address that WelDfu.IncrementMacAddress produces from the
                        // connected device's address, and the screen then closes.
                        sftBleManager.writeStartDfu();
                        WelDfu welDfu = new WelDfu(getContext());
                        welDfu.StartDfu(WelDfu.IncrementMacAddress(welconnect.getWelBleManager().getBluetoothDevice().getAddress()), "SFT DFU", dfuUpdateStatusEvent.getUpdate().getUri());
                        navController.popBackStack();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.setMessage(dfuUpdateStatusEvent.getUpdate().getDescription());
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        // Values are set before the listeners are attached, so these initial sets do not run the
        // ordering checks below.
        binding.minimumGForceDecimalPicker.setNumber(mDeviceConfigViewModel.getDeviceMinimumGForce());
        binding.maximumGForceDecimalPicker.setNumber(mDeviceConfigViewModel.getDeviceMaximumGForce());

        binding.minimumGForceDecimalPicker.setFormat("%.0f");
        binding.minimumGForceDecimalPicker.setStep(G_FORCE_STEP_SIZE);
        binding.minimumGForceDecimalPicker.setRange(G_FORCE_MINIMUM, G_FORCE_MAXIMUM);
        binding.minimumGForceDecimalPicker.setOnValueChangeListener(new DecimalPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(DecimalPicker view, double oldValue, double newValue) {
                // Keeps minimum strictly below maximum. With maximum at 50, moving minimum from 49
                // to 50 fails 50 < 50, so the picker is reset to 49 and the view model is left
                // unchanged.
                if (newValue < Float.parseFloat(binding.maximumGForceDecimalPicker.getNumber())) {
                    mDeviceConfigViewModel.setDeviceMinimumGForce(binding.minimumGForceDecimalPicker.getNumber());
                } else {
                    binding.minimumGForceDecimalPicker.setNumber(String.valueOf(oldValue));
                }
            }
        });

        binding.maximumGForceDecimalPicker.setFormat("%.0f");
        binding.maximumGForceDecimalPicker.setStep(G_FORCE_STEP_SIZE);
        binding.maximumGForceDecimalPicker.setRange(G_FORCE_MINIMUM, G_FORCE_MAXIMUM);
        binding.maximumGForceDecimalPicker.setOnValueChangeListener(new DecimalPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(DecimalPicker view, double oldValue, double newValue) {
                // Matching check that keeps maximum strictly above minimum. With minimum at 20,
                // lowering maximum to 20 is reverted to the old value.
                if (newValue > Float.parseFloat(binding.minimumGForceDecimalPicker.getNumber())) {
                    mDeviceConfigViewModel.setDeviceMaximumGForce(binding.maximumGForceDecimalPicker.getNumber());
                } else {
                    binding.maximumGForceDecimalPicker.setNumber(String.valueOf(oldValue));
                }
            }
        });

        binding.recheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navController.navigate(R.id.action_DeviceConfigFragment_to_sftTestFragment);
            }
        });


        binding.macAddressTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the displayed address text that onServiceConnected fills in; returning
                // true consumes the long press.
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("MAC Address", binding.macAddressTextView.getText());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Colours the cached dates once when the view is created; later date responses and update
        // events call it again.
        updateUi();

    }

    private void updateUi() {

        binding.deviceConfigCheckDateTextView.setText(mDeviceConfigViewModel.getDeviceCheckDate());
        // Both cached dates are compared and parsed as two-digit day/month/year text in this
        // pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");

        // Set field colour
        String todaysDate = sdf.format(new Date());
        // A check date counts as current only if its text equals today's formatted date. Any other
        // value shows red with the Check Calibration label.
        if (mDeviceConfigViewModel.getDeviceCheckDate().equals(todaysDate)) {
            binding.deviceConfigCheckDateTextView.setTextColor(Color.WHITE);
            binding.deviceConfigCheckDateTextView.setBackgroundColor(Color.BLACK);
            binding.recheckButton.setText("Recheck Calibration");
            binding.recheckButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wel_green_500));
        } else {
            binding.deviceConfigCheckDateTextView.setTextColor(Color.WHITE);
            binding.deviceConfigCheckDateTextView.setBackgroundColor(Color.RED);
            binding.recheckButton.setText("Check Calibration");
            binding.recheckButton.setBackgroundColor(Color.RED);
        }

        binding.deviceConfigCalibrationDateTextView.setText(mDeviceConfigViewModel.getDeviceCalibrationDate());
        try {
            Date date = sdf.parse(mDeviceConfigViewModel.getDeviceCalibrationDate());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calibration counts as valid for 365 days: the field is black while the date plus 365
            // days is still after now, and red from then on.
            c.add(Calendar.DATE, 365);
            Date tomorrow = c.getTime();
            if (tomorrow.compareTo(new Date()) > 0) {
                binding.deviceConfigCalibrationDateTextView.setTextColor(Color.WHITE);
                binding.deviceConfigCalibrationDateTextView.setBackgroundColor(Color.BLACK);
            } else {
                binding.deviceConfigCalibrationDateTextView.setTextColor(Color.WHITE);
                binding.deviceConfigCalibrationDateTextView.setBackgroundColor(Color.RED);
            }
        } catch (Exception e) {
            binding.deviceConfigCalibrationDateTextView.setTextColor(Color.WHITE);
            binding.deviceConfigCalibrationDateTextView.setBackgroundColor(Color.BLACK);
        }

        DfuUpdateStatusEvent dfuUpdateStatusEvent = mDeviceConfigViewModel.getDfuUpdateStatusEvent();
        // With no update event yet, the update row keeps the visibility set in its layout.
        if (dfuUpdateStatusEvent != null) {
            if (dfuUpdateStatusEvent.getState() == DfuUpdateStatusEvent.State.UPDATE_READY) {
                binding.dfuLinearLayout.setVisibility(View.VISIBLE);
                binding.updateFirmwareTextView.setText(dfuUpdateStatusEvent.getUpdate().getProductVersion() + " available");
            } else {
                binding.dfuLinearLayout.setVisibility(View.GONE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDfuUpdateReadyEvent(DfuUpdateStatusEvent dfuUpdateStatusEvent) {
        // Cached first, so a rebuilt view and the update dialog both see the same event.
        mDeviceConfigViewModel.setDfuUpdateStatusEvent(dfuUpdateStatusEvent);
        updateUi();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration and binding from onViewCreated, so a recreated view can register
        // again without EventBus rejecting a second registration.
        EventBus.getDefault().unregister(this);
        getContext().unbindService(mConnection);
    }
}
