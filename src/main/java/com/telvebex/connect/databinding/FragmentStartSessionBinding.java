/*
 * Connects the start-session screen layout to typed view references. Either inflate overload
 * builds the tree from R.layout.fragment_start_session and passes its root to bind. bind finds
 * fifteen required child views by id and hands them to the private constructor, which stores them
 * in final fields. bind is the only caller of that constructor and checks each lookup first, so
 * every instance holds non-null views. When a view is absent, bind throws a NullPointerException
 * naming the id instead. The binding keeps no state beyond these references.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentStartSessionBinding implements ViewBinding {
  /**
   * Holds the root of the bound tree, already cast to ConstraintLayout in bind. getRoot hands it
   * back with that type, so callers need no cast of their own.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once in the constructor and never changes. Callers read the
   * views directly; there are no getters.
   */
  @NonNull
  public final Spinner SiteSpinner;

  @NonNull
  public final Spinner StartSessionFragmentSampleNumberSpinner;

  @NonNull
  public final TextView deviceRecordedValues;

  @NonNull
  public final TextView idOneTitleTextView;

  @NonNull
  public final TextView idThreeTitleTextView;

  @NonNull
  public final TextView idTwoTitleTextView;

  @NonNull
  public final EditText logIdOneEditText;

  @NonNull
  public final EditText logIdThreeEditText;

  @NonNull
  public final EditText logIdTwoEditText;

  @NonNull
  public final EditText notesEditText;

  @NonNull
  public final Button operatorsButton;

  @NonNull
  public final Button scanIdButton;

  @NonNull
  public final LinearLayout siteLinearLayout;

  @NonNull
  public final Spinner startSessionOperatorSpinner;

  @NonNull
  public final Button startSessionStartButton;

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind passes only
   * views it has already checked for null.
   */
  private FragmentStartSessionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner SiteSpinner, @NonNull Spinner StartSessionFragmentSampleNumberSpinner,
      @NonNull TextView deviceRecordedValues, @NonNull TextView idOneTitleTextView,
      @NonNull TextView idThreeTitleTextView, @NonNull TextView idTwoTitleTextView,
      @NonNull EditText logIdOneEditText, @NonNull EditText logIdThreeEditText,
      @NonNull EditText logIdTwoEditText, @NonNull EditText notesEditText,
      @NonNull Button operatorsButton, @NonNull Button scanIdButton,
      @NonNull LinearLayout siteLinearLayout, @NonNull Spinner startSessionOperatorSpinner,
      @NonNull Button startSessionStartButton) {
    this.rootView = rootView;
    this.SiteSpinner = SiteSpinner;
    this.StartSessionFragmentSampleNumberSpinner = StartSessionFragmentSampleNumberSpinner;
    this.deviceRecordedValues = deviceRecordedValues;
    this.idOneTitleTextView = idOneTitleTextView;
    this.idThreeTitleTextView = idThreeTitleTextView;
    this.idTwoTitleTextView = idTwoTitleTextView;
    this.logIdOneEditText = logIdOneEditText;
    this.logIdThreeEditText = logIdThreeEditText;
    this.logIdTwoEditText = logIdTwoEditText;
    this.notesEditText = notesEditText;
    this.operatorsButton = operatorsButton;
    this.scanIdButton = scanIdButton;
    this.siteLinearLayout = siteLinearLayout;
    this.startSessionOperatorSpinner = startSessionOperatorSpinner;
    this.startSessionStartButton = startSessionStartButton;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, which lets callers use
   * layout-specific methods on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout parameters from, and the root
    // stays detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and passes parent only so the root's layout parameters are
    // built for it. Attaching is then done by hand, so bind always receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_start_session, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the required ids, whether it was inflated here or
   * elsewhere. Ids are checked in the order written, so the first absent one decides which name
   * the error reports.
   */
  @NonNull
  public static FragmentStartSessionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves the failing id in place for the
      // message built after the block.
      id = R.id.SiteSpinner;
      Spinner SiteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (SiteSpinner == null) {
        break missingId;
      }

      id = R.id.StartSessionFragmentSampleNumberSpinner;
      Spinner StartSessionFragmentSampleNumberSpinner = ViewBindings.findChildViewById(rootView, id);
      if (StartSessionFragmentSampleNumberSpinner == null) {
        break missingId;
      }

      id = R.id.deviceRecordedValues;
      TextView deviceRecordedValues = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecordedValues == null) {
        break missingId;
      }

      id = R.id.idOneTitleTextView;
      TextView idOneTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (idOneTitleTextView == null) {
        break missingId;
      }

      id = R.id.idThreeTitleTextView;
      TextView idThreeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (idThreeTitleTextView == null) {
        break missingId;
      }

      id = R.id.idTwoTitleTextView;
      TextView idTwoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (idTwoTitleTextView == null) {
        break missingId;
      }

      id = R.id.logIdOneEditText;
      EditText logIdOneEditText = ViewBindings.findChildViewById(rootView, id);
      if (logIdOneEditText == null) {
        break missingId;
      }

      id = R.id.logIdThreeEditText;
      EditText logIdThreeEditText = ViewBindings.findChildViewById(rootView, id);
      if (logIdThreeEditText == null) {
        break missingId;
      }

      id = R.id.logIdTwoEditText;
      EditText logIdTwoEditText = ViewBindings.findChildViewById(rootView, id);
      if (logIdTwoEditText == null) {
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

      id = R.id.scanIdButton;
      Button scanIdButton = ViewBindings.findChildViewById(rootView, id);
      if (scanIdButton == null) {
        break missingId;
      }

      id = R.id.siteLinearLayout;
      LinearLayout siteLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (siteLinearLayout == null) {
        break missingId;
      }

      id = R.id.startSessionOperatorSpinner;
      Spinner startSessionOperatorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (startSessionOperatorSpinner == null) {
        break missingId;
      }

      id = R.id.startSessionStartButton;
      Button startSessionStartButton = ViewBindings.findChildViewById(rootView, id);
      if (startSessionStartButton == null) {
        break missingId;
      }

      // The cast needs the top element of the layout to be a ConstraintLayout. Any other root type
      // throws ClassCastException, but only after all fifteen lookups have succeeded.
      return new FragmentStartSessionBinding((ConstraintLayout) rootView, SiteSpinner,
          StartSessionFragmentSampleNumberSpinner, deviceRecordedValues, idOneTitleTextView,
          idThreeTitleTextView, idTwoTitleTextView, logIdOneEditText, logIdThreeEditText,
          logIdTwoEditText, notesEditText, operatorsButton, scanIdButton, siteLinearLayout,
          startSessionOperatorSpinner, startSessionStartButton);
    }
    // id still holds the constant of the lookup that failed. For example, if notesEditText and
    // scanIdButton were both absent, the block stops at notesEditText because it is checked first,
    // and only that name is reported. getResourceName returns the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // The result is an unchecked exception, so bind declares no throws clause and callers are not
    // forced to handle a mismatched layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
