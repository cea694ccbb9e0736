/*
 * Binds to ConnectService once the Bluetooth permissions are granted. The device list and the
 * connected-device panel are then driven by EventBus events from the service, the scanner and the
 * adapter watcher. The view model keeps the connection state, the device and the per-connection
 * FDM and check flags, and updateConnectionUi reads them to switch between the scan list and the
 * connected panel. Scanning runs only while the service is bound, the adapter is on and nothing is
 * connected or connecting, and it resumes on disconnect. Answers from the connected device set the
 * battery icon and may open the SFT or FDM prompt screens, but only while this fragment is the
 * current destination.
 */
package com.telvebex.connect.devices;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telvebex.Util;
import com.telvebex.connect.R;
import com.telvebex.connect.bluetooth.DiFluidBleManager;
import com.telvebex.connect.bluetooth.FdmBleManager;
import com.telvebex.connect.bluetooth.MicrotechCaliperBleManager;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.bluetooth.SylvacCaliperBleManager;
import com.telvebex.connect.bluetooth.WelBleManager;
import com.telvebex.connect.bluetooth.WelBluetooth;
import com.telvebex.connect.bluetooth.WelBluetoothDevice;
import com.telvebex.connect.bluetooth.WelScanResult;
import com.telvebex.connect.databinding.FragmentDevicesBinding;
import com.telvebex.connect.deviceconfig.FirmwareUpdates;
import com.telvebex.connect.deviceconfig.WelDfu;
import com.telvebex.connect.service.ActiveActivity;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.utility.UIUtility;
import com.telvebex.event.BluetoothAdapterStateEvent;
import com.telvebex.event.BluetoothConnectionEvent;
import com.telvebex.event.DfuUpdateStatusEvent;
import com.telvebex.event.FdmBluetoothResponseEvent;
import com.telvebex.event.SftBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothDeviceAdvertisementEvent;
import com.telvebex.event.WelBluetoothResponseEvent;
import com.telvebex.event.WelBluetoothRssiEvent;
import com.telvebex.interfaces.RecyclerViewOnClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The start screen: lists the devices the scan finds, connects the one tapped and shows it, and
 * goes on to its settings, a session, its daily check, its prompts or a firmware update.
 */
public class DevicesFragment extends Fragment implements RecyclerViewOnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Identifies this request to EasyPermissions. Neither permission callback below compares it.
     */
    private static final int PERMISSIONS_REQUEST_BLUETOOTH = 3;

    private FragmentDevicesBinding binding;
    private DeviceViewModel viewModel;
    private DeviceRecyclerViewAdapter adapter;
    private NavController navController;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and onStop. Every use checks
     * it for null because clicks and events can come before the bind completes.
     */
    private ConnectService welconnect;

    /**
     * True from a successful bindService until onStop unbinds. It stops a second bind when both
     * onStart and onPermissionsGranted reach startConnectService.
     */
    private boolean bound = false;

    /**
     * What scanning, connecting and the service's connected-device notice need.
     */
    private static String[] bluetoothPermissions() {
        // From Android 12, scanning and connecting need the runtime BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT permissions. Before that, a BLE scan needs fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Asked for together with the notification permission, which the service's notice needs to show.
     */
    private static String[] requestedPermissions() {
        // POST_NOTIFICATIONS exists only from Android 13, so lower versions ask for the Bluetooth
        // set alone. It is not part of bluetoothPermissions, so refusing it does not keep the
        // service from starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        }
        return bluetoothPermissions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        // Scoped to this fragment rather than its view, so the device list and flags outlive a
        // destroyed and recreated view.
        viewModel = new ViewModelProvider(this, new DeviceViewModel.Factory(this, requireActivity().getApplication(), this)).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDevicesBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilt for each new view on the device list that the view model keeps.
        adapter = new DeviceRecyclerViewAdapter(getContext(), viewModel.getWelBluetoothDevices(), this);
        binding.deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.deviceRecyclerView.setAdapter(adapter);

        binding.messageTextView.setText("Bluetooth is off. Turn it on to find devices.");
        binding.messageButton.setText("Turn on Bluetooth");
        // The system asks the user and turns the adapter on (apps may not switch it themselves from
        // Android 13); BleManager then reports it ENABLED.
        binding.messageButton.setOnClickListener(v -> startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)));

        binding.connectButton.setText("Disconnect");
        binding.connectButton.setOnClickListener(v -> {
            if (welconnect != null) {
                welconnect.disconnect();
            }
        });
        binding.configButton.setOnClickListener(v -> configure());
        binding.startSessionButton.setOnClickListener(v -> {
            // Needs a manager as well as the service. The manager's device type is passed as the
            // session argument.
            if (welconnect != null && welconnect.getWelBleManager() != null) {
                navController.navigate(DevicesFragmentDirections.actionDevicesFragmentToStartSession(welconnect.getWelBleManager().getDeviceType().getValue()));
            }
        });

        // Sets the banner and the panel from the current state once. Later adapter and connection
        // events keep them in step.
        showAdapterState(new WelBluetooth().isEnabled());
        updateConnectionUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Only the Bluetooth set gates the service. The notification permission is asked for
        // alongside it but is not required.
        if (EasyPermissions.hasPermissions(requireContext(), bluetoothPermissions())) {
            startConnectService();
        } else {
            // The answer comes back through onRequestPermissionsResult, then onPermissionsGranted
            // or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "This app needs Bluetooth and location permissions to find and connect devices.", PERMISSIONS_REQUEST_BLUETOOTH, requestedPermissions());
        }
    }

    /**
     * The service calls startForeground (connected device) in onCreate, so it starts only once the
     * Bluetooth permissions are granted, as a foreground service.
     */
    private void startConnectService() {
        if (bound) {
            return;
        }
        Intent intent = new Intent(getContext(), ConnectService.class);
        // Started as well as bound, so the service outlives the unbind in onStop and keeps the
        // device connection while this screen is away.
        ContextCompat.startForegroundService(requireContext(), intent);
        // Records whether bindService succeeded. On false the fragment stays unbound and the next
        // onStart tries again.
        bound = requireContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The DFU listener is held only while resumed, matching the unregister in onPause.
        DfuServiceListenerHelper.registerProgressListener(requireContext(), dfuProgressListener);
        if (welconnect != null) {
            welconnect.recordActivityState(new ActiveActivity(DevicesFragment.class, ActiveActivity.State.SHOWN));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(requireContext(), dfuProgressListener);
        if (welconnect != null) {
            welconnect.recordActivityState(new ActiveActivity(DevicesFragment.class, ActiveActivity.State.HIDDEN));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in onStart, so handlers that touch binding run only between onStart
        // and onStop.
        EventBus.getDefault().unregister(this);
        if (bound) {
            // Unbinding does not stop the started service. An unbind also does not trigger
            // onServiceDisconnected, which is why welconnect is cleared by hand below.
            requireContext().unbindService(connection);
            bound = false;
        }
        welconnect = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not hold the destroyed view hierarchy between onDestroyView
        // and a new onCreateView.
        binding = null;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type, or a view that is already gone, ends here without keeping
            // the service.
            if (!(service instanceof ConnectService.SFTServiceBinder) || binding == null) {
                return;
            }
            welconnect = ((ConnectService.SFTServiceBinder) service).getService();
            // The bind usually completes after onResume has run while welconnect was still null,
            // so SHOWN is recorded here instead.
            if (isResumed()) {
                welconnect.recordActivityState(new ActiveActivity(DevicesFragment.class, ActiveActivity.State.SHOWN));
            }
            // The service may have connected or lost the device while this screen was away.
            viewModel.setBluetoothConnectionState(welconnect.getBluetoothConnectionState());
            if (welconnect.getWelBleManager() != null && welconnect.getWelBleManager().getBluetoothDevice() != null) {
                viewModel.setBluetoothDevice(welconnect.getWelBleManager().getBluetoothDevice());
            }
            updateConnectionUi();
            if (isConnected()) {
                // A device that connected while this screen was away sends no new connection
                // event, so its battery and clean date are read on bind.
                readBatteryPercentage();
                readCleanDate();
            }
            // startScan itself skips scanning while a device is connected or connecting.
            startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            welconnect = null;
        }
    };

    private boolean isConnected() {
        // True only for CONNECTED. CONNECTING shows the panel but keeps config and session
        // disabled and the spinner visible.
        return viewModel.getBluetoothConnectionState() == BluetoothConnectionEvent.BluetoothConnectionState.CONNECTED;
    }

    private boolean isConnectingOrConnected() {
        return isConnected() || viewModel.getBluetoothConnectionState() == BluetoothConnectionEvent.BluetoothConnectionState.CONNECTING;
    }

    /**
     * Scans while the service is bound (so the permissions are granted), the adapter is on and no
     * device is connected or connecting.
     */
    private void startScan() {
        if (welconnect != null && new WelBluetooth().isEnabled() && !isConnectingOrConnected()) {
            welconnect.getWelBleScanner().startScan();
        }
    }

    private void showAdapterState(boolean enabled) {
        // The turn-on banner shows only while the adapter is off.
        binding.messageLinearLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void updateConnectionUi() {
        // For example, CONNECTING shows the device panel with the progress bar and disabled
        // buttons. CONNECTED hides the bar and enables the buttons, and DISCONNECTED brings back
        // the scan list.
        boolean shown = isConnectingOrConnected();
        binding.connectedDeviceLinearLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        binding.connectButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        binding.deviceRecyclerView.setVisibility(shown ? View.GONE : View.VISIBLE);
        binding.connectionStatusProgressBar.setVisibility(isConnected() ? View.GONE : View.VISIBLE);
        binding.configButton.setEnabled(isConnected());
        binding.startSessionButton.setEnabled(isConnected());

        BluetoothDevice device = viewModel.getBluetoothDevice();
        if (shown && device != null) {
            binding.deviceNameTextView.setText(device.getName());
        }
        if (shown && welconnect != null && welconnect.getWelBleManager() != null) {
            // A switch statement with no default, so a device type not listed here keeps the
            // previous image.
            switch (welconnect.getWelBleManager().getDeviceType()) {
                case SFT -> binding.deviceImageView.setImageResource(R.drawable.sft_gun_icon_silhouette);
                case FDM -> binding.deviceImageView.setImageResource(R.drawable.fdm);
                case SylvacCaliper, MicrotechCaliper -> binding.deviceImageView.setImageResource(R.drawable.caliper_silhouette);
                case DiFluid -> binding.deviceImageView.setImageResource(R.drawable.di_fluid_silhouette);
            }
        }
    }

    /**
     * Asks the connected device for its battery level, as GridFragment does; the answer comes as
     * WelBluetoothResponseEvent BatteryPercentage.
     */
    private void readBatteryPercentage() {
        WelBleManager manager = welconnect == null ? null : welconnect.getWelBleManager();
        // Each manager class has its own readBatteryPercentage, so the call is chosen by runtime
        // class. Any other manager, or null, asks for nothing.
        if (manager instanceof SftBleManager) {
            ((SftBleManager) manager).readBatteryPercentage();
        } else if (manager instanceof FdmBleManager) {
            ((FdmBleManager) manager).readBatteryPercentage();
        } else if (manager instanceof SylvacCaliperBleManager) {
            ((SylvacCaliperBleManager) manager).readBatteryPercentage();
        } else if (manager instanceof MicrotechCaliperBleManager) {
            ((MicrotechCaliperBleManager) manager).readBatteryPercentage();
        } else if (manager instanceof DiFluidBleManager) {
            ((DiFluidBleManager) manager).readBatteryPercentage();
        }
    }

    /**
     * Asks a connected SFT for its clean date each time this screen shows it; the answer comes as
     * SftBluetoothResponseEvent CleanDate.
     */
    private void readCleanDate() {
        if (welconnect != null && welconnect.getWelBleManager() instanceof SftBleManager) {
            ((SftBleManager) welconnect.getWelBleManager()).readCleanDate();
        }
    }

    private void configure() {
        if (welconnect == null || welconnect.getWelBleManager() == null) {
            return;
        }
        WelBleManager manager = welconnect.getWelBleManager();
        // A switch expression over the enum, so a new device type will not compile until it has a
        // case here. Only the SFT route carries the device's MAC address.
        NavDirections directions = switch (manager.getDeviceType()) {
            case SFT -> DevicesFragmentDirections.actionDevicesFragmentToDeviceConfigFragment().setMacAddress(manager.getBluetoothDevice().getAddress());
            case FDM -> DevicesFragmentDirections.actionDevicesFragmentToFdmConfigFragment();
            case SylvacCaliper -> DevicesFragmentDirections.actionDevicesFragmentToSylvacConfigFragment();
            case MicrotechCaliper -> DevicesFragmentDirections.actionDevicesFragmentToMicrotechCaliperConfigFragment();
            case DiFluid -> DevicesFragmentDirections.actionDevicesFragmentToDiFluidConfigFragment();
        };
        navController.navigate(directions);
    }

    /**
     * Prompts only from this screen; a prompt that came from another screen is left to it.
     */
    private void navigateFromHere(NavDirections directions) {
        // A CheckDate answer that arrives while the clean screen is open does nothing. The action
        // belongs to this destination, and NavController rejects an action that the current
        // destination does not have.
        if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == R.id.devices_fragment) {
            navController.navigate(directions);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // A negative position means the row no longer has a place in the list, so the tap is
        // ignored.
        if (position < 0) {
            return;
        }
        WelBluetoothDevice welBluetoothDevice = viewModel.getWelBluetoothDevices().get(position);
        // A device advertising in update mode is not connected. Tapping it starts the firmware
        // transfer, which needs neither the service nor a connection.
        if (welBluetoothDevice.getDeviceType() == WelBluetoothDevice.DeviceType.SFT_DFU) {
            startDfu(welBluetoothDevice.getBluetoothDevice());
            return;
        }
        // Connecting needs the service, so taps made before the bind completes are dropped.
        if (welconnect == null) {
            return;
        }
        // A new connection: its checks and prompts start afresh.
        viewModel.setCalibrationCheckPassed(false);
        viewModel.setFdmZeroFlag(false);
        viewModel.setFdmZeroSkippedFlag(false);
        viewModel.setFdmRedFlag(false);
        viewModel.setFdmRedSkippedFlag(false);
        // Stored before connecting, so updateConnectionUi can show the name when a CONNECTING
        // event arrives without a device.
        viewModel.setBluetoothDevice(welBluetoothDevice.getBluetoothDevice());
        welconnect.connect(welBluetoothDevice);
    }

    /**
     * A device in update mode gets the firmware that ConnectService downloaded (the one file it
     * keeps in the firmware folder); DfuService does the transfer.
     */
    private void startDfu(BluetoothDevice device) {
        binding.dfuLinearLayout.setVisibility(View.VISIBLE);
        binding.dfuProgressBar.setProgress(0);
        // listFiles returns null when the folder is missing or unreadable. Only the first entry is
        // sent.
        File[] files = new File(requireContext().getFilesDir(), FirmwareUpdates.SFT_FIRMWARE_DIRECTORY).listFiles();
        if (files == null || files.length == 0) {
            binding.dfuMessageTextView.setText("No firmware has been downloaded for this device.");
            return;
        }
        binding.dfuMessageTextView.setText("Starting firmware update");
        // Progress, completion and errors come back through dfuProgressListener while this
        // fragment is resumed.
        new WelDfu(requireContext()).StartDfu(device.getAddress(), device.getName(), Uri.fromFile(files[0]));
    }

    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(@NonNull String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // Shown again here because the banner may be hidden when progress begins.
            binding.dfuLinearLayout.setVisibility(View.VISIBLE);
            binding.dfuProgressBar.setProgress(percent);
            binding.dfuMessageTextView.setText("Updating firmware: " + percent + "%");
        }

        @Override
        public void onDfuCompleted(@NonNull String deviceAddress) {
            binding.dfuProgressBar.setProgress(100);
            binding.dfuMessageTextView.setText("Firmware update complete");
        }

        @Override
        public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
            // The progress bar keeps its last value, so it shows how far the transfer got before
            // failing.
            binding.dfuMessageTextView.setText("Firmware update failed: " + message);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDfuUpdateStatusEvent(DfuUpdateStatusEvent dfuUpdateStatusEvent) {
        binding.dfuLinearLayout.setVisibility(View.VISIBLE);
        // States not listed here still reveal the banner but leave its message as it was.
        switch (dfuUpdateStatusEvent.getState()) {
            case UPDATE_READY -> binding.dfuMessageTextView.setText("Firmware " + dfuUpdateStatusEvent.getUpdate().getProductVersion() + " is ready");
            case DOWNLOAD_FAILED -> binding.dfuMessageTextView.setText("Firmware download failed");
            case LATEST_ALREADY_INSTALLED -> binding.dfuMessageTextView.setText("The latest firmware is installed");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelBluetoothDeviceAdvertisementEvent(WelBluetoothDeviceAdvertisementEvent event) {
        WelScanResult welScanResult = event.getScanResult();
        BluetoothDevice device = welScanResult.getScanResult().getDevice();
        // Narrowed to a byte for setRssi.
        byte rssi = (byte) welScanResult.getScanResult().getRssi();
        List<WelBluetoothDevice> devices = viewModel.getWelBluetoothDevices();
        for (int i = 0; i < devices.size(); i++) {
            // Devices are matched by MAC address. A known device updates its RSSI and data in
            // place, and only its row is redrawn.
            if (devices.get(i).getBluetoothDevice().getAddress().equals(device.getAddress())) {
                devices.get(i).setRssi(rssi);
                devices.get(i).setManufacturerData(welScanResult.getManufacturerData());
                adapter.notifyItemChanged(i);
                return;
            }
        }
        WelBluetoothDevice welBluetoothDevice = new WelBluetoothDevice(welScanResult.getDeviceType(), device, false);
        welBluetoothDevice.setRssi(rssi);
        welBluetoothDevice.setManufacturerData(welScanResult.getManufacturerData());
        // A device not yet listed is appended, so each address appears once no matter how often it
        // advertises.
        adapter.addItem(welBluetoothDevice);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothAdapterStateEvent(BluetoothAdapterStateEvent event) {
        boolean enabled = event.getBluetoothAdapterState() == BluetoothAdapterStateEvent.BluetoothAdapterStateEventType.ENABLED;
        showAdapterState(enabled);
        if (enabled) {
            startScan();
        } else if (welconnect != null) {
            // Scanning stops when the adapter goes off and restarts through startScan on ENABLED.
            welconnect.getWelBleScanner().stopScan();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothConnectionEvent(BluetoothConnectionEvent event) {
        // Taken before the state changes, so battery and clean date are read only on the move into
        // CONNECTED, not on repeated CONNECTED events.
        boolean wasConnected = isConnected();
        viewModel.setBluetoothConnectionState(event.getBluetoothConnectionType());
        // Events without a device keep the one stored when the row was tapped.
        if (event.getBluetoothDevice() != null) {
            viewModel.setBluetoothDevice(event.getBluetoothDevice());
        }
        updateConnectionUi();
        if (isConnected() && !wasConnected) {
            readBatteryPercentage();
            readCleanDate();
        }
        if (event.getBluetoothConnectionType() == BluetoothConnectionEvent.BluetoothConnectionState.DISCONNECTED) {
            // A disconnect brings back the list, so scanning resumes. startScan still checks the
            // service and the adapter.
            startScan();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelBluetoothResponseEvent(WelBluetoothResponseEvent event) {
        if (event.getResponseType() != WelBluetoothResponseEvent.ResponseType.BatteryPercentage) {
            return;
        }
        // The first element is "CHARGING", "CHARGED" or a percentage. For example, "85%" loses its
        // sign to give byte 85 for the icon lookup.
        String batteryLevel = event.getResponse()[0];
        if (batteryLevel.equals("CHARGING")) {
            binding.batteryPercentageImageView.setImageResource(R.drawable.battery_bolt);
        } else if (batteryLevel.equals("CHARGED")) {
            binding.batteryPercentageImageView.setImageResource(R.drawable.battery_full);
        } else {
            binding.batteryPercentageImageView.setImageResource(UIUtility.convertBatteryPercentageToIcon(Byte.parseByte(batteryLevel.replace("%", ""))));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelBluetoothRssiEvent(WelBluetoothRssiEvent event) {
        binding.rssiImageView.setImageResource(Util.getRssiResource(event.getRssi()));
    }

    /**
     * The daily check: a connected SFT whose check date is not today (in the dd/MM/yy form the
     * calibration check writes) goes to the calibration check, unless the manager skips it. A clean
     * date that is not today (in the form the clean screen writes) goes to the clean screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSftBluetoothResponseEvent(SftBluetoothResponseEvent event) {
        // Acts only while an SFT manager is connected, so an answer arriving after a switch to
        // another device type is ignored.
        if (welconnect == null || !(welconnect.getWelBleManager() instanceof SftBleManager)) {
            return;
        }
        // Day/month/two-digit year in the default locale, compared as text with the device's
        // answer. An answer in any other form counts as not today.
        String today = new SimpleDateFormat("dd/MM/yy").format(new Date());
        switch (event.getResponseType()) {
            case CheckDate -> {
                // Passed is true only on an exact text match. The manager's skip flag suppresses
                // the navigation but not the stored result.
                viewModel.setCalibrationCheckPassed(today.equals(event.getResponse()[0]));
                if (!viewModel.getCalibrationCheckPassed() && !((SftBleManager) welconnect.getWelBleManager()).getSkipDailyCheck()) {
                    navigateFromHere(DevicesFragmentDirections.actionDevicesFragmentToSftTestFragment());
                }
            }
            case CleanDate -> {
                // Any answer other than today's text opens the clean screen, and this is checked
                // every time the clean date is read.
                if (!today.equals(event.getResponse()[0])) {
                    navigateFromHere(DevicesFragmentDirections.actionDevicesFragmentToSftCleanFragment());
                }
            }
        }
    }

    /**
     * The FDM prompts: not zeroed (its Stats start with "0") and a position error each open their
     * screen once per connection; coming back from a prompt skips it for the rest of the connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFdmBluetoothResponseEvent(FdmBluetoothResponseEvent event) {
        switch (event.getResponseType()) {
            case Stats -> {
                // The zero flag follows each Stats answer: a first element of "0" sets it, and
                // anything else clears it.
                viewModel.setFdmZeroFlag(event.getResponse()[0].equals("0"));
                // The skip flag is set before navigating, so later Stats answers in the same
                // connection do not prompt again. onClick clears both flags for a new connection.
                if (viewModel.isFdmZeroFlag() && !viewModel.isFdmZeroSkippedFlag()) {
                    viewModel.setFdmZeroSkippedFlag(true);
                    navigateFromHere(DevicesFragmentDirections.actionDevicesFragmentToFdmZeroFragment());
                }
            }
            // Zeroed clears the zero flag but not the skip flag, so the prompt stays off for the
            // rest of this connection.
            case Zeroed -> viewModel.setFdmZeroFlag(false);
            case ErrorPosition -> {
                viewModel.setFdmRedFlag(true);
                // Follows the same once-per-connection rule as the zero prompt. The red flag
                // itself stays set until a new connection clears it.
                if (!viewModel.isFdmRedSkippedFlag()) {
                    viewModel.setFdmRedSkippedFlag(true);
                    navigateFromHere(DevicesFragmentDirections.actionDevicesFragmentToFdmServiceRequiredFragment());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // This callback can fire for only part of the request, so the Bluetooth set is checked
        // again. isAdded covers a result that arrives after the fragment has been detached.
        if (isAdded() && EasyPermissions.hasPermissions(requireContext(), bluetoothPermissions())) {
            startConnectService();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanently refused permission opens the app settings screen. After a plain
        // refusal, the next onStart asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
