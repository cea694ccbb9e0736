/*
 * Supplies the action from the clean screen to the test screen as argument-free NavDirections, for
 * a NavController to navigate with.
 */
package com.telvebex.connect.sft;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

public class SftCleanFragmentDirections {
  private SftCleanFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSftCleanFragmentToSftTestFragment() {
    return new ActionOnlyNavDirections(R.id.action_sftCleanFragment_to_sftTestFragment);
  }
}
