/*
 * Supplies the action from the device configuration screen to the test screen as argument-free
 * NavDirections, which a NavController can navigate with.
 */
package com.telvebex.connect.sft;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

public class SftDeviceConfigFragmentDirections {
  private SftDeviceConfigFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionDeviceConfigFragmentToSftTestFragment(
      ) {

    return new ActionOnlyNavDirections(R.id.action_DeviceConfigFragment_to_sftTestFragment);
  }
}
