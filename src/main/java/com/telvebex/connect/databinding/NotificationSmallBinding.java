/*
 * Binds a compact notification layout, R.layout.notification_small, whose LinearLayoutCompat root
 * holds one required title TextView. inflate builds the tree and passes it to bind. bind returns
 * the binding when the title is found and otherwise throws a NullPointerException with the
 * resource name.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class NotificationSmallBinding implements ViewBinding {
  /**
   * The root is typed as LinearLayoutCompat rather than LinearLayout, so getRoot returns that type
   * and bind casts to it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView notificationTitle;

  private NotificationSmallBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only; the optional attach happens afterwards, so bind
    // always gets the layout root.
    View root = inflater.inflate(R.layout.notification_small, parent, false);
    // When this flag is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSmallBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The resource id is written R.id.notification_title, while the field is named
      // notificationTitle. A failure message therefore shows the notification_title spelling.
      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the top element of the layout is not a LinearLayoutCompat.
      return new NotificationSmallBinding((LinearLayoutCompat) rootView, notificationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
