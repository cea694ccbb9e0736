/*
 * Binds the fragment_operator_create layout: a button and an edit text under a ConstraintLayout
 * root. inflate creates the tree and passes its root to bind. bind finds both views by ID in turn
 * and builds the binding only when both exist; otherwise it throws and names the first one
 * missing.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentOperatorCreateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button createNewOperatorButton;

  @NonNull
  public final EditText operatorAddEditText;

  /**
   * Private, so only bind creates instances, and only after both views are found.
   */
  private FragmentOperatorCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button createNewOperatorButton, @NonNull EditText operatorAddEditText) {
    this.rootView = rootView;
    this.createNewOperatorButton = createNewOperatorButton;
    this.operatorAddEditText = operatorAddEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOperatorCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and gets no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperatorCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_operator_create, parent, false);
    // The inflater was told not to attach, so that its return value stays the layout root bind
    // needs. A true flag here requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOperatorCreateBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing ID is reported.
    int id;
    // createNewOperatorButton is looked up before operatorAddEditText, so when both are missing,
    // only the button's ID is reported.
    missingId: {
      id = R.id.createNewOperatorButton;
      Button createNewOperatorButton = ViewBindings.findChildViewById(rootView, id);
      if (createNewOperatorButton == null) {
        break missingId;
      }

      id = R.id.operatorAddEditText;
      EditText operatorAddEditText = ViewBindings.findChildViewById(rootView, id);
      if (operatorAddEditText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after both lookups pass; a root of another type
      // fails with ClassCastException rather than the missing-view message.
      return new FragmentOperatorCreateBinding((ConstraintLayout) rootView,
          createNewOperatorButton, operatorAddEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that does not match the fields fails with a NullPointerException naming the ID, for
    // example "com.telvebex.connect:id/operatorAddEditText".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
