/*
 * Navigation directions from the device config screen, exposing its one action to the test screen
 * as argument-free NavDirections.
 */
package com.telvebex.connect.deviceconfig;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

public class SftDeviceConfigFragmentDirections {
    private SftDeviceConfigFragmentDirections() {
    }

    public static NavDirections actionDeviceConfigFragmentToSftTestFragment() {
        return new ActionOnlyNavDirections(R.id.action_DeviceConfigFragment_to_sftTestFragment);
    }
}
