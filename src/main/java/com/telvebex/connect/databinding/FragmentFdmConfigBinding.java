/*
 * Binds the device configuration layout, which has a ConstraintLayout root: inflate builds
 * R.layout.fragment_fdm_config and hands the root to bind. bind resolves eleven required views by
 * id: six text views, an edit text, two buttons, a nested layout and two DecimalPicker views. It
 * stores them in final public fields for the caller. The lookups run in a fixed order, and the
 * first one that finds nothing stops bind with a NullPointerException naming that id. The binding
 * sets no values or listeners; reading and writing the pickers, the name field and the buttons is
 * left to the caller.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;
import com.telvebex.connect.utility.DecimalPicker;

public final class FragmentFdmConfigBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView batteryTextView;

  @NonNull
  public final EditText deviceNameEditText;

  @NonNull
  public final Button dfuButton;

  @NonNull
  public final LinearLayoutCompat dfuLinearLayout;

  @NonNull
  public final TextView firmwareTextView;

  @NonNull
  public final TextView macAddressTextView;

  /**
   * DecimalPicker is the project's own view class. The layout must declare both picker ids with
   * that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DecimalPicker maximumDecimalPicker;

  @NonNull
  public final DecimalPicker minimumDecimalPicker;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView serialNumberTextView;

  @NonNull
  public final TextView updateFirmwareTextView;

  /**
   * Private, so instances come only from bind, after all eleven views have been found.
   */
  private FragmentFdmConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView batteryTextView, @NonNull EditText deviceNameEditText,
      @NonNull Button dfuButton, @NonNull LinearLayoutCompat dfuLinearLayout,
      @NonNull TextView firmwareTextView, @NonNull TextView macAddressTextView,
      @NonNull DecimalPicker maximumDecimalPicker, @NonNull DecimalPicker minimumDecimalPicker,
      @NonNull Button saveButton, @NonNull TextView serialNumberTextView,
      @NonNull TextView updateFirmwareTextView) {
    this.rootView = rootView;
    this.batteryTextView = batteryTextView;
    this.deviceNameEditText = deviceNameEditText;
    this.dfuButton = dfuButton;
    this.dfuLinearLayout = dfuLinearLayout;
    this.firmwareTextView = firmwareTextView;
    this.macAddressTextView = macAddressTextView;
    this.maximumDecimalPicker = maximumDecimalPicker;
    this.minimumDecimalPicker = minimumDecimalPicker;
    this.saveButton = saveButton;
    this.serialNumberTextView = serialNumberTextView;
    this.updateFirmwareTextView = updateFirmwareTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFdmConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent without attaching, so it gets layout parameters but the
   * returned view is still the layout's own root, as bind expects. With attachToParent true,
   * parent must be non-null.
   */
  @NonNull
  public static FragmentFdmConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fdm_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFdmConfigBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    // Each id is stored before its lookup, so a break leaves id holding the view that was not
    // found; if several are missing, only the first in this order is reported.
    missingId: {
      id = R.id.batteryTextView;
      TextView batteryTextView = ViewBindings.findChildViewById(rootView, id);
      if (batteryTextView == null) {
        break missingId;
      }

      id = R.id.deviceNameEditText;
      EditText deviceNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameEditText == null) {
        break missingId;
      }

      // dfu_button and dfu_linear_layout are underscore ids, unlike the camelCase ids around them,
      // so the field names differ from the names used in the layout.
      id = R.id.dfu_button;
      Button dfuButton = ViewBindings.findChildViewById(rootView, id);
      if (dfuButton == null) {
        break missingId;
      }

      // The same id also appears in the device screen's binding. Each lookup is scoped to its own
      // rootView, so the two layouts do not interfere.
      id = R.id.dfu_linear_layout;
      LinearLayoutCompat dfuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dfuLinearLayout == null) {
        break missingId;
      }

      id = R.id.firmwareTextView;
      TextView firmwareTextView = ViewBindings.findChildViewById(rootView, id);
      if (firmwareTextView == null) {
        break missingId;
      }

      id = R.id.macAddressTextView;
      TextView macAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (macAddressTextView == null) {
        break missingId;
      }

      id = R.id.maximumDecimalPicker;
      DecimalPicker maximumDecimalPicker = ViewBindings.findChildViewById(rootView, id);
      if (maximumDecimalPicker == null) {
        break missingId;
      }

      id = R.id.minimumDecimalPicker;
      DecimalPicker minimumDecimalPicker = ViewBindings.findChildViewById(rootView, id);
      if (minimumDecimalPicker == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.serialNumberTextView;
      TextView serialNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberTextView == null) {
        break missingId;
      }

      id = R.id.updateFirmwareTextView;
      TextView updateFirmwareTextView = ViewBindings.findChildViewById(rootView, id);
      if (updateFirmwareTextView == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Several share a type (six
      // TextViews, two Buttons, two DecimalPickers), so swapping minimumDecimalPicker and
      // maximumDecimalPicker, for instance, would still compile yet reverse the two fields.
      return new FragmentFdmConfigBinding((ConstraintLayout) rootView, batteryTextView,
          deviceNameEditText, dfuButton, dfuLinearLayout, firmwareTextView, macAddressTextView,
          maximumDecimalPicker, minimumDecimalPicker, saveButton, serialNumberTextView,
          updateFirmwareTextView);
    }
    // getResourceName yields the package:id/name form of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
