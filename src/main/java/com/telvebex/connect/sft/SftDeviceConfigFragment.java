/*
 * Reads a connected sensor's settings over Bluetooth through a bound ConnectService, shows them,
 * and writes the edited device name, recorded outputs and g-force range back when Apply is
 * pressed. Reads are requested once per view model from onServiceConnected, and each reply arrives
 * as a SftBluetoothResponseEvent on the main thread. The reply is stored in
 * SftDeviceConfigViewModel before it is shown, so cached values refill the view when it is
 * rebuilt. Minimum and maximum g-force live in two LiveData values: typed text and the step
 * buttons change them through setMinimumForce and setMaximumForce, and observers render them as
 * g-force or kgf. A firmware reply starts an update check whose DfuUpdateStatusEvent drives the
 * update row and its dialog, and the EventBus registration and service binding made in
 * onViewCreated are undone in onDestroyView.
 */
package com.telvebex.connect.sft;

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
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.telvebex.Util;
import com.telvebex.connect.R;
import com.telvebex.connect.bluetooth.SftBleManager;
import com.telvebex.connect.databinding.FragmentSftDeviceConfigBinding;
import com.telvebex.connect.deviceconfig.FirmwareUpdates;
import com.telvebex.connect.deviceconfig.SftDeviceConfigViewModel;
import com.telvebex.connect.deviceconfig.WelDfu;
import com.telvebex.connect.service.ConnectService;
import com.telvebex.connect.settings.SftSharedPreference;
import com.telvebex.event.BluetoothConnectionEvent;
import com.telvebex.event.DfuUpdateStatusEvent;
import com.telvebex.event.SftBluetoothResponseEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SftDeviceConfigFragment extends Fragment {

  private FragmentSftDeviceConfigBinding binding;
  private NavController navController;
  /**
   * Null until onServiceConnected runs and again after onServiceDisconnected; the Apply handler
   * does nothing while it is null.
   */
  private ConnectService welconnect;
  /**
   * Scoped to this fragment through ViewModelProvider(this), so it outlives view rebuilds and
   * keeps both the read values and the flag that stops a second round of reads.
   */
  private SftDeviceConfigViewModel mDeviceConfigViewModel;

  private final double PEAK_WIDTH_STEP_SIZE = 0.5;
  private final double PEAK_WIDTH_MINIMUM = 0;
  private final double PEAK_WIDTH_MAXIMUM = 6;
  /**
   * Used both as the step of the plus and minus buttons and as the smallest gap kept between
   * minimum and maximum g-force.
   */
  private final float G_FORCE_STEP_SIZE = 1.0f;
  private final float KGF_STEP_SIZE = 0.1f;

  /**
   * Shared by all three output checkboxes and attached in onViewCreated.
   */
  private CompoundButton.OnCheckedChangeListener outputOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Keeps at least one output selected: unchecking the last box checks g-force again, which
      // calls this listener once more for that box.
      if (!binding.gForceCheckBox.isChecked() && !binding.peakWidthCheckBox.isChecked() && !binding.kgfCheckBox.isChecked()) {
        binding.gForceCheckBox.setChecked(true);
      }
      // Only the kgf box changes the displayed unit; the other two boxes only affect the flags
      // written on Apply.
      if (buttonView == binding.kgfCheckBox) {
        Float minimumValue = mDeviceConfigViewModel.getMinimumGForce().getValue();
        Float maximumValue = mDeviceConfigViewModel.getMaximumGForce().getValue();
        // If either limit has not been read yet, nothing is relabelled, and the observers will
        // format the values when they arrive.
        if (minimumValue != null && maximumValue != null) {
          if (binding.kgfCheckBox.isChecked()) {
            binding.minimumTextView.setText("Minimum Kiwi kgf");
            binding.maximumTextView.setText("Maximum Kiwi kgf");
          } else {
            binding.minimumTextView.setText("Minimum g-force");
            binding.maximumTextView.setText("Maximum g-force");
          }
          // Setting the same values back still notifies the LiveData observers, which re-render
          // both fields in the newly chosen unit, for example g-force 10 shown as "10.0" becomes a
          // two-decimal kgf value.
          mDeviceConfigViewModel.getMinimumGForce().setValue(minimumValue);
          mDeviceConfigViewModel.getMaximumGForce().setValue(maximumValue);
        }
      }
    }
  };

  private ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      // Bound to ConnectService, get the service instance from the binder
      ConnectService.SFTServiceBinder binder = (ConnectService.SFTServiceBinder) service;
      welconnect = binder.getService();
      // The manager is cast to SftBleManager, which this screen needs for its device-specific
      // reads and writes.
      SftBleManager welBleManager = (SftBleManager) welconnect.getWelBleManager();


      binding.macAddressTextView.setText(welBleManager.getBluetoothDevice().getAddress());

      // A bitmask of outputs; each set flag checks its box, and boxes whose flag is clear keep the
      // state they already have.
      int outputFlags = welBleManager.getSelectedRecordedValues();

      if (Util.isFlagSet(outputFlags, SftBleManager.RECORD_VALUE_OPTIONS.G_Force)) {
        binding.gForceCheckBox.setChecked(true);
      }

      if (Util.isFlagSet(outputFlags, SftBleManager.RECORD_VALUE_OPTIONS.Peak_Width)) {
        binding.peakWidthCheckBox.setChecked(true);
      }

      if (Util.isFlagSet(outputFlags, SftBleManager.RECORD_VALUE_OPTIONS.KGF)) {
        binding.kgfCheckBox.setChecked(true);
      }


      // The reads are asked for only once per view model; their answers come back later as events
      // handled in onSftBluetoothResponseEvent.
      if (!mDeviceConfigViewModel.isLoaded()) {
        welBleManager.readSerialNumber();
        welBleManager.readBatteryPercentage();
        welBleManager.readCalibrationDate();
        welBleManager.readCheckDate();
        welBleManager.readFirmwareVersion();
        welBleManager.readDeviceName();
        welBleManager.readMaximumGForce();
        welBleManager.readMinimumGForce();
        welBleManager.readMinimumPeakWidth();
        welBleManager.readMaximumPeakWidth();
        mDeviceConfigViewModel.setLoaded(true);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      welconnect = null;
    }
  };

  /**
   * Creates the fragment with an empty arguments bundle.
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FragmentSftDeviceConfigBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  private String[] calculatePeakWidthArray(float minimumPeakWidth, float maximumPeakWidth) {
    List<String> peakWidthArray = new ArrayList<>();
    final DecimalFormat decimalFormatter = new DecimalFormat();

    decimalFormatter.setMaximumFractionDigits(2);

    for (float i = minimumPeakWidth; i <= maximumPeakWidth; i = (float) (i + 0.1)) {
      peakWidthArray.add(decimalFormatter.format(i));
    }

    return peakWidthArray.toArray(new String[0]);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSftBluetoothResponseEvent(SftBluetoothResponseEvent sftBluetoothResponseEvent) {
    // Each case takes the first element of the response array as the value.
    switch (sftBluetoothResponseEvent.getResponseType()) {
      case SerialNumber:
        mDeviceConfigViewModel.setDeviceSerialNumber(sftBluetoothResponseEvent.getResponse()[0]);
        binding.deviceConfigSnTextView.setText(mDeviceConfigViewModel.getDeviceSerialNumber());
        break;
      case BatteryPercentage:
        mDeviceConfigViewModel.setDeviceBatteryPercentage(sftBluetoothResponseEvent.getResponse()[0]);
        binding.deviceConfigBatteryTextView.setText(mDeviceConfigViewModel.getDeviceBatteryPercentage() + "%");
        break;
      case CheckDate:
        mDeviceConfigViewModel.setDeviceCheckDate(sftBluetoothResponseEvent.getResponse()[0]);
        // updateUi recolours the check date against today's date.
        updateUi();
        break;
      case CalibrationDate:
        mDeviceConfigViewModel.setDeviceCalibrationDate(sftBluetoothResponseEvent.getResponse()[0]);
        updateUi();
        break;
      case FirmwareVersion:
        mDeviceConfigViewModel.setDeviceFirmware(sftBluetoothResponseEvent.getResponse()[0]);
        binding.deviceConfigFirmwareTextView.setText(mDeviceConfigViewModel.getDeviceFirmware());
        // The update check result comes back as a DfuUpdateStatusEvent, handled in
        // onDfuUpdateReadyEvent.
        // The listing's address is a setting ("SftUpdates") so a run can point it at another host.
        String updates = new SftSharedPreference(getContext()).getSharedPreferences().getString("SftUpdates", FirmwareUpdates.SFT_UPDATES);
        // The firmware string read above is passed along so the service can compare it with what
        // the listing offers.
        welconnect.checkForUpdate(updates, mDeviceConfigViewModel.getDeviceFirmware());

        // Licence key is only read on firmware 1.0.18 and older
        if (FirmwareUpdates.compareVersions(mDeviceConfigViewModel.getDeviceFirmware(), "1.0.18") <= 0) {
          SftBleManager welBleManager = (SftBleManager) welconnect.getWelBleManager();
          welBleManager.readLicenceKey();
        } else {
          // Newer firmware has no licence key read, so the row is hidden.
          binding.LicenseKeyLinearLayout.setVisibility(View.GONE);
        }

        break;
      case DeviceName:
        mDeviceConfigViewModel.setDeviceName(sftBluetoothResponseEvent.getResponse()[0]);
        binding.deviceConfigDeviceName.setText(mDeviceConfigViewModel.getDeviceName());
        break;
      case MinimumGForce:
        float minimumForce = Float.parseFloat(sftBluetoothResponseEvent.getResponse()[0]);
        // Setting the LiveData runs the minimum observer, which writes the formatted text into the
        // field.
        mDeviceConfigViewModel.getMinimumGForce().setValue(minimumForce);
        break;
      case MaximumGForce:
        float maximumForce = Float.parseFloat(sftBluetoothResponseEvent.getResponse()[0]);
        mDeviceConfigViewModel.getMaximumGForce().setValue(maximumForce);
        break;
      case MinimumPeakWidth:
        // The device reports peak width in tenths, so "25" becomes 2.5.
        float minimumPeakWidth = Float.parseFloat(sftBluetoothResponseEvent.getResponse()[0]) / 10;
        mDeviceConfigViewModel.setDeviceMinimumPeakWidth(String.valueOf(minimumPeakWidth));
        break;
      case MaximumPeakWidth:
        float maximumPeakWidth = Float.parseFloat(sftBluetoothResponseEvent.getResponse()[0]) / 10;
        mDeviceConfigViewModel.setDeviceMaximumPeakWidth(String.valueOf(maximumPeakWidth));
        break;
      case LicenseKey:
        // A non-empty reply only shows a fixed notice that a key is stored; the key itself is not
        // displayed.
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
    switch (bluetoothConnectionEvent.getBluetoothConnectionType()) {
      default:
        break;
    }
  }

  /**
   * Clamps a requested minimum g-force and stores it. It first caps the value at maximum minus one
   * step, then raises it to the device's lower bound, so the lower bound wins if the two conflict.
   * With maximum 20, a request of 25 becomes 19; with a device minimum of 2, a request of 0
   * becomes 2. It returns without change while either limit is unread.
   */
  private void setMinimumForce(float minimumForce) {
    Float minimum = mDeviceConfigViewModel.getMinimumGForce().getValue();
    Float maximum = mDeviceConfigViewModel.getMaximumGForce().getValue();

    if (minimum == null || maximum == null) {
      return;
    }

    if (minimumForce > maximum - G_FORCE_STEP_SIZE) {
      minimumForce = maximum - G_FORCE_STEP_SIZE;
    }

    SftBleManager welBleManager = (SftBleManager) welconnect.getWelBleManager();
    if (minimumForce < welBleManager.getMinimumGForce()) {
      minimumForce = welBleManager.getMinimumGForce();
    }

    mDeviceConfigViewModel.getMinimumGForce().setValue(minimumForce);
  }

  /**
   * Clamps a requested maximum g-force and stores it: first raised to minimum plus one step, then
   * capped at the device's upper bound. With minimum 5, a request of 3 becomes 6; with a device
   * maximum of 50, a request of 60 becomes 50. Only the minimum must be known; while it is unread
   * the request is dropped.
   */
  private void setMaximumForce(float maximumForce) {
    Float minimum = mDeviceConfigViewModel.getMinimumGForce().getValue();

    if (minimum == null) {
      return;
    }

    if (maximumForce < minimum + G_FORCE_STEP_SIZE) {
      maximumForce = minimum + G_FORCE_STEP_SIZE;
    }

    SftBleManager welBleManager = (SftBleManager) welconnect.getWelBleManager();
    if (maximumForce > welBleManager.getMaximumGForce()) {
      maximumForce = welBleManager.getMaximumGForce();
    }

    mDeviceConfigViewModel.getMaximumGForce().setValue(maximumForce);

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    navController = NavHostFragment.findNavController(SftDeviceConfigFragment.this);
    // Obtained here, before any listener that uses it is attached.
    mDeviceConfigViewModel = new ViewModelProvider(this).get(SftDeviceConfigViewModel.class);

    binding.deviceConfigSnTextView.setText(mDeviceConfigViewModel.getDeviceSerialNumber());
    // The cache holds the bare percentage, so "%" is appended as on the live response.
    String battery = mDeviceConfigViewModel.getDeviceBatteryPercentage();
    // An empty cached value stays empty, so no lone "%" is shown before the battery is read.
    binding.deviceConfigBatteryTextView.setText(battery.isEmpty() ? battery : battery + "%");
    binding.deviceConfigCheckDateTextView.setText(mDeviceConfigViewModel.getDeviceCheckDate());
    binding.deviceConfigCalibrationDateTextView.setText(mDeviceConfigViewModel.getDeviceCalibrationDate());
    binding.deviceConfigFirmwareTextView.setText(mDeviceConfigViewModel.getDeviceFirmware());
    binding.deviceConfigDeviceName.setText(mDeviceConfigViewModel.getDeviceName());

    binding.gForceCheckBox.setOnCheckedChangeListener(outputOnCheckedChangeListener);
    binding.peakWidthCheckBox.setOnCheckedChangeListener(outputOnCheckedChangeListener);
    binding.kgfCheckBox.setOnCheckedChangeListener(outputOnCheckedChangeListener);

    // Applies the on-screen settings to the device: the name, the output bitmask, then the g-force
    // limits.
    binding.deviceConfigApplyConfigButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (welconnect != null) {
          SftBleManager welBleManager = (SftBleManager) welconnect.getWelBleManager();
          welBleManager.writeDeviceName(binding.deviceConfigDeviceName.getText().toString());

          // write selected outputs
          int outputFlags = 0;

          if (binding.gForceCheckBox.isChecked()) {
            outputFlags |= SftBleManager.RECORD_VALUE_OPTIONS.G_Force;
          }

          if (binding.peakWidthCheckBox.isChecked()) {
            outputFlags |= SftBleManager.RECORD_VALUE_OPTIONS.Peak_Width;
          }

          if (binding.kgfCheckBox.isChecked()) {
            outputFlags |= SftBleManager.RECORD_VALUE_OPTIONS.KGF;
          }

          welBleManager.setSelectedRecordedValues(outputFlags);

          // Dropping focus runs the fields' focus listeners, which parse and clamp any typed text
          // into the LiveData before the limits are read below; without this, an edit still being
          // typed would not be written.
          binding.minimumForce.clearFocus();
          binding.maximumForce.clearFocus();

          // write g-force levels
          Float minimum = mDeviceConfigViewModel.getMinimumGForce().getValue();
          Float maximum = mDeviceConfigViewModel.getMaximumGForce().getValue();

          if (minimum != null && maximum != null) {
            // The device takes whole g-force values, so for example 12.6 is sent as 13, including
            // values entered in kgf.
            welBleManager.writeMinimumGForce(Math.round(minimum));
            welBleManager.writeMaximumGForce(Math.round(maximum));
          }

          // Shown as soon as the write calls return, without waiting for any reply from the
          // device.
          Toast.makeText(getContext(), "Config Applied", Toast.LENGTH_LONG).show();
        }
      }
    });

    // Registration must come before the binding below, so replies to the reads started in
    // onServiceConnected are not missed.
    EventBus.getDefault().register(this);

    // The flags are 0, not BIND_AUTO_CREATE, so the connection only comes up if ConnectService is
    // already running.
    getContext().bindService(new Intent(getContext(), ConnectService.class), mConnection, 0);

    // Set up DFU button
    binding.dfuButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Read at click time; updateUi shows this button's row only when the stored event is
        // UPDATE_READY.
        DfuUpdateStatusEvent dfuUpdateStatusEvent = mDeviceConfigViewModel.getDfuUpdateStatusEvent();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Add the buttons
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // User confirmed the update

            ((SftBleManager) welconnect.getWelBleManager()).writeStartDfu();

            WelDfu welDfu = new WelDfu(getContext());
            // The update is started against the device address after WelDfu.IncrementMacAddress,
            // using the firmware URI from the stored update.
            welDfu.StartDfu(WelDfu.IncrementMacAddress(welconnect.getWelBleManager().getBluetoothDevice().getAddress()), "SFT DFU", dfuUpdateStatusEvent.getUpdate().getUri());

            // Leaves this screen once the update has started.
            navController.popBackStack();
          }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // User cancelled the dialog
          }
        });
        // Set other dialog properties
        builder.setMessage(dfuUpdateStatusEvent.getUpdate().getDescription());
        // Create the AlertDialog
        AlertDialog alertDialog = builder.create();

        alertDialog.show();
      }
    });

    // Renders the minimum in the current unit: kgf with two decimals, g-force with one, both in
    // the current locale.
    mDeviceConfigViewModel.getMinimumGForce().observe(getViewLifecycleOwner(), new Observer<Float>() {
      @Override
      public void onChanged(Float newMinimumValue) {

        String minimumString;
        if (binding.kgfCheckBox.isChecked()) {
          float minimumKgf = SftBleManager.gforceToKgf(newMinimumValue);
          minimumString = String.format(Util.getCurrentLocale(getContext()), "%.2f", minimumKgf);
        } else {
          minimumString = String.format(Util.getCurrentLocale(getContext()), "%.1f", newMinimumValue);

        }
        // The text is only replaced when it differs, so re-rendering an unchanged value leaves the
        // field as the user sees it.
        if (!binding.minimumForce.getText().toString().equals(minimumString)) {
          binding.minimumForce.setText(minimumString);
        }
      }
    });

    binding.minimumForce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus commits the typed value; gaining focus does nothing.
        if (hasFocus) {
          return;
        }
        // Typed text is in the displayed unit, so kgf is converted back to g-force before
        // clamping. The observer writes it in the device locale, so it is read in that locale.
        float newMinimumValue;
        try {
          // Parsed in the same locale the observer formats with, so in a locale using a decimal
          // comma "2,50" reads as 2.5.
          newMinimumValue = NumberFormat.getNumberInstance(Util.getCurrentLocale(getContext())).parse(binding.minimumForce.getText().toString()).floatValue();
        } catch (ParseException e) {
          // Text that is no number, such as an empty field, keeps the stored minimum.
          return;
        }
        if (binding.kgfCheckBox.isChecked()) {
          newMinimumValue = SftBleManager.kgfTogforce(newMinimumValue);
        }

        // The clamped value is set even when it equals the stored one, so the observer puts the
        // allowed value back in the field, for example a typed minimum above the maximum is
        // replaced.
        setMinimumForce(newMinimumValue);
      }
    });

    binding.minimumForceIncrementButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MutableLiveData<Float> minimumLiveData = mDeviceConfigViewModel.getMinimumGForce();

        if (minimumLiveData.getValue() == null) {
          return;
        }

        // The step is always one g-force, even while kgf is shown.
        setMinimumForce(minimumLiveData.getValue() + G_FORCE_STEP_SIZE);
      }
    });

    binding.minimumForceDecrementButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MutableLiveData<Float> minimumLiveData = mDeviceConfigViewModel.getMinimumGForce();

        if (minimumLiveData.getValue() == null) {
          return;
        }

        setMinimumForce(minimumLiveData.getValue() - G_FORCE_STEP_SIZE);
      }
    });

    mDeviceConfigViewModel.getMaximumGForce().observe(getViewLifecycleOwner(), new Observer<Float>() {
      @Override
      public void onChanged(Float newMaximumValue) {
        String maximumString;
        if (binding.kgfCheckBox.isChecked()) {
          float maximumKgf = SftBleManager.gforceToKgf(newMaximumValue);
          maximumString = String.format(Util.getCurrentLocale(getContext()), "%.2f", maximumKgf);
        } else {
          maximumString = String.format(Util.getCurrentLocale(getContext()), "%.1f", newMaximumValue);
        }

        if (!binding.maximumForce.getText().toString().equals(maximumString)) {
          binding.maximumForce.setText(maximumString);
        }
      }
    });

    binding.maximumForce.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Mirrors the minimum field: parse in the locale, convert from kgf if shown, then clamp.
        if (!hasFocus) {
          float newMaximumValue;
          try {
            newMaximumValue = NumberFormat.getNumberInstance(Util.getCurrentLocale(getContext())).parse(binding.maximumForce.getText().toString()).floatValue();
          } catch (ParseException e) {
            // Text that is no number, such as an empty field, keeps the stored maximum.
            return;
          }
          if (binding.kgfCheckBox.isChecked()) {
            newMaximumValue = SftBleManager.kgfTogforce(newMaximumValue);
          }

          setMaximumForce(newMaximumValue);
        }
      }
    });

    binding.maximumForceIncrementButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MutableLiveData<Float> maximumLiveData = mDeviceConfigViewModel.getMaximumGForce();

        if (maximumLiveData.getValue() == null) {
          return;
        }

        setMaximumForce(maximumLiveData.getValue() + G_FORCE_STEP_SIZE);
      }
    });

    binding.maximumForceDecrementButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MutableLiveData<Float> maximumLiveData = mDeviceConfigViewModel.getMaximumGForce();

        if (maximumLiveData.getValue() == null) {
          return;
        }

        setMaximumForce(maximumLiveData.getValue() - G_FORCE_STEP_SIZE);
      }
    });

    // Set up the recheck button
    binding.recheckButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the test screen, where the device can be checked again.
        navController.navigate(R.id.action_DeviceConfigFragment_to_sftTestFragment);
      }
    });

    binding.macAddressTextView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // A long press copies the displayed MAC address to the clipboard.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("MAC Address", binding.macAddressTextView.getText());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
        return true;
      }
    });
    // Colours the dates and the update row from whatever the view model already holds, as on a
    // rebuilt view.
    updateUi();
  }

  /**
   * Redraws the check date, calibration date and firmware update row from the view model; it is
   * called after date replies, after update events and at view creation.
   */
  private void updateUi() {
    binding.deviceConfigCheckDateTextView.setText(mDeviceConfigViewModel.getDeviceCheckDate());
    // Uses the default locale; the check date only counts as today when its text equals today's
    // date in this exact pattern, zero padding included.
    SimpleDateFormat originalFormat = new SimpleDateFormat("dd/MM/yy");

    String todaysDate = originalFormat.format(new Date());
    if (mDeviceConfigViewModel.getDeviceCheckDate().equals(todaysDate)) {
      // Checked today, show the recheck button in green
      binding.deviceConfigCheckDateTextView.setTextColor(Color.WHITE);
      binding.deviceConfigCheckDateTextView.setBackgroundColor(Color.BLACK);
      binding.recheckButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.wel_green_500));
    } else {
      binding.deviceConfigCheckDateTextView.setTextColor(Color.WHITE);
      binding.deviceConfigCheckDateTextView.setBackgroundColor(Color.RED);
      binding.recheckButton.setBackgroundColor(Color.RED);
    }

    binding.deviceConfigCalibrationDateTextView.setText(mDeviceConfigViewModel.getDeviceCalibrationDate());
    try {
      // Text that does not parse, such as an empty value before the date is read, falls to the
      // catch below and gets the same black background as a valid date.
      Date calibratedDate = originalFormat.parse(mDeviceConfigViewModel.getDeviceCalibrationDate());
      Calendar c = Calendar.getInstance();

      c.setTime(calibratedDate);
      // Adds 365 days rather than one calendar year, so across a leap day the expiry falls one day
      // earlier than the same date next year.
      c.add(Calendar.DATE, 365);
      Date calibrationExpieryDate = c.getTime();

      if (calibrationExpieryDate.compareTo(new Date()) > 0) {
        // Calibrated in the last 12 months
        binding.deviceConfigCalibrationDateTextView.setTextColor(Color.WHITE);
        binding.deviceConfigCalibrationDateTextView.setBackgroundColor(Color.BLACK);
      } else {
        // Calibration is expired
        binding.deviceConfigCalibrationDateTextView.setTextColor(Color.WHITE);
        binding.deviceConfigCalibrationDateTextView.setBackgroundColor(Color.RED);
      }
    } catch (Exception err) {
      binding.deviceConfigCalibrationDateTextView.setTextColor(Color.WHITE);
      binding.deviceConfigCalibrationDateTextView.setBackgroundColor(Color.BLACK);
    }

    DfuUpdateStatusEvent dfuUpdateStatusEvent = mDeviceConfigViewModel.getDfuUpdateStatusEvent();

    // With no update event yet, the row keeps whatever visibility it already has.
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
    // Stored in the view model so the row survives a view rebuild and the update dialog can read
    // it later.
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
    // Matches the registration in onViewCreated, so later events no longer reach a destroyed
    // binding.
    EventBus.getDefault().unregister(this);

    // Releases the binding made in onViewCreated.
    getContext().unbindService(mConnection);
  }
}
