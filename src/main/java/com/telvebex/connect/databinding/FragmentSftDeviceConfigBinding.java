/*
 * Binds the fragment_sft_device_config layout: a ScrollView root and 26 required child views.
 * These include several text views, an editable device name, minimum and maximum force fields each
 * with increment and decrement buttons, three check boxes and several action buttons. inflate
 * creates the view tree, and bind resolves every child by ID, in field order, before the private
 * constructor runs. Several IDs are snake_case while their fields are camelCase, so a failure
 * message names the resource, not the field.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentSftDeviceConfigBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Fields beginning with a capital letter match their IDs exactly, R.id.LicenseKeyLinearLayout
   * and R.id.LicenseKeyTextView, and references must keep that capitalisation.
   */
  @NonNull
  public final LinearLayout LicenseKeyLinearLayout;

  @NonNull
  public final TextView LicenseKeyTextView;

  @NonNull
  public final Button deviceConfigApplyConfigButton;

  @NonNull
  public final TextView deviceConfigBatteryTextView;

  @NonNull
  public final TextView deviceConfigCalibrationDateTextView;

  @NonNull
  public final TextView deviceConfigCheckDateTextView;

  @NonNull
  public final EditText deviceConfigDeviceName;

  @NonNull
  public final TextView deviceConfigFirmwareTextView;

  @NonNull
  public final TextView deviceConfigSnTextView;

  /**
   * From here on several fields come from snake_case IDs: dfuButton is bound from R.id.dfu_button
   * and dfuLinearLayout from R.id.dfu_linear_layout, so search the layout for the underscore form
   * when tracing these views.
   */
  @NonNull
  public final Button dfuButton;

  /**
   * Typed as LinearLayoutCompat, not the framework LinearLayout used by the other two layout
   * fields, so the element under dfu_linear_layout must be that class or a subclass.
   */
  @NonNull
  public final LinearLayoutCompat dfuLinearLayout;

  @NonNull
  public final CheckBox gForceCheckBox;

  @NonNull
  public final CheckBox kgfCheckBox;

  @NonNull
  public final TextView macAddressTextView;

  /**
   * maximumForce and minimumForce are EditText fields, each with its own increment and decrement
   * Button fields; nothing in this binding reads, steps or checks their text.
   */
  @NonNull
  public final EditText maximumForce;

  @NonNull
  public final Button maximumForceDecrementButton;

  @NonNull
  public final Button maximumForceIncrementButton;

  @NonNull
  public final TextView maximumTextView;

  @NonNull
  public final EditText minimumForce;

  @NonNull
  public final Button minimumForceDecrementButton;

  @NonNull
  public final Button minimumForceIncrementButton;

  @NonNull
  public final TextView minimumTextView;

  @NonNull
  public final LinearLayout outputTypeLinearLayout;

  @NonNull
  public final CheckBox peakWidthCheckBox;

  @NonNull
  public final Button recheckButton;

  @NonNull
  public final TextView updateFirmwareTextView;

  /**
   * Takes 27 views by position in field order. Many share a type, including ten TextView
   * parameters, so two swapped arguments would still compile but bind the wrong views. Keep bind's
   * call in step with this list.
   */
  private FragmentSftDeviceConfigBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout LicenseKeyLinearLayout, @NonNull TextView LicenseKeyTextView,
      @NonNull Button deviceConfigApplyConfigButton, @NonNull TextView deviceConfigBatteryTextView,
      @NonNull TextView deviceConfigCalibrationDateTextView,
      @NonNull TextView deviceConfigCheckDateTextView, @NonNull EditText deviceConfigDeviceName,
      @NonNull TextView deviceConfigFirmwareTextView, @NonNull TextView deviceConfigSnTextView,
      @NonNull Button dfuButton, @NonNull LinearLayoutCompat dfuLinearLayout,
      @NonNull CheckBox gForceCheckBox, @NonNull CheckBox kgfCheckBox,
      @NonNull TextView macAddressTextView, @NonNull EditText maximumForce,
      @NonNull Button maximumForceDecrementButton, @NonNull Button maximumForceIncrementButton,
      @NonNull TextView maximumTextView, @NonNull EditText minimumForce,
      @NonNull Button minimumForceDecrementButton, @NonNull Button minimumForceIncrementButton,
      @NonNull TextView minimumTextView, @NonNull LinearLayout outputTypeLinearLayout,
      @NonNull CheckBox peakWidthCheckBox, @NonNull Button recheckButton,
      @NonNull TextView updateFirmwareTextView) {
    this.rootView = rootView;
    this.LicenseKeyLinearLayout = LicenseKeyLinearLayout;
    this.LicenseKeyTextView = LicenseKeyTextView;
    this.deviceConfigApplyConfigButton = deviceConfigApplyConfigButton;
    this.deviceConfigBatteryTextView = deviceConfigBatteryTextView;
    this.deviceConfigCalibrationDateTextView = deviceConfigCalibrationDateTextView;
    this.deviceConfigCheckDateTextView = deviceConfigCheckDateTextView;
    this.deviceConfigDeviceName = deviceConfigDeviceName;
    this.deviceConfigFirmwareTextView = deviceConfigFirmwareTextView;
    this.deviceConfigSnTextView = deviceConfigSnTextView;
    this.dfuButton = dfuButton;
    this.dfuLinearLayout = dfuLinearLayout;
    this.gForceCheckBox = gForceCheckBox;
    this.kgfCheckBox = kgfCheckBox;
    this.macAddressTextView = macAddressTextView;
    this.maximumForce = maximumForce;
    this.maximumForceDecrementButton = maximumForceDecrementButton;
    this.maximumForceIncrementButton = maximumForceIncrementButton;
    this.maximumTextView = maximumTextView;
    this.minimumForce = minimumForce;
    this.minimumForceDecrementButton = minimumForceDecrementButton;
    this.minimumForceIncrementButton = minimumForceIncrementButton;
    this.minimumTextView = minimumTextView;
    this.outputTypeLinearLayout = outputTypeLinearLayout;
    this.peakWidthCheckBox = peakWidthCheckBox;
    this.recheckButton = recheckButton;
    this.updateFirmwareTextView = updateFirmwareTextView;
  }

  /**
   * Returns the same ScrollView that bind cast from its argument.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout_ attributes on the root are not applied until the caller adds
   * the root to a container.
   */
  @NonNull
  public static FragmentSftDeviceConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSftDeviceConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; with true, inflate would
    // return parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_sft_device_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Makes 26 lookups and leaves the view tree unchanged, so binding the same root twice yields two
   * objects referencing the same views.
   */
  @NonNull
  public static FragmentSftDeviceConfigBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one's ID is reported.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the view that was
    // missing.
    missingId: {
      id = R.id.LicenseKeyLinearLayout;
      LinearLayout LicenseKeyLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (LicenseKeyLinearLayout == null) {
        break missingId;
      }

      id = R.id.LicenseKeyTextView;
      TextView LicenseKeyTextView = ViewBindings.findChildViewById(rootView, id);
      if (LicenseKeyTextView == null) {
        break missingId;
      }

      id = R.id.deviceConfigApplyConfigButton;
      Button deviceConfigApplyConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigApplyConfigButton == null) {
        break missingId;
      }

      id = R.id.deviceConfigBatteryTextView;
      TextView deviceConfigBatteryTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigBatteryTextView == null) {
        break missingId;
      }

      id = R.id.deviceConfigCalibrationDateTextView;
      TextView deviceConfigCalibrationDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigCalibrationDateTextView == null) {
        break missingId;
      }

      id = R.id.deviceConfigCheckDateTextView;
      TextView deviceConfigCheckDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigCheckDateTextView == null) {
        break missingId;
      }

      id = R.id.deviceConfigDeviceName;
      EditText deviceConfigDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigDeviceName == null) {
        break missingId;
      }

      id = R.id.deviceConfigFirmwareTextView;
      TextView deviceConfigFirmwareTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigFirmwareTextView == null) {
        break missingId;
      }

      id = R.id.deviceConfigSnTextView;
      TextView deviceConfigSnTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigSnTextView == null) {
        break missingId;
      }

      // Example of the naming mismatch: if the button is absent, id holds R.id.dfu_button and the
      // message ends in id/dfu_button, though the field is dfuButton.
      id = R.id.dfu_button;
      Button dfuButton = ViewBindings.findChildViewById(rootView, id);
      if (dfuButton == null) {
        break missingId;
      }

      id = R.id.dfu_linear_layout;
      LinearLayoutCompat dfuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dfuLinearLayout == null) {
        break missingId;
      }

      // The three CheckBox fields, from g_force_check_box, kgf_check_box and peak_width_check_box,
      // are held independently; this binding imposes no grouping or exclusion among them.
      id = R.id.g_force_check_box;
      CheckBox gForceCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (gForceCheckBox == null) {
        break missingId;
      }

      id = R.id.kgf_check_box;
      CheckBox kgfCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (kgfCheckBox == null) {
        break missingId;
      }

      id = R.id.macAddressTextView;
      TextView macAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (macAddressTextView == null) {
        break missingId;
      }

      // Maximum is resolved before minimum, so when both force fields are missing only
      // maximum_force is reported; once it exists, the next bind reports minimum_force.
      id = R.id.maximum_force;
      EditText maximumForce = ViewBindings.findChildViewById(rootView, id);
      if (maximumForce == null) {
        break missingId;
      }

      id = R.id.maximum_force_decrement_button;
      Button maximumForceDecrementButton = ViewBindings.findChildViewById(rootView, id);
      if (maximumForceDecrementButton == null) {
        break missingId;
      }

      id = R.id.maximum_force_increment_button;
      Button maximumForceIncrementButton = ViewBindings.findChildViewById(rootView, id);
      if (maximumForceIncrementButton == null) {
        break missingId;
      }

      id = R.id.maximum_text_view;
      TextView maximumTextView = ViewBindings.findChildViewById(rootView, id);
      if (maximumTextView == null) {
        break missingId;
      }

      id = R.id.minimum_force;
      EditText minimumForce = ViewBindings.findChildViewById(rootView, id);
      if (minimumForce == null) {
        break missingId;
      }

      id = R.id.minimum_force_decrement_button;
      Button minimumForceDecrementButton = ViewBindings.findChildViewById(rootView, id);
      if (minimumForceDecrementButton == null) {
        break missingId;
      }

      id = R.id.minimum_force_increment_button;
      Button minimumForceIncrementButton = ViewBindings.findChildViewById(rootView, id);
      if (minimumForceIncrementButton == null) {
        break missingId;
      }

      id = R.id.minimum_text_view;
      TextView minimumTextView = ViewBindings.findChildViewById(rootView, id);
      if (minimumTextView == null) {
        break missingId;
      }

      id = R.id.output_type_linear_layout;
      LinearLayout outputTypeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (outputTypeLinearLayout == null) {
        break missingId;
      }

      id = R.id.peak_width_check_box;
      CheckBox peakWidthCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (peakWidthCheckBox == null) {
        break missingId;
      }

      id = R.id.recheckButton;
      Button recheckButton = ViewBindings.findChildViewById(rootView, id);
      if (recheckButton == null) {
        break missingId;
      }

      id = R.id.updateFirmwareTextView;
      TextView updateFirmwareTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateFirmwareTextView == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeed; a root of another type throws ClassCastException
      // from this cast, not the NullPointerException below.
      return new FragmentSftDeviceConfigBinding((ScrollView) rootView, LicenseKeyLinearLayout,
          LicenseKeyTextView, deviceConfigApplyConfigButton, deviceConfigBatteryTextView,
          deviceConfigCalibrationDateTextView, deviceConfigCheckDateTextView,
          deviceConfigDeviceName, deviceConfigFirmwareTextView, deviceConfigSnTextView, dfuButton,
          dfuLinearLayout, gForceCheckBox, kgfCheckBox, macAddressTextView, maximumForce,
          maximumForceDecrementButton, maximumForceIncrementButton, maximumTextView, minimumForce,
          minimumForceDecrementButton, minimumForceIncrementButton, minimumTextView,
          outputTypeLinearLayout, peakWidthCheckBox, recheckButton, updateFirmwareTextView);
    }
    // A view that exists but has a different type from its field fails with ClassCastException at
    // its assignment above; only an absent view reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
