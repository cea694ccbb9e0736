/*
 * Wraps a single license-key row: a LinearLayout root from R.layout.license_key_row with one
 * required TextView. inflate creates the row and passes it to bind. bind either returns a binding
 * with the TextView found or throws a NullPointerException naming the id.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class LicenseKeyRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView licenseKeyTextView;

  private LicenseKeyRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView licenseKeyTextView) {
    this.rootView = rootView;
    this.licenseKeyTextView = licenseKeyTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicenseKeyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicenseKeyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout parameters, so a row created for a list can
    // get sizing from its container without being attached here.
    View root = inflater.inflate(R.layout.license_key_row, parent, false);
    // attachToParent set to true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicenseKeyRowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.licenseKeyTextView;
      TextView licenseKeyTextView = ViewBindings.findChildViewById(rootView, id);
      if (licenseKeyTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException even though
      // the TextView was found.
      return new LicenseKeyRowBinding((LinearLayout) rootView, licenseKeyTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
