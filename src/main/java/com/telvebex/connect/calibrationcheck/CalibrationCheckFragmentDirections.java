/*
 * Builds the argument-free navigation directions for the action the fragment's operators button
 * navigates to by id.
 */
package com.telvebex.connect.calibrationcheck;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

public class CalibrationCheckFragmentDirections {
  private CalibrationCheckFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSftTestFragmentToNavOperator() {
    return new ActionOnlyNavDirections(R.id.action_sftTestFragment_to_nav_operator);
  }
}
