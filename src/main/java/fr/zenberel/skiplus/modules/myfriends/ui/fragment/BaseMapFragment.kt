package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend

/**
 * Hosts set onMapClickListener; subclasses report background taps and friend-marker taps through
 * it.
 */
abstract class BaseMapFragment : AbstractModuleFragment() {

    interface OnMapClickListener {

        /**
         * Callback, called when the main map has been clicked and no custom POI has been clicked either.
         */
        fun onBackgroundClick()

        /**
         * Callback, called when the main map has been clicked and a `Friend` has been selected.
         * @param friend
         * the clicked friend.
         */
        fun onFriendClick(friend: Friend)
    }
    /**
     * While null, map and friend-marker taps are ignored.
     */
    var onMapClickListener: OnMapClickListener? = null

}
