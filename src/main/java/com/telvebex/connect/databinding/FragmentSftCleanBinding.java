/*
 * Binds the fragment_sft_clean layout, whose ScrollView root must contain one required
 * confirmButton. Both inflate overloads funnel into bind, which looks up that button and then
 * either builds the binding or throws naming the missing ID.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentSftCleanBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button confirmButton;

  private FragmentSftCleanBinding(@NonNull ScrollView rootView, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSftCleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSftCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself, which bind casts to
    // ScrollView; attaching, when asked, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sft_clean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSftCleanBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one's ID is reported.
    int id;
    missingId: {
      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      // With a single lookup, every failure here produces a message ending in id/confirmButton.
      if (confirmButton == null) {
        break missingId;
      }

      return new FragmentSftCleanBinding((ScrollView) rootView, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
