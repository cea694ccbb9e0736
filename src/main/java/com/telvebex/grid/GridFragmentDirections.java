package com.telvebex.grid;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.telvebex.connect.R;

/**
 * The type Grid fragment directions.
 */
public class GridFragmentDirections {
  /**
   * Only the static factories are used; no instances.
   */
  private GridFragmentDirections() {
  }

  /**
   * Action grid fragment to fdm zero fragment navigation direction.
   *
   * @return the navigation direction
   */

  public static NavDirections actionGridFragmentToFdmZeroFragment() {
    // Action-only directions carry no arguments; the action id comes from the navigation graph.
    return new ActionOnlyNavDirections(R.id.action_grid_fragment_to_fdmZeroFragment);
  }

  /**
   * Action grid fragment to fdm service required fragment navigation direction.
   *
   * @return the navigation direction
   */

  public static NavDirections actionGridFragmentToFdmServiceRequiredFragment() {
    return new ActionOnlyNavDirections(R.id.action_grid_fragment_to_fdmServiceRequiredFragment);
  }
}
