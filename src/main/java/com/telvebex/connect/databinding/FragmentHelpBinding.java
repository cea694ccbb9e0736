/*
 * Gives typed access to the two buttons of the fragment_help layout, found by ID under a
 * LinearLayout root. inflate creates the layout and hands its root to bind, which returns a
 * binding only when both buttons exist and otherwise throws naming the missing ID.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button viewSftManualButton;

  @NonNull
  public final Button viewWelConnectManualButton;

  private FragmentHelpBinding(@NonNull LinearLayout rootView,
      @NonNull Button viewSftManualButton, @NonNull Button viewWelConnectManualButton) {
    this.rootView = rootView;
    this.viewSftManualButton = viewSftManualButton;
    this.viewWelConnectManualButton = viewWelConnectManualButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    // Attaching is done here rather than by the inflater so that bind receives the inflated root,
    // not the parent; a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing ID is reported.
    int id;
    // If both buttons are missing, only viewSftManualButton is named, because it is checked first.
    missingId: {
      id = R.id.viewSftManualButton;
      Button viewSftManualButton = ViewBindings.findChildViewById(rootView, id);
      if (viewSftManualButton == null) {
        break missingId;
      }

      id = R.id.viewWelConnectManualButton;
      Button viewWelConnectManualButton = ViewBindings.findChildViewById(rootView, id);
      if (viewWelConnectManualButton == null) {
        break missingId;
      }

      return new FragmentHelpBinding((LinearLayout) rootView, viewSftManualButton,
          viewWelConnectManualButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example
    // "com.telvebex.connect:id/viewWelConnectManualButton", and bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
