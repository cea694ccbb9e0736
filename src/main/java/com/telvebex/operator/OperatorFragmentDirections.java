/*
 * Builds navigation directions from the operator list screen: an action with no arguments to the
 * add screen, and an action to the update screen that carries a long operatorId. The update action
 * keeps its argument in a map and writes it into a Bundle under the key "operatorId", which
 * OperatorUpdateFragmentArgs.fromBundle later reads back. Equality and hashing of the update
 * action use both the id and the action id.
 */
package com.telvebex.operator;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

import java.util.HashMap;

public class OperatorFragmentDirections {
  /**
   * The private constructor means the class is used only through its static factory methods.
   */
  private OperatorFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionNavOperatorToOperatorAddFragment() {
    return new ActionOnlyNavDirections(R.id.action_nav_operator_to_operatorAddFragment);
  }

  @NonNull
  public static ActionNavOperatorToOperatorUpdateFragment actionNavOperatorToOperatorUpdateFragment(
      long operatorId) {
    return new ActionNavOperatorToOperatorUpdateFragment(operatorId);
  }

  public static class ActionNavOperatorToOperatorUpdateFragment implements NavDirections {
    /**
     * Holds arguments by name. Both the constructor and the setter put operatorId, so the unboxing
     * casts in the getters always find a value.
     */
    private final HashMap arguments = new HashMap();

    private ActionNavOperatorToOperatorUpdateFragment(long operatorId) {
      this.arguments.put("operatorId", operatorId);
    }

    @NonNull
    public ActionNavOperatorToOperatorUpdateFragment setOperatorId(long operatorId) {
      this.arguments.put("operatorId", operatorId);
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Only keys that are present are copied. The key string must match the one
      // OperatorUpdateFragmentArgs reads.
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("operatorId")) {
        long operatorId = (long) this.arguments.get("operatorId");
        __outBundle.putLong("operatorId", operatorId);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_nav_operator_to_operatorUpdateFragment;
    }

    @SuppressWarnings("unchecked")
    public long getOperatorId() {
      return (long) arguments.get("operatorId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavOperatorToOperatorUpdateFragment that = (ActionNavOperatorToOperatorUpdateFragment) object;
      if (arguments.containsKey("operatorId") != that.arguments.containsKey("operatorId")) {
        return false;
      }
      if (getOperatorId() != that.getOperatorId()) {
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
      // Folds the 64-bit id into an int, then mixes in the action id. For operatorId 5 the first
      // step gives 31*1 + 5 = 36, and the result is 36*31 + actionId.
      result = 31 * result + (int)(getOperatorId() ^ (getOperatorId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavOperatorToOperatorUpdateFragment(actionId=" + getActionId() + "){"
          + "operatorId=" + getOperatorId()
          + "}";
    }
  }
}
