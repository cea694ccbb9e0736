/*
 * Inflates or attaches to the fragment_sft_calibration_check layout and holds typed references to
 * its ScrollView root and ten required child views. Both inflate overloads end in bind, which is
 * the only path to the private constructor. Every instance therefore has all ten final references
 * set, and none is reassigned afterwards. Callers read the public fields instead of searching the
 * view tree again.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentSftCalibrationCheckBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object passed to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout calibrationCheckButtons;

  @NonNull
  public final Button calibrationCheckCancelButton;

  @NonNull
  public final Button calibrationCheckContinueButton;

  @NonNull
  public final RecyclerView calibrationCheckRecyclerView;

  @NonNull
  public final TextView calibrationCheckResultTextView;

  @NonNull
  public final Button emailButton;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final EditText notesEditText;

  @NonNull
  public final Button operatorsButton;

  @NonNull
  public final Spinner startSessionOperatorSpinner;

  private FragmentSftCalibrationCheckBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout calibrationCheckButtons,
      @NonNull Button calibrationCheckCancelButton,
      @NonNull Button calibrationCheckContinueButton,
      @NonNull RecyclerView calibrationCheckRecyclerView,
      @NonNull TextView calibrationCheckResultTextView, @NonNull Button emailButton,
      @NonNull Button exportButton, @NonNull EditText notesEditText,
      @NonNull Button operatorsButton, @NonNull Spinner startSessionOperatorSpinner) {
    this.rootView = rootView;
    this.calibrationCheckButtons = calibrationCheckButtons;
    this.calibrationCheckCancelButton = calibrationCheckCancelButton;
    this.calibrationCheckContinueButton = calibrationCheckContinueButton;
    this.calibrationCheckRecyclerView = calibrationCheckRecyclerView;
    this.calibrationCheckResultTextView = calibrationCheckResultTextView;
    this.emailButton = emailButton;
    this.exportButton = exportButton;
    this.notesEditText = notesEditText;
    this.operatorsButton = operatorsButton;
    this.startSessionOperatorSpinner = startSessionOperatorSpinner;
  }

  /**
   * Narrows the ViewBinding return type, so callers get ScrollView methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout_ attributes get no parent-built params until the caller
   * adds the root to a container.
   */
  @NonNull
  public static FragmentSftCalibrationCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSftCalibrationCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, so inflate returns the layout
    // root and not the parent, which is the view bind must search and cast; the addView below does
    // any attaching.
    View root = inflater.inflate(R.layout.fragment_sft_calibration_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSftCalibrationCheckBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one's ID is reported.
    int id;
    // A break skips the return and lands on the throw, with id still holding the ID searched last.
    missingId: {
      id = R.id.calibrationCheckButtons;
      LinearLayout calibrationCheckButtons = ViewBindings.findChildViewById(rootView, id);
      if (calibrationCheckButtons == null) {
        break missingId;
      }

      id = R.id.calibrationCheckCancelButton;
      Button calibrationCheckCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrationCheckCancelButton == null) {
        break missingId;
      }

      id = R.id.calibrationCheckContinueButton;
      Button calibrationCheckContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (calibrationCheckContinueButton == null) {
        break missingId;
      }

      id = R.id.calibrationCheckRecyclerView;
      // Example: if this RecyclerView is absent, the first three lookups pass, id holds
      // R.id.calibrationCheckRecyclerView, the break fires and the last six views are never
      // searched.
      RecyclerView calibrationCheckRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (calibrationCheckRecyclerView == null) {
        break missingId;
      }

      id = R.id.calibrationCheckResultTextView;
      TextView calibrationCheckResultTextView = ViewBindings.findChildViewById(rootView, id);
      if (calibrationCheckResultTextView == null) {
        break missingId;
      }

      id = R.id.emailButton;
      Button emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.exportButton;
      Button exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.notesEditText;
      EditText notesEditText = ViewBindings.findChildViewById(rootView, id);
      if (notesEditText == null) {
        break missingId;
      }

      id = R.id.operatorsButton;
      Button operatorsButton = ViewBindings.findChildViewById(rootView, id);
      if (operatorsButton == null) {
        break missingId;
      }

      id = R.id.startSessionOperatorSpinner;
      Spinner startSessionOperatorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (startSessionOperatorSpinner == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; a root that is not a ScrollView throws
      // ClassCastException here instead.
      return new FragmentSftCalibrationCheckBinding((ScrollView) rootView, calibrationCheckButtons,
          calibrationCheckCancelButton, calibrationCheckContinueButton,
          calibrationCheckRecyclerView, calibrationCheckResultTextView, emailButton, exportButton,
          notesEditText, operatorsButton, startSessionOperatorSpinner);
    }
    // getResourceName turns the numeric ID into a package:id/entry name, so a missing notes field
    // reports something ending in id/notesEditText rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
