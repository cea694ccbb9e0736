/*
 * Binds one session row for a list: a LinearLayout root from R.layout.manage_session_recycler_row
 * with a CheckBox and three TextViews. inflate creates the row and passes its root to bind. bind
 * looks up the four children in a fixed order: check box, comment, date, identifier. It returns a
 * binding holding all of them, or throws a NullPointerException for the first id it cannot find.
 * The class stores only view references and keeps no selection or other row state of its own.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class ManageSessionRecyclerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the CheckBox view. Any checked state lives in the view itself, and the binding keeps no
   * copy of it.
   */
  @NonNull
  public final CheckBox manageSessionRecyclerRowCheckBox;

  @NonNull
  public final TextView manageSessionRecyclerRowCommentTextView;

  @NonNull
  public final TextView manageSessionRecyclerRowDateTextView;

  @NonNull
  public final TextView manageSessionRecyclerRowIdentifierTextView;

  /**
   * Private constructor, so bind is the only way in, and it passes only views that passed its null
   * checks.
   */
  private ManageSessionRecyclerRowBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox manageSessionRecyclerRowCheckBox,
      @NonNull TextView manageSessionRecyclerRowCommentTextView,
      @NonNull TextView manageSessionRecyclerRowDateTextView,
      @NonNull TextView manageSessionRecyclerRowIdentifierTextView) {
    this.rootView = rootView;
    this.manageSessionRecyclerRowCheckBox = manageSessionRecyclerRowCheckBox;
    this.manageSessionRecyclerRowCommentTextView = manageSessionRecyclerRowCommentTextView;
    this.manageSessionRecyclerRowDateTextView = manageSessionRecyclerRowDateTextView;
    this.manageSessionRecyclerRowIdentifierTextView = manageSessionRecyclerRowIdentifierTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageSessionRecyclerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageSessionRecyclerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the row its layout parameters while attach stays false, so bind always receives
    // the row root. Callers that let a list attach rows themselves would pass attachToParent set
    // to false.
    View root = inflater.inflate(R.layout.manage_session_recycler_row, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageSessionRecyclerRowBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The check box is looked up first, so a layout missing both it and the date view reports
      // only the check box id.
      id = R.id.manageSessionRecyclerRowCheckBox;
      CheckBox manageSessionRecyclerRowCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (manageSessionRecyclerRowCheckBox == null) {
        break missingId;
      }

      id = R.id.manageSessionRecyclerRowCommentTextView;
      TextView manageSessionRecyclerRowCommentTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageSessionRecyclerRowCommentTextView == null) {
        break missingId;
      }

      id = R.id.manageSessionRecyclerRowDateTextView;
      TextView manageSessionRecyclerRowDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageSessionRecyclerRowDateTextView == null) {
        break missingId;
      }

      id = R.id.manageSessionRecyclerRowIdentifierTextView;
      TextView manageSessionRecyclerRowIdentifierTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageSessionRecyclerRowIdentifierTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different top element throws ClassCastException after
      // all four lookups have passed.
      return new ManageSessionRecyclerRowBinding((LinearLayout) rootView,
          manageSessionRecyclerRowCheckBox, manageSessionRecyclerRowCommentTextView,
          manageSessionRecyclerRowDateTextView, manageSessionRecyclerRowIdentifierTextView);
    }
    // id holds the last constant assigned before the break, so the message names the first missing
    // view in lookup order, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
