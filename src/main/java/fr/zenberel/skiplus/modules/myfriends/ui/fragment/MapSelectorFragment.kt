package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.skiplus.modules.myfriends.R

/**
 * The maps the configuration gives (its runway map, if any, and the Google map); picking one opens it.
 * With only one map, it is opened at once.
 */
class MapSelectorFragment : Fragment() {

    private val maps get() = listOfNotNull((requireParentFragment().requireParentFragment() as MyFriendsFragment).configuration.runwayMap) + listOf<MapData?>(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            for (map in maps) {
                addView(Button(context).apply {
                    text = map?.name ?: getString(R.string.lp_sp_myfriends_google_map)
                    setOnClickListener { findNavController().navigate(R.id.action_open_map, MapFragmentArgs(map).toBundle()) }
                })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val entry = findNavController().currentBackStackEntry
        if (maps.size == 1 && !shouldBeDisplayed(entry)) {
            entry?.savedStateHandle?.set(SKIPPED, true)
            view.post { findNavController().navigate(R.id.action_open_map, MapFragmentArgs(null).toBundle()) }
        }
    }

    companion object {
        private const val SKIPPED = "map_selector_skipped"

        /** True when the selector opened the only map by itself: arriving back on it then leaves the module. */
        fun shouldBeDisplayed(entry: NavBackStackEntry?): Boolean = entry?.savedStateHandle?.get<Boolean>(SKIPPED) == true
    }
}
