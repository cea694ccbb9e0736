/*
 * Binds the configuration layout that has a ScrollView as its root: inflate builds
 * R.layout.fragment_di_fluid_config and passes the root to bind. bind looks up three text views
 * and one button by id and stores them in final public fields. If any of them is missing, bind
 * throws a NullPointerException naming the first absent id. The binding sets no text and no
 * listeners; the caller fills the text views and handles the button through the fields.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentDiFluidConfigBinding implements ViewBinding {
  /**
   * The root is a ScrollView here, so getRoot returns that type rather than a LinearLayout or
   * ConstraintLayout.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView deviceConfigBatteryTextView;

  @NonNull
  public final TextView deviceFirmwareTextView;

  @NonNull
  public final Button diFluidZeroButton;

  @NonNull
  public final TextView macAddressTextView;

  /**
   * Private, so instances come only from bind once all four views are known to be non-null.
   */
  private FragmentDiFluidConfigBinding(@NonNull ScrollView rootView,
      @NonNull TextView deviceConfigBatteryTextView, @NonNull TextView deviceFirmwareTextView,
      @NonNull Button diFluidZeroButton, @NonNull TextView macAddressTextView) {
    this.rootView = rootView;
    this.deviceConfigBatteryTextView = deviceConfigBatteryTextView;
    this.deviceFirmwareTextView = deviceFirmwareTextView;
    this.diFluidZeroButton = diFluidZeroButton;
    this.macAddressTextView = macAddressTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiFluidConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with parent but not attached, so it receives layout parameters while the
   * returned view stays the layout's own root, which bind needs. With attachToParent true, parent
   * must be non-null.
   */
  @NonNull
  public static FragmentDiFluidConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_di_fluid_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiFluidConfigBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    // id is updated before every lookup, so a break leaves it set to the view that was not found,
    // and the code after this block reports exactly that id.
    missingId: {
      id = R.id.deviceConfigBatteryTextView;
      TextView deviceConfigBatteryTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConfigBatteryTextView == null) {
        break missingId;
      }

      id = R.id.deviceFirmwareTextView;
      TextView deviceFirmwareTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceFirmwareTextView == null) {
        break missingId;
      }

      id = R.id.diFluidZeroButton;
      Button diFluidZeroButton = ViewBindings.findChildViewById(rootView, id);
      if (diFluidZeroButton == null) {
        break missingId;
      }

      id = R.id.macAddressTextView;
      TextView macAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (macAddressTextView == null) {
        break missingId;
      }

      // The layout's root must be a ScrollView, or this cast throws ClassCastException.
      return new FragmentDiFluidConfigBinding((ScrollView) rootView, deviceConfigBatteryTextView,
          deviceFirmwareTextView, diFluidZeroButton, macAddressTextView);
    }
    // getResourceName converts the missing id to its package:id/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
