/*
 * Shows a map from mapData and draws the user's position and friends' positions on it as markers.
 * The map view is set up with this fragment as its state listener. When it reports DATA, the
 * fragment sets up way drawing, centers the map and starts observing location and friend data from
 * a MapViewModel shared through the parent fragment. Friend markers are kept in a list, so each
 * update removes the old set before drawing the new one. Marker clicks and background clicks go to
 * the inherited onMapClickListener.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.components.runwaymap.ui.TileView
import fr.zenberel.modules.common.ui.UIStateDelegate
import fr.zenberel.modules.common.ui.UIStateDelegate.UIState
import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapViewModel
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsFragmentRunwaymapBinding
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

@EFragment
open class RunwayMapFragment : BaseMapFragment(), UIStateDelegate.OnStateChangeListener {

    private lateinit var viewModel: MapViewModel
    /**
     * Every access uses safe calls, so map calls do nothing while the binding is null.
     */
    private var binding: LpSpMyfriendsFragmentRunwaymapBinding? = null
    @FragmentArg
    lateinit var mapData: MapData
    private var userMarker: View? = null
    /**
     * Holds only the friend markers currently on the map, so the next showFriendsMarkers call can
     * remove them.
     */
    private val friendsMarkerWrappers = ArrayList<MarkerWrapper>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = LpSpMyfriendsFragmentRunwaymapBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the provider to the parent fragment lets this fragment share the parent's
        // MapViewModel instance; requireParentFragment throws if this fragment has no parent.
        viewModel = ViewModelProvider(requireParentFragment()).get(MapViewModel::class.java)
        // Passing this registers the fragment as the map's state listener, which is how
        // onStateChange gets called.
        binding?.map?.init(mapData, this)
    }


    override fun onStateChange(state: UIState?) {
        // Without a view, viewLifecycleOwner below would throw, so a state change that arrives
        // then is ignored.
        if (view == null) return

        if (state === UIState.DATA) {
            // Update tile view
            binding?.map?.slopeMap?.let { slopeMap ->
                if (slopeMap.wayWidth > 0) {
                    binding?.map?.tileView?.setDrawWays(false, slopeMap.isDrawWays)
                    binding?.map?.tileView?.setDrawWayLabel(true)
                }
            }

            binding?.map?.animateToCenter()

            binding?.map?.tileView?.setBackgroundClickListener { onBackgroundClicked() }

            /**
             * Observers
             */
            viewModel.userLocationState.observe(viewLifecycleOwner) { userLocation ->
                if (userLocation != null) {
                    showUserMarker(userLocation.latitude, userLocation.longitude)
                }
            }

            viewModel.friendsState.observe(viewLifecycleOwner) { currentFriends ->
                showFriendsMarkers(currentFriends)
            }
        }
    }

    fun showUserMarker(latitude: Double, longitude: Double) {
        // Does nothing until the map reports DATA.
        if (binding?.map?.state != UIState.DATA) return
        userMarker?.let {
            binding?.map?.removeMarker(it)
            userMarker = null
        }

        // Draw user on map
        binding?.map?.getCoordinatesOnImage(latitude, longitude)?.let {
            binding?.map?.displayUserMarker(it.x, it.y)
        }

        binding?.map?.invalidate()
    }

    fun showFriendsMarkers(friends: List<Friend>) {
        for (markerWrapper in friendsMarkerWrappers) {
            binding?.map?.removeMarker(markerWrapper.view)
        }

        friendsMarkerWrappers.clear()

        for (friend in friends) {
            // Friends without a location get no marker.
            val location = friend.location ?: continue
            binding?.map?.let { mapView ->
                mapView.getCoordinatesOnImage(location.latitude, location.longitude)?.let { coord ->
                    val markerView = LayoutInflater.from(requireContext()).inflate(
                        R.layout.lp_sp_myfriends_view_friend_marker,
                        mapView,
                        false
                    )
                    // The wrapper is built before the listener so the click lambda can hand it to
                    // onMarkerClicked.
                    val markerWrapper = MarkerWrapper(friend, markerView)
                    markerView.setOnClickListener {
                        onMarkerClicked(
                            markerWrapper
                        )
                    }
                    binding?.map?.tileView?.addMarker(
                        markerView, coord.x, coord.y,
                        -0.5f, -1f,
                        TileView.MarkerType.OTHER,
                    )

                    // Only friends whose coordinates resolved get an entry, so the list matches
                    // the markers actually added.
                    friendsMarkerWrappers.add(markerWrapper)
                }
            }
        }

        // Invalidated once after the loop instead of once per marker.
        binding?.map?.tileView?.invalidate()
    }


    fun onMarkerClicked(clickedMarkerWrapper: MarkerWrapper) {
        // With no listener set, the click is dropped.
        onMapClickListener?.onFriendClick(clickedMarkerWrapper.friend)
    }


    private fun onBackgroundClicked() {
        onMapClickListener?.onBackgroundClick()
    }


    /**
     * Pairs a Friend with its inflated marker view. LightingColorFilter multiplies each pixel by
     * white, which keeps it unchanged, then adds the primary color, clamped per channel. A black
     * pixel becomes the primary color, and a white pixel stays white.
     */
    class MarkerWrapper
    constructor(
        var friend: Friend,
        var view: View,
    ) {
        private var pointer: AppCompatImageView = view.findViewById(R.id.pointer)
        private var initialsView: AppCompatTextView = view.findViewById(R.id.initials)

        init {
            pointer.colorFilter = LightingColorFilter(
                Color.WHITE,
                ResourceUtil.getColor(view.context, R.attr.zenberel_color_primary)
            )
            initialsView.text = friend.initials
        }
    }

}
