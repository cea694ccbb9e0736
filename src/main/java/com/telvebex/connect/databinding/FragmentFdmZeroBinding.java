/*
 * Wraps a layout whose root is a FrameLayout and binds no child views, so the binding gives only
 * typed access to the root. inflate builds R.layout.fragment_fdm_zero and passes the root to bind.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telvebex.connect.R;

public final class FragmentFdmZeroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentFdmZeroBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFdmZeroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFdmZeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that the returned view is the layout root; addView
    // attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_fdm_zero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFdmZeroBinding bind(@NonNull View rootView) {
    // No lookup can fail here, so this check is the only guard, and it reports a null argument as
    // a NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new FragmentFdmZeroBinding((FrameLayout) rootView);
  }
}
