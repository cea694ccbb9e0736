/*
 * Binds the fragment_sft_data layout, whose root is a LinearLayout, to four required children:
 * three buttons and a RecyclerView. inflate builds the view tree and hands its root to bind. bind
 * looks the children up in field order and either constructs the binding or throws, so a returned
 * binding never holds a null reference.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentSftDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteAllButton;

  @NonNull
  public final Button emailAllButton;

  @NonNull
  public final Button exportAllSessionButton;

  @NonNull
  public final RecyclerView sessionManagementListView;

  private FragmentSftDataBinding(@NonNull LinearLayout rootView, @NonNull Button deleteAllButton,
      @NonNull Button emailAllButton, @NonNull Button exportAllSessionButton,
      @NonNull RecyclerView sessionManagementListView) {
    this.rootView = rootView;
    this.deleteAllButton = deleteAllButton;
    this.emailAllButton = emailAllButton;
    this.exportAllSessionButton = exportAllSessionButton;
    this.sessionManagementListView = sessionManagementListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSftDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSftDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sft_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSftDataBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one's ID is reported.
    int id;
    missingId: {
      id = R.id.deleteAllButton;
      Button deleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllButton == null) {
        break missingId;
      }

      id = R.id.emailAllButton;
      Button emailAllButton = ViewBindings.findChildViewById(rootView, id);
      if (emailAllButton == null) {
        break missingId;
      }

      id = R.id.exportAllSessionButton;
      Button exportAllSessionButton = ViewBindings.findChildViewById(rootView, id);
      if (exportAllSessionButton == null) {
        break missingId;
      }

      id = R.id.sessionManagementListView;
      // findChildViewById's generic result is cast on assignment, so a view of another type under
      // this ID throws ClassCastException here rather than breaking out as missing.
      RecyclerView sessionManagementListView = ViewBindings.findChildViewById(rootView, id);
      if (sessionManagementListView == null) {
        break missingId;
      }

      return new FragmentSftDataBinding((LinearLayout) rootView, deleteAllButton, emailAllButton,
          exportAllSessionButton, sessionManagementListView);
    }
    // Example: a layout without emailAllButton passes the deleteAllButton lookup and breaks with
    // id set to R.id.emailAllButton, so the message names that view and the last two views are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
