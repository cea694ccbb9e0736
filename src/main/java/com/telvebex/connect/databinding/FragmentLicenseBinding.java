/*
 * Gives typed access to the RecyclerView and the scan button of the fragment_license layout.
 * inflate builds the view tree and hands its root to bind. bind looks up both views by ID under
 * that root and creates the binding only when both are found; otherwise it throws with the name of
 * the missing ID.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentLicenseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView licenseRecyclerView;

  @NonNull
  public final Button scanLicenseButton;

  private FragmentLicenseBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView licenseRecyclerView, @NonNull Button scanLicenseButton) {
    this.rootView = rootView;
    this.licenseRecyclerView = licenseRecyclerView;
    this.scanLicenseButton = scanLicenseButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and its root's layout_ attributes get no
    // container parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLicenseBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing ID is reported.
    int id;
    // The lookup order is fixed: licenseRecyclerView is tried before scanLicenseButton, so when
    // both are absent only the first is named.
    missingId: {
      id = R.id.licenseRecyclerView;
      RecyclerView licenseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (licenseRecyclerView == null) {
        break missingId;
      }

      id = R.id.scanLicenseButton;
      Button scanLicenseButton = ViewBindings.findChildViewById(rootView, id);
      if (scanLicenseButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of another type passes both lookups and then fails
      // this cast with ClassCastException.
      return new FragmentLicenseBinding((LinearLayout) rootView, licenseRecyclerView,
          scanLicenseButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
