/*
 * Binds the fragment_graph layout to typed fields. inflate builds the view tree without attaching
 * it, adds it to the parent only when asked, then hands the root to bind. bind looks up the line
 * chart by ID and wraps it with the root LinearLayout.
 */
package com.telvebex.connect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.telvebex.connect.R;

public final class FragmentGraphBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LineChart fragmentGraphLineChart;

  private FragmentGraphBinding(@NonNull LinearLayout rootView,
      @NonNull LineChart fragmentGraphLineChart) {
    this.rootView = rootView;
    this.fragmentGraphLineChart = fragmentGraphLineChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params while the addView
    // below does any attaching; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGraphBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends a missing child to one shared error path, which reports the
    // resource name of the ID that failed.
    missingId: {
      id = R.id.fragment_graph_line_chart;
      LineChart fragmentGraphLineChart = ViewBindings.findChildViewById(rootView, id);
      if (fragmentGraphLineChart == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentGraphBinding((LinearLayout) rootView, fragmentGraphLineChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
