/*
 * Gives typed access to a configuration form: a TextView for a MAC address, two EditTexts for
 * maximum and minimum values, and a save button, all under a ConstraintLayout root. inflate builds
 * the tree from R.layout.fragment_sylvac_config and passes it to bind. bind checks each of the
 * four views in turn and either builds the binding or throws a NullPointerException naming the
 * first id it did not find.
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

public final class FragmentSylvacConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView macAddressTextView;

  @NonNull
  public final EditText maximumEditText;

  @NonNull
  public final EditText minimumEditText;

  @NonNull
  public final Button saveButton;

  /**
   * Reached only from bind, after every argument has been checked for null.
   */
  private FragmentSylvacConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView macAddressTextView, @NonNull EditText maximumEditText,
      @NonNull EditText minimumEditText, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.macAddressTextView = macAddressTextView;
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
  public static FragmentSylvacConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSylvacConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the layout parameters for the root. Attaching happens in the next step,
    // so the value returned here is always the layout root and never the parent.
    View root = inflater.inflate(R.layout.fragment_sylvac_config, parent, false);
    // Setting attachToParent to true with a null parent fails at addView, so the two arguments
    // must be given together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSylvacConfigBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.macAddressTextView;
      TextView macAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (macAddressTextView == null) {
        break missingId;
      }

      id = R.id.maximumEditText;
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

      // Casting to ConstraintLayout requires that the top element of the layout be one; a
      // different root type throws ClassCastException at this point.
      return new FragmentSylvacConfigBinding((ConstraintLayout) rootView, macAddressTextView,
          maximumEditText, minimumEditText, saveButton);
    }
    // The message uses the resource name of whichever id was set last. If minimumEditText and
    // saveButton were both missing, only minimumEditText is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
