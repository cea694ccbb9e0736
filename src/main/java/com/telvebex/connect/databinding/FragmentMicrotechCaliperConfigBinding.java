/*
 * Binds the fragment_microtech_caliper_config layout: three text views, two edit texts and a save
 * button under a ConstraintLayout root. inflate creates the tree and passes its root to bind. bind
 * looks up all six views by ID, in field order, and builds the binding only if every lookup
 * succeeds; otherwise it throws and names the first absent ID. The binding holds only these view
 * references and has no other state.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentMicrotechCaliperConfigBinding implements ViewBinding {
  /**
   * The root type here is ConstraintLayout, so getRoot returns that type and bind casts the root
   * to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firmwareRevisionTextView;

  @NonNull
  public final TextView hardwareRevisionTextView;

  @NonNull
  public final TextView macAddress;

  @NonNull
  public final EditText maximumEditText;

  @NonNull
  public final EditText minimumEditText;

  @NonNull
  public final Button saveButton;

  /**
   * Private, so every instance comes from bind with all six views already found.
   */
  private FragmentMicrotechCaliperConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firmwareRevisionTextView, @NonNull TextView hardwareRevisionTextView,
      @NonNull TextView macAddress, @NonNull EditText maximumEditText,
      @NonNull EditText minimumEditText, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.firmwareRevisionTextView = firmwareRevisionTextView;
    this.hardwareRevisionTextView = hardwareRevisionTextView;
    this.macAddress = macAddress;
    this.maximumEditText = maximumEditText;
    this.minimumEditText = minimumEditText;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMicrotechCaliperConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMicrotechCaliperConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the new root rather than the parent. When a parent
    // is given, it still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_microtech_caliper_config, parent, false);
    // Attaching with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMicrotechCaliperConfigBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing ID is reported.
    int id;
    // For example, if minimumEditText and saveButton are both absent, bind stops at
    // minimumEditText and reports it, and saveButton is never tried.
    missingId: {
      id = R.id.firmwareRevisionTextView;
      TextView firmwareRevisionTextView = ViewBindings.findChildViewById(rootView, id);
      if (firmwareRevisionTextView == null) {
        break missingId;
      }

      id = R.id.hardwareRevisionTextView;
      TextView hardwareRevisionTextView = ViewBindings.findChildViewById(rootView, id);
      if (hardwareRevisionTextView == null) {
        break missingId;
      }

      id = R.id.macAddress;
      TextView macAddress = ViewBindings.findChildViewById(rootView, id);
      if (macAddress == null) {
        break missingId;
      }

      id = R.id.maximumEditText;
      // The lookup result is cast to EditText on assignment, so a view with this ID but of another
      // class throws ClassCastException instead of reaching the missing-view path.
      EditText maximumEditText = ViewBindings.findChildViewById(rootView, id);
      if (maximumEditText == null) {
        break missingId;
      }

      id = R.id.minimumEditText;
      EditText minimumEditText = ViewBindings.findChildViewById(rootView, id);
      if (minimumEditText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all six lookups pass, so a wrong root type
      // surfaces as ClassCastException here.
      return new FragmentMicrotechCaliperConfigBinding((ConstraintLayout) rootView,
          firmwareRevisionTextView, hardwareRevisionTextView, macAddress, maximumEditText,
          minimumEditText, saveButton);
    }
    // For example, a missing save button gives "Missing required view with ID:
    // com.telvebex.connect:id/saveButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
