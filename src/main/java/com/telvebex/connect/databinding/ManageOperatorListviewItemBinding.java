/*
 * Provides typed access to one operator list item: a LinearLayout root from
 * R.layout.manage_operator_listview_item holding a single required name TextView. inflate builds
 * the item and passes it to bind. bind returns a binding only when the TextView exists and
 * otherwise throws a NullPointerException carrying the missing id's resource name.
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

public final class ManageOperatorListviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView manageOperatorNameTextView;

  /**
   * Private, so every instance comes from bind with a non-null name view.
   */
  private ManageOperatorListviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView manageOperatorNameTextView) {
    this.rootView = rootView;
    this.manageOperatorNameTextView = manageOperatorNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageOperatorListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageOperatorListviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, but with parent given, sizes the item by its container's layout
    // parameters. The method can therefore return the item itself rather than the container.
    View root = inflater.inflate(R.layout.manage_operator_listview_item, parent, false);
    // parent must be non-null whenever this flag is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageOperatorListviewItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.manageOperatorNameTextView;
      TextView manageOperatorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageOperatorNameTextView == null) {
        break missingId;
      }

      // Needs a LinearLayout as the top element; any other root type throws ClassCastException
      // here.
      return new ManageOperatorListviewItemBinding((LinearLayout) rootView,
          manageOperatorNameTextView);
    }
    // There is only one lookup, so this path always names manageOperatorNameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
