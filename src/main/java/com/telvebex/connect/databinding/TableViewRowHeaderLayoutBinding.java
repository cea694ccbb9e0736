/*
 * Binds the table_view_row_header_layout layout: a root RelativeLayout, a LinearLayout container
 * and a TextView for the row title. inflate creates the views, attaches them only when asked, and
 * passes them to bind. bind resolves the children in a fixed order and fails on the first one that
 * is missing.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class TableViewRowHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout rowHeaderContainer;

  @NonNull
  public final TextView rowHeaderTextView;

  @NonNull
  public final RelativeLayout rowRoot;

  private TableViewRowHeaderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout rowHeaderContainer, @NonNull TextView rowHeaderTextView,
      @NonNull RelativeLayout rowRoot) {
    this.rootView = rootView;
    this.rowHeaderContainer = rowHeaderContainer;
    this.rowHeaderTextView = rowHeaderTextView;
    this.rowRoot = rowRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableViewRowHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableViewRowHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.table_view_row_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableViewRowHeaderLayoutBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so the exception after the block names the first missing
    // child. If both children are missing, it reports row_header_container.
    int id;
    missingId: {
      id = R.id.row_header_container;
      LinearLayout rowHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowHeaderContainer == null) {
        break missingId;
      }

      // Only reached after the container was found; a missing text view reports
      // row_header_textView.
      id = R.id.row_header_textView;
      TextView rowHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (rowHeaderTextView == null) {
        break missingId;
      }

      // rowRoot is the root view itself, so rowRoot and getRoot() return the same RelativeLayout.
      RelativeLayout rowRoot = (RelativeLayout) rootView;

      return new TableViewRowHeaderLayoutBinding((RelativeLayout) rootView, rowHeaderContainer,
          rowHeaderTextView, rowRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
