/*
 * Wraps the fragment_grid layout so callers reach its fifteen child views through typed final
 * fields instead of repeated ID lookups. Callers can inflate the layout, which passes the new root
 * to bind, or call bind on a root that is already inflated. bind resolves every ID under that root
 * and builds an instance through the private constructor only when all of them are found.
 * Otherwise it throws and names the first ID it could not find. Once built, the object holds no
 * other state, and every field points at a view inside the same root.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.connect.R;

public final class FragmentGridBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose LinearLayout return type narrows the
   * plain View that ViewBinding declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fragmentGridBatteryImageView;

  @NonNull
  public final TextView fragmentGridErrorTextView;

  @NonNull
  public final ImageView fragmentGridGpsImageView;

  @NonNull
  public final TextView fragmentGridLineOneTextView;

  @NonNull
  public final TextView fragmentGridLineOneUnitTextView;

  @NonNull
  public final LinearLayout fragmentGridLineTwoLinearLayout;

  @NonNull
  public final TextView fragmentGridLineTwoTextView;

  @NonNull
  public final TextView fragmentGridLineTwoUnitTextView;

  @NonNull
  public final ImageView fragmentGridRssiImageView;

  @NonNull
  public final RecyclerView gridRecyclerView;

  @NonNull
  public final LinearLayout gridStatusBar;

  @NonNull
  public final LinearLayout gridToolbar;

  @NonNull
  public final Button gridToolbarButtonOne;

  @NonNull
  public final Button gridToolbarButtonTwo;

  @NonNull
  public final LinearLayout gridViewHeader;

  /**
   * Private, so bind is the only way to create an instance, and by then every argument has been
   * checked as non-null, which is what the NonNull field annotations rely on.
   */
  private FragmentGridBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fragmentGridBatteryImageView, @NonNull TextView fragmentGridErrorTextView,
      @NonNull ImageView fragmentGridGpsImageView, @NonNull TextView fragmentGridLineOneTextView,
      @NonNull TextView fragmentGridLineOneUnitTextView,
      @NonNull LinearLayout fragmentGridLineTwoLinearLayout,
      @NonNull TextView fragmentGridLineTwoTextView,
      @NonNull TextView fragmentGridLineTwoUnitTextView,
      @NonNull ImageView fragmentGridRssiImageView, @NonNull RecyclerView gridRecyclerView,
      @NonNull LinearLayout gridStatusBar, @NonNull LinearLayout gridToolbar,
      @NonNull Button gridToolbarButtonOne, @NonNull Button gridToolbarButtonTwo,
      @NonNull LinearLayout gridViewHeader) {
    this.rootView = rootView;
    this.fragmentGridBatteryImageView = fragmentGridBatteryImageView;
    this.fragmentGridErrorTextView = fragmentGridErrorTextView;
    this.fragmentGridGpsImageView = fragmentGridGpsImageView;
    this.fragmentGridLineOneTextView = fragmentGridLineOneTextView;
    this.fragmentGridLineOneUnitTextView = fragmentGridLineOneUnitTextView;
    this.fragmentGridLineTwoLinearLayout = fragmentGridLineTwoLinearLayout;
    this.fragmentGridLineTwoTextView = fragmentGridLineTwoTextView;
    this.fragmentGridLineTwoUnitTextView = fragmentGridLineTwoUnitTextView;
    this.fragmentGridRssiImageView = fragmentGridRssiImageView;
    this.gridRecyclerView = gridRecyclerView;
    this.gridStatusBar = gridStatusBar;
    this.gridToolbar = gridToolbar;
    this.gridToolbarButtonOne = gridToolbarButtonOne;
    this.gridToolbarButtonTwo = gridToolbarButtonTwo;
    this.gridViewHeader = gridViewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout parameters from, so the returned
   * root is detached and its own layout_ attributes are not applied until it is added to a
   * container.
   */
  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attaching, because with true the inflater would return the
    // parent instead of the new layout root, and bind needs the root itself; a non-null parent
    // still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.fragment_grid, parent, false);
    // A true flag with a null parent fails here with a NullPointerException, so callers that
    // attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these IDs, such as a root inflated elsewhere. The search
   * covers rootView's descendants. Each result is cast to its declared type on assignment, so a
   * view found under an ID but of another class throws ClassCastException instead of the
   * missing-view message.
   */
  @NonNull
  public static FragmentGridBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing ID is reported.
    int id;
    // A break from any failed lookup skips the return and lands on the error path. id is declared
    // outside the block so it still holds the ID that was being tried. For example, if both the
    // battery and gps image views are absent, the battery ID is reported because it is checked
    // first, and later IDs are never tried.
    missingId: {
      id = R.id.fragment_grid_battery_image_view;
      ImageView fragmentGridBatteryImageView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridBatteryImageView == null) {
        break missingId;
      }

      id = R.id.fragment_grid_error_text_view;
      TextView fragmentGridErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridErrorTextView == null) {
        break missingId;
      }

      id = R.id.fragment_grid_gps_image_view;
      ImageView fragmentGridGpsImageView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridGpsImageView == null) {
        break missingId;
      }

      id = R.id.fragment_grid_line_one_text_view;
      TextView fragmentGridLineOneTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridLineOneTextView == null) {
        break missingId;
      }

      id = R.id.fragment_grid_line_one_unit_text_view;
      TextView fragmentGridLineOneUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridLineOneUnitTextView == null) {
        break missingId;
      }

      id = R.id.fragment_grid_line_two_linear_layout;
      LinearLayout fragmentGridLineTwoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridLineTwoLinearLayout == null) {
        break missingId;
      }

      id = R.id.fragment_grid_line_two_text_view;
      TextView fragmentGridLineTwoTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridLineTwoTextView == null) {
        break missingId;
      }

      id = R.id.fragment_grid_line_two_unit_text_view;
      TextView fragmentGridLineTwoUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridLineTwoUnitTextView == null) {
        break missingId;
      }

      id = R.id.fragment_grid_rssi_image_view;
      ImageView fragmentGridRssiImageView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGridRssiImageView == null) {
        break missingId;
      }

      id = R.id.gridRecyclerView;
      RecyclerView gridRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (gridRecyclerView == null) {
        break missingId;
      }

      id = R.id.gridStatusBar;
      LinearLayout gridStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (gridStatusBar == null) {
        break missingId;
      }

      id = R.id.grid_toolbar;
      LinearLayout gridToolbar = ViewBindings.findChildViewById(rootView, id);
      if (gridToolbar == null) {
        break missingId;
      }

      id = R.id.grid_toolbar_button_one;
      Button gridToolbarButtonOne = ViewBindings.findChildViewById(rootView, id);
      if (gridToolbarButtonOne == null) {
        break missingId;
      }

      id = R.id.grid_toolbar_button_two;
      Button gridToolbarButtonTwo = ViewBindings.findChildViewById(rootView, id);
      if (gridToolbarButtonTwo == null) {
        break missingId;
      }

      id = R.id.gridViewHeader;
      LinearLayout gridViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (gridViewHeader == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all fifteen lookups pass, so a root of another
      // type fails here with ClassCastException, not with the missing-view message.
      return new FragmentGridBinding((LinearLayout) rootView, fragmentGridBatteryImageView,
          fragmentGridErrorTextView, fragmentGridGpsImageView, fragmentGridLineOneTextView,
          fragmentGridLineOneUnitTextView, fragmentGridLineTwoLinearLayout,
          fragmentGridLineTwoTextView, fragmentGridLineTwoUnitTextView, fragmentGridRssiImageView,
          gridRecyclerView, gridStatusBar, gridToolbar, gridToolbarButtonOne, gridToolbarButtonTwo,
          gridViewHeader);
    }
    // Turns the int ID into its full resource name, so the message names the view rather than a
    // number. For example: "Missing required view with ID: com.telvebex.connect:id/grid_toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind never yields a partly filled binding: callers
    // get either every view or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
