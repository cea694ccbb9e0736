/*
 * Builds navigation requests for the devices screen, each static factory returning a NavDirections
 * whose action id names a destination in the app's navigation graph. Most destinations take no
 * arguments and use ActionOnlyNavDirections. The device config and start session actions are
 * nested classes that keep their arguments in a map, copy them into a Bundle in getArguments, and
 * compare by argument values and action id. Private constructors leave these factories as the only
 * way to obtain the nested actions.
 */
package com.telvebex.connect.devices;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

import java.util.HashMap;

public class DevicesFragmentDirections {
  /**
   * The class holds only static factories, so it is never instantiated.
   */
  private DevicesFragmentDirections() {
  }

  /**
   * Returns a config action with no MAC address; callers chain setMacAddress on it, otherwise the
   * destination receives an empty string for that argument.
   */
  public static ActionDevicesFragmentToDeviceConfigFragment actionDevicesFragmentToDeviceConfigFragment(
      ) {
    return new ActionDevicesFragmentToDeviceConfigFragment();
  }

  public static NavDirections actionDevicesFragmentToSftTestFragment() {
    return new ActionOnlyNavDirections(R.id.action_DevicesFragment_to_sftTestFragment);
  }

  public static ActionDevicesFragmentToStartSession actionDevicesFragmentToStartSession(
      int deviceType) {
    return new ActionDevicesFragmentToStartSession(deviceType);
  }

  public static NavDirections actionDevicesFragmentToSylvacConfigFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_sylvacConfigFragment);
  }

  public static NavDirections actionDevicesFragmentToBarcodeScannerFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_barcodeScannerFragment);
  }

  public static NavDirections actionDevicesFragmentToMicrotechCaliperConfigFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_microtechCaliperConfigFragment);
  }

  public static NavDirections actionDevicesFragmentToFdmConfigFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_fdmConfigFragment);
  }

  public static NavDirections actionDevicesFragmentToFdmZeroFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_fdmZeroFragment);
  }

  public static NavDirections actionDevicesFragmentToFdmServiceRequiredFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_fdmServiceRequiredFragment);
  }

  public static NavDirections actionDevicesFragmentToSftCleanFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_sftCleanFragment);
  }

  public static NavDirections actionDevicesFragmentToDiFluidConfigFragment() {
    return new ActionOnlyNavDirections(R.id.action_devices_fragment_to_diFluidConfigFragment);
  }

  public static class ActionDevicesFragmentToDeviceConfigFragment implements NavDirections {
    /**
     * Maps argument name to value; a key appears only once it has been set, which lets containsKey
     * tell an unset argument from a set one.
     */
    private final HashMap arguments = new HashMap();

    private ActionDevicesFragmentToDeviceConfigFragment(
        ) {
    }

    @NonNull
    public ActionDevicesFragmentToDeviceConfigFragment setMacAddress(@NonNull String macAddress) {
      // The @NonNull annotation does not block a null at run time, so this check rejects it with
      // IllegalArgumentException before it can reach the map.
      if (macAddress == null) {
        throw new IllegalArgumentException("Argument \"macAddress\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("macAddress", macAddress);
      // Returning this lets setter calls chain.
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("macAddress")) {
        String macAddress = (String) arguments.get("macAddress");
        __result.putString("macAddress", macAddress);
      } else {
        // With no MAC address set, the Bundle still carries the key with an empty string, while
        // getMacAddress returns null in the same case.
        __result.putString("macAddress", "");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_DevicesFragment_to_DeviceConfigFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getMacAddress() {
      return (String) arguments.get("macAddress");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDevicesFragmentToDeviceConfigFragment that = (ActionDevicesFragmentToDeviceConfigFragment) object;
      // Both actions must agree on whether the address was set before their values are compared.
      if (arguments.containsKey("macAddress") != that.arguments.containsKey("macAddress")) {
        return false;
      }
      // Null-safe comparison, so two actions with no address both read null and match here.
      if (getMacAddress() != null ? !getMacAddress().equals(that.getMacAddress()) : that.getMacAddress() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: with no address, result becomes 31 * 1 + 0 = 31, then 31 * 31 + actionId = 961 +
      // actionId.
      result = 31 * result + (getMacAddress() != null ? getMacAddress().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDevicesFragmentToDeviceConfigFragment(actionId=" + getActionId() + "){"
          + "macAddress=" + getMacAddress()
          + "}";
    }
  }

  public static class ActionDevicesFragmentToStartSession implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionDevicesFragmentToStartSession(int deviceType) {
      // The constructor always stores deviceType, so getDeviceType never unboxes a missing entry
      // and getArguments always writes the key.
      this.arguments.put("deviceType", deviceType);
    }

    @NonNull
    public ActionDevicesFragmentToStartSession setDeviceType(int deviceType) {
      this.arguments.put("deviceType", deviceType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("deviceType")) {
        // The cast unboxes the Integer that was autoboxed when the value went into the map.
        int deviceType = (int) arguments.get("deviceType");
        __result.putInt("deviceType", deviceType);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_DevicesFragment_to_startSession;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceType() {
      return (int) arguments.get("deviceType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDevicesFragmentToStartSession that = (ActionDevicesFragmentToStartSession) object;
      if (arguments.containsKey("deviceType") != that.arguments.containsKey("deviceType")) {
        return false;
      }
      if (getDeviceType() != that.getDeviceType()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: deviceType 2 gives 31 * 1 + 2 = 33, then 33 * 31 + actionId = 1023 + actionId.
      result = 31 * result + getDeviceType();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionDevicesFragmentToStartSession(actionId=" + getActionId() + "){"
          + "deviceType=" + getDeviceType()
          + "}";
    }
  }
}
