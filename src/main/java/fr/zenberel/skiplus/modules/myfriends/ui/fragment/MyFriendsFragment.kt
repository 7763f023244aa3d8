/*
 * Hosts the friends feature's navigation graph in a NavHostFragment and keeps the module's top bar
 * title in step with the current destination. Each title change sets the title and asks for the
 * navigation bars to update. Back presses pop this inner back stack first.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import fr.zenberel.modules.common.AbstractModuleFragment
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsMainFragmentBinding
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration

open class MyFriendsFragment : AbstractModuleFragment() {

    private var binding: LpSpMyfriendsMainFragmentBinding? = null

    lateinit var configuration: SkiPlusConfiguration

    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LpSpMyfriendsMainFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            navHostFragment = it.navHostFragment.getFragment<NavHostFragment>()
            navController = navHostFragment.navController
            // On the map_list destination, the title is set to the map selector title unless
            // MapSelectorFragment.shouldBeDisplayed returns true for the current entry, in which
            // case removeFragment(1) is called instead. Every other destination gets the feature
            // title.
            navController.addOnDestinationChangedListener { _, destination, _ ->
                if (destination == navController.findDestination(R.id.map_list)) {
                    if (MapSelectorFragment.shouldBeDisplayed(navController.currentBackStackEntry)) {
                        removeFragment(1)
                    } else {
                        // display title to indicate map selector view
                        updateTitle(getString(R.string.lp_sp_myfriends_map_selector_title))
                    }
                } else {
                    updateTitle(getString(R.string.lp_sp_myfriends_title))
                }
            }
        }
    }

    private fun updateTitle(title: String) {
        topBarConfig.setTitle(title)
        requestNavigationBarsUpdate()
    }

    /**
     * Returns false when the inner back stack has nothing left to pop, so the caller can handle
     * the press. This needs onViewCreated to have run first, since navController is lateinit.
     */
    override fun onBackPressed(): Boolean {
        return navController.popBackStack()
    }
}
