/*
 * Binds the service notice layout, which has a ConstraintLayout root: inflate builds
 * R.layout.fragment_fdm_service_required and passes the root to bind. bind looks up a ScrollView
 * and a button by id and stores them in final public fields. If either is missing, it throws a
 * NullPointerException naming that id. No listener is set here, so the caller decides what the
 * button does.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentFdmServiceRequiredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The ScrollView is a child of the ConstraintLayout root, not the root itself, so bind has to
   * find it by id.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button viewWebSiteButton;

  private FragmentFdmServiceRequiredBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView scrollView, @NonNull Button viewWebSiteButton) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.viewWebSiteButton = viewWebSiteButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFdmServiceRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated without attaching so that the returned view is the layout's own root;
   * addView attaches it when requested, which needs a non-null parent.
   */
  @NonNull
  public static FragmentFdmServiceRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_fdm_service_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFdmServiceRequiredBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception.
    int id;
    // id is set before each lookup, so a break leaves it holding the id that was not found;
    // scrollView is checked first and is reported even if the button is also missing.
    missingId: {
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.viewWebSiteButton;
      Button viewWebSiteButton = ViewBindings.findChildViewById(rootView, id);
      if (viewWebSiteButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentFdmServiceRequiredBinding((ConstraintLayout) rootView, scrollView,
          viewWebSiteButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
