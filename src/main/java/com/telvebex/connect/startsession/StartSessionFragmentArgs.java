/*
 * Carries the deviceType integer that the start-session screen takes as a navigation argument, and
 * converts it to and from a Bundle or a SavedStateHandle. The value sits in an untyped map keyed
 * by argument name. fromBundle and fromSavedStateHandle throw if the key is absent, and the
 * Builder makes a copy whose value can be changed.
 */
package com.telvebex.connect.startsession;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StartSessionFragmentArgs implements NavArgs {
  /**
   * Every way of building an instance either puts deviceType here or throws, so the getters unbox
   * it without a presence check.
   */
  private final HashMap arguments = new HashMap();

  private StartSessionFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private StartSessionFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static StartSessionFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StartSessionFragmentArgs __result = new StartSessionFragmentArgs();
    bundle.setClassLoader(StartSessionFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("deviceType")) {
      int deviceType;
      deviceType = bundle.getInt("deviceType");
      __result.arguments.put("deviceType", deviceType);
    } else {
      // deviceType has no default, so a bundle without it is rejected rather than read as 0.
      throw new IllegalArgumentException("Required argument \"deviceType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static StartSessionFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    StartSessionFragmentArgs __result = new StartSessionFragmentArgs();
    if (savedStateHandle.contains("deviceType")) {
      int deviceType;
      deviceType = savedStateHandle.get("deviceType");
      __result.arguments.put("deviceType", deviceType);
    } else {
      // Same rule as fromBundle: a handle without deviceType is rejected.
      throw new IllegalArgumentException("Required argument \"deviceType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getDeviceType() {
    return (int) arguments.get("deviceType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The check always passes for instances built through this class, so the bundle always carries
    // deviceType.
    if (arguments.containsKey("deviceType")) {
      int deviceType = (int) arguments.get("deviceType");
      __result.putInt("deviceType", deviceType);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("deviceType")) {
      int deviceType = (int) arguments.get("deviceType");
      __result.set("deviceType", deviceType);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    StartSessionFragmentArgs that = (StartSessionFragmentArgs) object;
    if (arguments.containsKey("deviceType") != that.arguments.containsKey("deviceType")) {
      return false;
    }
    if (getDeviceType() != that.getDeviceType()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // E.g. deviceType 2 gives 31 × 1 + 2 = 33.
    result = 31 * result + getDeviceType();
    return result;
  }

  @Override
  public String toString() {
    return "StartSessionFragmentArgs{"
        + "deviceType=" + getDeviceType()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(StartSessionFragmentArgs original) {
      // Copies the entries, so changes made through the builder leave the original instance
      // untouched.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(int deviceType) {
      this.arguments.put("deviceType", deviceType);
    }

    @NonNull
    public StartSessionFragmentArgs build() {
      // The map is copied again here, so later setDeviceType calls on the builder do not change an
      // instance already built.
      StartSessionFragmentArgs result = new StartSessionFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDeviceType(int deviceType) {
      this.arguments.put("deviceType", deviceType);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceType() {
      return (int) arguments.get("deviceType");
    }
  }
}
