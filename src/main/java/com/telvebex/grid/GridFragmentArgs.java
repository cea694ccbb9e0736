/*
 * Holds the two required navigation arguments, an int deviceType and a long sessionId, in a map
 * keyed by argument name. The fromBundle and fromSavedStateHandle factories read both keys and
 * throw if either is missing, while the Builder creates or copies an instance with values set
 * directly. toBundle and toSavedStateHandle write the same keys back out, and the getters, equals,
 * hashCode and toString all read through the map.
 */
package com.telvebex.grid;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * The type Grid fragment args.
 */
public class GridFragmentArgs implements NavArgs {
  /**
   * Values are stored boxed, Integer for deviceType and Long for sessionId, under literal key
   * strings; every method casts back using those same strings, so renaming a key means changing it
   * everywhere in this class and in the Builder.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two from factories, which fill the map themselves after validating the source.
   */
  private GridFragmentArgs() {
  }

  /**
   * Copies the builder's map rather than sharing it, so calling builder setters afterwards does
   * not change an args object already built.
   */
  private GridFragmentArgs(HashMap arguments) {
    this.arguments.putAll(arguments);
  }

  /**
   * From bundle grid fragment args.
   *
   * @param bundle the bundle
   * @return the grid fragment args
   */
  @NonNull
  public static GridFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GridFragmentArgs __result = new GridFragmentArgs();
    // Sets the class loader before any read so the bundle can unparcel its contents using this
    // app's classes.
    bundle.setClassLoader(GridFragmentArgs.class.getClassLoader());
    // Both keys are required and have no default: a missing one throws IllegalArgumentException,
    // so a partly filled bundle never produces an args object.
    if (bundle.containsKey("deviceType")) {
      int deviceType;
      deviceType = bundle.getInt("deviceType");
      __result.arguments.put("deviceType", deviceType);
    } else {
      throw new IllegalArgumentException("Required argument \"deviceType\" is missing and"
          + " " + "does not have an android:defaultValue");
    }
    if (bundle.containsKey("sessionId")) {
      long sessionId;
      sessionId = bundle.getLong("sessionId");
      __result.arguments.put("sessionId", sessionId);
    } else {
      throw new IllegalArgumentException("Required argument \"sessionId\" is missing and"
          + " " + "does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * From saved state handle grid fragment args.
   *
   * @param savedStateHandle the saved state handle
   * @return the grid fragment args
   */
  @NonNull
  public static GridFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    GridFragmentArgs __result = new GridFragmentArgs();
    if (savedStateHandle.contains("deviceType")) {
      int deviceType;
      // get returns a boxed value that is unboxed on assignment, so the stored object must be an
      // Integer here, and a Long for sessionId below, or the cast fails.
      deviceType = savedStateHandle.get("deviceType");
      __result.arguments.put("deviceType", deviceType);
    } else {
      throw new IllegalArgumentException("Required argument \"deviceType\" is missing and"
          + " " + "does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("sessionId")) {
      long sessionId;
      sessionId = savedStateHandle.get("sessionId");
      __result.arguments.put("sessionId", sessionId);
    } else {
      throw new IllegalArgumentException("Required argument \"sessionId\" is missing and"
          + " " + "does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Gets device type.
   *
   * @return the device type
   */
  @SuppressWarnings("unchecked")
  public int getDeviceType() {
    // Unboxes the stored Integer; objects from either factory or from the two-argument Builder
    // constructor always hold this key.
    return (int) arguments.get("deviceType");
  }

  @SuppressWarnings("unchecked")
  public long getSessionId() {
    return (long) arguments.get("sessionId");
  }

  /**
   * Writes only the keys present in the map, so the result mirrors exactly what the map holds;
   * toSavedStateHandle follows the same rule.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("deviceType")) {
      int deviceType = (int) arguments.get("deviceType");
      __result.putInt("deviceType", deviceType);
    }
    if (arguments.containsKey("sessionId")) {
      long sessionId = (long) arguments.get("sessionId");
      __result.putLong("sessionId", sessionId);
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
    if (arguments.containsKey("sessionId")) {
      long sessionId = (long) arguments.get("sessionId");
      __result.set("sessionId", sessionId);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    GridFragmentArgs that = (GridFragmentArgs) object;
    // Presence of each key is compared first, then its value through the getter.
    if (arguments.containsKey("deviceType") != that.arguments.containsKey("deviceType")) {
      return false;
    }
    if (getDeviceType() != that.getDeviceType()) {
      return false;
    }
    if (arguments.containsKey("sessionId") != that.arguments.containsKey("sessionId")) {
      return false;
    }
    if (getSessionId() != that.getSessionId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + getDeviceType();
    // The long session ID is folded into an int by XOR-ing its high and low 32 bits: for sessionId
    // 0x1_00000002 the shift gives 1, the XOR gives 0x1_00000003, and the int cast keeps 3.
    result = 31 * result + (int) (getSessionId() ^ (getSessionId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "GridFragmentArgs{"
        + "deviceType=" + getDeviceType()
        + ", sessionId=" + getSessionId()
        + "}";
  }

  /**
   * Mutable helper for creating or copying args: the two-argument constructor seeds both required
   * keys, and the setters return this so calls can be chained before build.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(int deviceType, long sessionId) {
      this.arguments.put("deviceType", deviceType);
      this.arguments.put("sessionId", sessionId);
    }

    /**
     * Copies the original's map, so edits made through this builder leave the original args
     * unchanged.
     */
    public Builder(GridFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public GridFragmentArgs build() {
      GridFragmentArgs result =  new GridFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setDeviceType(int deviceType) {
      this.arguments.put("deviceType", deviceType);
      return this;
    }

    @NonNull
    public Builder setSessionId(long sessionId) {
      this.arguments.put("sessionId", sessionId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceType() {
      return (int) arguments.get("deviceType");
    }

    @SuppressWarnings("unchecked")
    public long getSessionId() {
      return (long) arguments.get("sessionId");
    }
  }
}
