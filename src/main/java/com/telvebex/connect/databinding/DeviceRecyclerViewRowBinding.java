/*
 * Binds the views of one device row layout: inflate builds R.layout.device_recycler_view_row and
 * hands its root to bind, which looks up four required child views by id and stores them with the
 * root in final fields. Callers keep the returned object and read its public fields instead of
 * calling findViewById themselves. If any of the four views is absent, bind throws a
 * NullPointerException naming the first missing id, so a layout edit that drops or renames one of
 * these ids fails as soon as a row is bound.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class DeviceRecyclerViewRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceImageView;

  @NonNull
  public final TextView deviceNameTextView;

  @NonNull
  public final Button deviceRecyclerViewRowConnectButton;

  @NonNull
  public final ImageView rssiImageView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private DeviceRecyclerViewRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceImageView, @NonNull TextView deviceNameTextView,
      @NonNull Button deviceRecyclerViewRowConnectButton, @NonNull ImageView rssiImageView) {
    this.rootView = rootView;
    this.deviceImageView = deviceImageView;
    this.deviceNameTextView = deviceNameTextView;
    this.deviceRecyclerViewRowConnectButton = deviceRecyclerViewRowConnectButton;
    this.rssiImageView = rssiImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceRecyclerViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with parent but without attaching, so the inflater can build layout
   * parameters from parent and still return the layout's own root, which bind needs; addView then
   * attaches that root. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static DeviceRecyclerViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_recycler_view_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceRecyclerViewRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    // Each id is assigned before its lookup, so a break leaves id holding the view that was not
    // found. The checks run in field order, so with two views missing only the first is reported.
    missingId: {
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

      id = R.id.deviceRecyclerViewRowConnectButton;
      Button deviceRecyclerViewRowConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecyclerViewRowConnectButton == null) {
        break missingId;
      }

      id = R.id.rssiImageView;
      ImageView rssiImageView = ViewBindings.findChildViewById(rootView, id);
      if (rssiImageView == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root class makes this cast throw
      // ClassCastException.
      return new DeviceRecyclerViewRowBinding((LinearLayout) rootView, deviceImageView,
          deviceNameTextView, deviceRecyclerViewRowConnectButton, rssiImageView);
    }
    // getResourceName turns the numeric id into a readable package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
