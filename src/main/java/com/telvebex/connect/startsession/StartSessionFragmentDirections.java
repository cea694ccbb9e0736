/*
 * Describes the two navigation actions that leave the start-session screen: one to the grid screen
 * carrying deviceType and sessionId, and one to the operator screen with no arguments.
 * NavController.navigate takes the returned NavDirections and reads its action id and argument
 * bundle. The grid action keeps its values in a map and lets each one be replaced before
 * navigating.
 */
package com.telvebex.connect.startsession;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

import java.util.HashMap;

public class StartSessionFragmentDirections {
  private StartSessionFragmentDirections() {
  }

  @NonNull
  public static ActionStartSessionToSftGridFragment actionStartSessionToSftGridFragment(
      int deviceType, long sessionId) {
    return new ActionStartSessionToSftGridFragment(deviceType, sessionId);
  }

  @NonNull
  public static NavDirections actionStartSessionToNavOperator() {
    // ActionOnlyNavDirections carries only the action id and an empty argument set.
    return new ActionOnlyNavDirections(R.id.action_startSession_to_nav_operator);
  }

  public static class ActionStartSessionToSftGridFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionStartSessionToSftGridFragment(int deviceType, long sessionId) {
      // Both values are set at construction, and the setters only overwrite them, so the getters
      // never meet a missing key.
      this.arguments.put("deviceType", deviceType);
      this.arguments.put("sessionId", sessionId);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionStartSessionToSftGridFragment setDeviceType(int deviceType) {
      this.arguments.put("deviceType", deviceType);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionStartSessionToSftGridFragment setSessionId(long sessionId) {
      this.arguments.put("sessionId", sessionId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // The bundle keys match the ones the fragment's Start handler writes when it navigates with
      // a plain bundle.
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

    @Override
    public int getActionId() {
      return R.id.action_startSession_to_sftGridFragment;
    }

    @SuppressWarnings("unchecked")
    public int getDeviceType() {
      return (int) arguments.get("deviceType");
    }

    @SuppressWarnings("unchecked")
    public long getSessionId() {
      return (long) arguments.get("sessionId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionStartSessionToSftGridFragment that = (ActionStartSessionToSftGridFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getDeviceType();
      // Folds the long's high and low 32 bits into one int, e.g. sessionId 5 gives 5; with
      // deviceType 2 the running value is 31 × 33 + 5 = 1028 before the action id is mixed in.
      result = 31 * result + (int)(getSessionId() ^ (getSessionId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionStartSessionToSftGridFragment(actionId=" + getActionId() + "){"
          + "deviceType=" + getDeviceType()
          + ", sessionId=" + getSessionId()
          + "}";
    }
  }
}
