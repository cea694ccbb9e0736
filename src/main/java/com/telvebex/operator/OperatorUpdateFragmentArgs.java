/*
 * Holds the single long argument operatorId for the operator update screen and converts it between
 * a Bundle, a SavedStateHandle and a Builder. Every public way to get an instance either puts
 * operatorId or throws when it is missing, so getOperatorId can unbox the stored value. The
 * argument map is the only state, and equality and hashing depend on the id alone.
 */
package com.telvebex.operator;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OperatorUpdateFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. Values are boxed Long objects, which the getters cast back to long.
   */
  private final HashMap arguments = new HashMap();

  private OperatorUpdateFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private OperatorUpdateFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's map, so later changes to the builder do not affect this instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OperatorUpdateFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OperatorUpdateFragmentArgs __result = new OperatorUpdateFragmentArgs();
    bundle.setClassLoader(OperatorUpdateFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("operatorId")) {
      long operatorId;
      // Bundle.getLong returns 0 if the stored value is not a long.
      operatorId = bundle.getLong("operatorId");
      __result.arguments.put("operatorId", operatorId);
    } else {
      // Thrown when navigation supplied no operatorId, since the update screen has no fallback
      // value.
      throw new IllegalArgumentException("Required argument \"operatorId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OperatorUpdateFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    OperatorUpdateFragmentArgs __result = new OperatorUpdateFragmentArgs();
    if (savedStateHandle.contains("operatorId")) {
      long operatorId;
      // The handle returns the stored object, which is unboxed to long here.
      operatorId = savedStateHandle.get("operatorId");
      __result.arguments.put("operatorId", operatorId);
    } else {
      throw new IllegalArgumentException("Required argument \"operatorId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getOperatorId() {
    return (long) arguments.get("operatorId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes the key only if it is present; every instance built by the public factories has it.
    if (arguments.containsKey("operatorId")) {
      long operatorId = (long) arguments.get("operatorId");
      __result.putLong("operatorId", operatorId);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("operatorId")) {
      long operatorId = (long) arguments.get("operatorId");
      __result.set("operatorId", operatorId);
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
    OperatorUpdateFragmentArgs that = (OperatorUpdateFragmentArgs) object;
    if (arguments.containsKey("operatorId") != that.arguments.containsKey("operatorId")) {
      return false;
    }
    if (getOperatorId() != that.getOperatorId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Folds the high and low 32 bits of the id together. For operatorId 7 the result is 31*1 + 7 =
    // 38.
    result = 31 * result + (int)(getOperatorId() ^ (getOperatorId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "OperatorUpdateFragmentArgs{"
        + "operatorId=" + getOperatorId()
        + "}";
  }

  /**
   * Creates an argument set or copies one. setOperatorId replaces the value and returns the
   * builder for chaining.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(long operatorId) {
      this.arguments.put("operatorId", operatorId);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull OperatorUpdateFragmentArgs original) {
      // Starts from the other instance's id, which setOperatorId may then override.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public OperatorUpdateFragmentArgs build() {
      OperatorUpdateFragmentArgs result = new OperatorUpdateFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOperatorId(long operatorId) {
      this.arguments.put("operatorId", operatorId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getOperatorId() {
      return (long) arguments.get("operatorId");
    }
  }
}
