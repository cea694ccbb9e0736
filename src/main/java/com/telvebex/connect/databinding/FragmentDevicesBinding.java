/*
 * Binds the device screen layout: inflate builds R.layout.fragment_devices and passes its root to
 * bind, which resolves sixteen required child views by id and keeps them, with the root, in final
 * public fields. These include buttons, image and text views, two progress bars, a RecyclerView
 * and several nested layouts. The binding only holds references: it sets no listeners, text or
 * adapters, so the caller wires behaviour through the fields after inflating. bind checks the ids
 * one by one in a fixed order and stops at the first absent one, throwing a NullPointerException
 * that carries that id's resource name.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentDevicesBinding implements ViewBinding {
  /**
   * Root of the inflated layout, private so that callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView batteryPercentageImageView;

  @NonNull
  public final Button configButton;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final LinearLayout connectedDeviceLinearLayout;

  @NonNull
  public final ProgressBar connectionStatusProgressBar;

  @NonNull
  public final ImageView deviceImageView;

  @NonNull
  public final TextView deviceNameTextView;

  /**
   * Only the view reference is stored here; no adapter or layout manager is set by this class.
   */
  @NonNull
  public final RecyclerView deviceRecyclerView;

  @NonNull
  public final LinearLayoutCompat dfuLinearLayout;

  @NonNull
  public final TextView dfuMessageTextView;

  @NonNull
  public final ProgressBar dfuProgressBar;

  @NonNull
  public final AppCompatButton messageButton;

  @NonNull
  public final LinearLayoutCompat messageLinearLayout;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final ImageView rssiImageView;

  @NonNull
  public final Button startSessionButton;

  /**
   * Private, so instances come only from bind, after every view has been found and none is null.
   */
  private FragmentDevicesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView batteryPercentageImageView, @NonNull Button configButton,
      @NonNull Button connectButton, @NonNull LinearLayout connectedDeviceLinearLayout,
      @NonNull ProgressBar connectionStatusProgressBar, @NonNull ImageView deviceImageView,
      @NonNull TextView deviceNameTextView, @NonNull RecyclerView deviceRecyclerView,
      @NonNull LinearLayoutCompat dfuLinearLayout, @NonNull TextView dfuMessageTextView,
      @NonNull ProgressBar dfuProgressBar, @NonNull AppCompatButton messageButton,
      @NonNull LinearLayoutCompat messageLinearLayout, @NonNull TextView messageTextView,
      @NonNull ImageView rssiImageView, @NonNull Button startSessionButton) {
    this.rootView = rootView;
    this.batteryPercentageImageView = batteryPercentageImageView;
    this.configButton = configButton;
    this.connectButton = connectButton;
    this.connectedDeviceLinearLayout = connectedDeviceLinearLayout;
    this.connectionStatusProgressBar = connectionStatusProgressBar;
    this.deviceImageView = deviceImageView;
    this.deviceNameTextView = deviceNameTextView;
    this.deviceRecyclerView = deviceRecyclerView;
    this.dfuLinearLayout = dfuLinearLayout;
    this.dfuMessageTextView = dfuMessageTextView;
    this.dfuProgressBar = dfuProgressBar;
    this.messageButton = messageButton;
    this.messageLinearLayout = messageLinearLayout;
    this.messageTextView = messageTextView;
    this.rssiImageView = rssiImageView;
    this.startSessionButton = startSessionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent without attaching, so layout parameters come from parent
   * while the returned view is still the layout's own root, which bind requires; addView attaches
   * it afterwards. With attachToParent true, parent must be non-null.
   */
  @NonNull
  public static FragmentDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    // id is set before each lookup, so breaking out of this block leaves it holding the id that
    // was not found; only the first missing view in this order is reported.
    missingId: {
      id = R.id.batteryPercentageImageView;
      // The lookup's generic result is cast when it is assigned, so each local's declared type
      // must match the class the layout uses for that id, or this line throws ClassCastException.
      ImageView batteryPercentageImageView = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercentageImageView == null) {
        break missingId;
      }

      id = R.id.configButton;
      Button configButton = ViewBindings.findChildViewById(rootView, id);
      if (configButton == null) {
        break missingId;
      }

      id = R.id.connectButton;
      Button connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connectedDeviceLinearLayout;
      LinearLayout connectedDeviceLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectedDeviceLinearLayout == null) {
        break missingId;
      }

      id = R.id.connectionStatusProgressBar;
      ProgressBar connectionStatusProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (connectionStatusProgressBar == null) {
        break missingId;
      }

      id = R.id.deviceImageView;
      ImageView deviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (deviceImageView == null) {
        break missingId;
      }

      id = R.id.deviceNameTextView;
      TextView deviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTextView == null) {
        break missingId;
      }

      id = R.id.deviceRecyclerView;
      RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecyclerView == null) {
        break missingId;
      }

      // The three dfu ids are written with underscores while their fields are camelCase, so
      // searching the layout for the field name will not find them.
      id = R.id.dfu_linear_layout;
      LinearLayoutCompat dfuLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dfuLinearLayout == null) {
        break missingId;
      }

      id = R.id.dfu_message_text_view;
      TextView dfuMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (dfuMessageTextView == null) {
        break missingId;
      }

      id = R.id.dfu_progress_bar;
      ProgressBar dfuProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dfuProgressBar == null) {
        break missingId;
      }

      id = R.id.messageButton;
      AppCompatButton messageButton = ViewBindings.findChildViewById(rootView, id);
      if (messageButton == null) {
        break missingId;
      }

      id = R.id.messageLinearLayout;
      LinearLayoutCompat messageLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLinearLayout == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.rssiImageView;
      ImageView rssiImageView = ViewBindings.findChildViewById(rootView, id);
      if (rssiImageView == null) {
        break missingId;
      }

      id = R.id.startSessionButton;
      Button startSessionButton = ViewBindings.findChildViewById(rootView, id);
      if (startSessionButton == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (three
      // Buttons, three ImageViews, three TextViews, two ProgressBars), so swapping two of the same
      // type would still compile yet bind the wrong view to a field.
      return new FragmentDevicesBinding((LinearLayout) rootView, batteryPercentageImageView,
          configButton, connectButton, connectedDeviceLinearLayout, connectionStatusProgressBar,
          deviceImageView, deviceNameTextView, deviceRecyclerView, dfuLinearLayout,
          dfuMessageTextView, dfuProgressBar, messageButton, messageLinearLayout, messageTextView,
          rssiImageView, startSessionButton);
    }
    // getResourceName gives the package:id/name form of the missing id, which is easier to trace
    // in a layout file than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, which keeps its @NonNull return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
