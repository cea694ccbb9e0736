/*
 * Binds the fragment_operator_update layout: two buttons and an edit text under a ConstraintLayout
 * root. inflate creates the tree and hands its root to bind. bind looks up the three views by ID
 * in field order and builds the binding only if all three exist; otherwise it throws and names the
 * first missing ID. The binding keeps only these view references.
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

public final class FragmentOperatorUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button operatorDeleteButton;

  @NonNull
  public final Button operatorUpdateButton;

  @NonNull
  public final EditText operatorUpdateEditText;

  /**
   * Private, so bind is the only way to build an instance, and every field has been found before
   * it runs.
   */
  private FragmentOperatorUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button operatorDeleteButton, @NonNull Button operatorUpdateButton,
      @NonNull EditText operatorUpdateEditText) {
    this.rootView = rootView;
    this.operatorDeleteButton = operatorDeleteButton;
    this.operatorUpdateButton = operatorUpdateButton;
    this.operatorUpdateEditText = operatorUpdateEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOperatorUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the result is detached and its root's layout_ attributes get no container
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperatorUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's root for bind. When a parent is passed, it
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_operator_update, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and it then needs a non-null parent or it throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOperatorUpdateBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing ID is reported.
    int id;
    // Three lookups run in order: delete button, update button, edit text. For example, if the
    // update button and the edit text are both absent, the update button's ID is reported and the
    // edit text is never tried.
    missingId: {
      id = R.id.operatorDeleteButton;
      Button operatorDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (operatorDeleteButton == null) {
        break missingId;
      }

      id = R.id.operatorUpdateButton;
      Button operatorUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (operatorUpdateButton == null) {
        break missingId;
      }

      id = R.id.operatorUpdateEditText;
      EditText operatorUpdateEditText = ViewBindings.findChildViewById(rootView, id);
      if (operatorUpdateEditText == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout only after all three lookups pass, so a wrong root type
      // throws ClassCastException here.
      return new FragmentOperatorUpdateBinding((ConstraintLayout) rootView, operatorDeleteButton,
          operatorUpdateButton, operatorUpdateEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; a missing view gives a message such as "Missing required view with
    // ID: com.telvebex.connect:id/operatorDeleteButton".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
