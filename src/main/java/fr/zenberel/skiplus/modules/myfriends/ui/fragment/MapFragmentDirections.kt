/*
 * Gives the add-friend navigation action, which carries no arguments; the private constructor
 * leaves the companion as the only entry point.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import fr.zenberel.skiplus.modules.myfriends.R

public class MapFragmentDirections private constructor() {
  public companion object {
    public fun actionAddFriend(): NavDirections = ActionOnlyNavDirections(R.id.action_add_friend)
  }
}
