/*
 * Binds the fragment_operator layout, whose CoordinatorLayout root holds a floating action button
 * and a RecyclerView. inflate creates the tree and passes its root to bind, which looks up both
 * views by ID. bind builds the binding only if both exist; otherwise it throws and names the
 * missing ID.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvebex.connect.R;

public final class FragmentOperatorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as the Material Components FloatingActionButton, so the view under this ID must be that
   * class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final FloatingActionButton operatorFloatingActionButton;

  @NonNull
  public final RecyclerView operatorRecyclerView;

  private FragmentOperatorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton operatorFloatingActionButton,
      @NonNull RecyclerView operatorRecyclerView) {
    this.rootView = rootView;
    this.operatorFloatingActionButton = operatorFloatingActionButton;
    this.operatorRecyclerView = operatorRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOperatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root, which bind needs. Attaching,
    // if asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_operator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOperatorBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing ID is reported.
    int id;
    // operatorFloatingActionButton is checked first, so if both views are missing, only its ID
    // appears in the message.
    missingId: {
      id = R.id.operatorFloatingActionButton;
      FloatingActionButton operatorFloatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (operatorFloatingActionButton == null) {
        break missingId;
      }

      id = R.id.operatorRecyclerView;
      RecyclerView operatorRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (operatorRecyclerView == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only once both lookups succeed; any other root type
      // throws ClassCastException here.
      return new FragmentOperatorBinding((CoordinatorLayout) rootView,
          operatorFloatingActionButton, operatorRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get a complete binding or an exception naming,
    // for example, "com.telvebex.connect:id/operatorRecyclerView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
