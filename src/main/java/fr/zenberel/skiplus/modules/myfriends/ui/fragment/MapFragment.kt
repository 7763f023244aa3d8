/*
 * Shows a friends map with a friend list, a friend details panel and location-sharing controls.
 * onViewCreated wires the child views' listeners back to this fragment and observes a MapViewModel
 * shared through the parent fragment. It then calls showMap, which adds a map child fragment and
 * binds the action buttons. User actions go out through the view-model (remove, share updates,
 * start and stop sharing), and its LiveData flows back into the list, the details panel and the
 * switch. selectedFriend tracks which friend the details panel shows. Sharing needs fine location
 * permission, which is requested before the sharing config view opens.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.modules.common.utils.DialogUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapViewModel
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsMapFragmentBinding
import fr.zenberel.skiplus.modules.myfriends.ui.view.FriendListView
import fr.zenberel.skiplus.modules.myfriends.ui.view.LocationShareConfigView

class MapFragment : Fragment(), LocationShareConfigView.OnShareListener, FriendListView.OnFriendListener, BaseMapFragment.OnMapClickListener {

    /**
     * The optional map passed through navigation arguments; whether it is null decides which map
     * implementation showMap builds.
     */
    val args: MapFragmentArgs by navArgs()

    /**
     * The binding is non-null only between onCreateView and onDestroyView, so every access uses ?.
     * and callbacks that arrive after the view is gone do nothing.
     */
    private var binding: LpSpMyfriendsMapFragmentBinding? = null
    private var map: MapData? = null
    private var selectedFriend: Friend? = null

    private var mapFragment: BaseMapFragment? = null
    private lateinit var mapViewModel: MapViewModel

    /**
     * Registered as a property initializer so registration happens before the fragment starts, as
     * the Activity Result API requires. Only fine-location approval continues to the config view;
     * approximate-only or denied leaves the screen unchanged.
     */
    private val locationPermissionRequest =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            when {
                permissions.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false) -> openShareLocationConfig()
                permissions.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false) -> { /* Permission approximate */ }
                else -> {}
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LpSpMyfriendsMapFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        map = args.map
        binding?.shareLocationConfig?.onShareListener = this
        binding?.friendList?.onFriendListener = this

        // Scoped to the parent fragment rather than this one, so the instance outlives this
        // fragment's view and is shared with other fragments using the same owner.
        mapViewModel = ViewModelProvider(requireParentFragment()).get(MapViewModel::class.java)

        mapViewModel.friendsState.observe(viewLifecycleOwner) {
            binding?.friendList?.friends = it
        }

        mapViewModel.userLocationState.observe(viewLifecycleOwner) {
            binding?.friendDetails?.setUserLocation(it)
        }

        // Clearing the selection when the panel hides itself means the next tap on that same
        // friend reopens the panel instead of being treated as a second tap that closes it.
        binding?.friendDetails?.setOnHiddenListener {
            selectedFriend = null
        }

        showMap(map)
    }

    override fun onStart() {
        super.onStart()

        // hide friend list view
        binding?.friendList?.hide()
    }

    override fun onResume() {
        super.onResume()

        // Force load friends
        mapViewModel.forceLoadFriend()
    }

    override fun onAdd() {
        findNavController().navigate(MapFragmentDirections.actionAddFriend())
    }

    override fun onRemove(friend: Friend) {
        DialogUtils.confirmDialog(
            requireContext(),
            null,
            requireContext().getString(R.string.lp_sp_myfriends_add_confirmation_message, friend.fullName),
            { _, _ -> mapViewModel.removeFriend(friend) },
            { dialog, _ -> dialog.cancel() }
        ).show()
    }

    override fun onUpdateShare(friend: Friend, shareWith: Boolean) {
        mapViewModel.updateShare(friend, shareWith)
    }

    override fun onShare(hours: Int) {
        mapViewModel.startSharingLocation(hours)
    }

    /**
     * The map child is created and added only while mapFragment is null. With navigation map data
     * it is a runway map. Otherwise a Mapbox fragment is loaded by class name through its static
     * newFragment method. Any exception there (class or method absent, failed cast) falls back to
     * a Google map. Buttons are rebound on every call.
     */
    private fun showMap(mapData: MapData?) {
        if (mapFragment == null) {
            if (map != null) {
                mapFragment = RunwayMapFragment_.FragmentBuilder_().mapData(mapData).build()
            } else {
                mapFragment = try {
                    val clazz = Class.forName("fr.zenberel.components.mapbox.MyFriendsMapboxFragment")
                    val method = clazz.getMethod("newFragment")
                    method.invoke(null) as BaseMapFragment
                } catch (e: Exception) {
                    GoogleMapFragment_.FragmentBuilder_().build()
                }
            }
            // Set before the transaction so map taps reach onFriendClick and onBackgroundClick.
            mapFragment?.onMapClickListener = this

            childFragmentManager
                .beginTransaction()
                .replace(R.id.map_container, mapFragment!!)
                .commit()
        }

        setupActionButtons()
    }

    private fun setupActionButtons() {
        binding?.actionButtons?.shareInfoBtn?.setOnClickListener {
            DialogUtils.simpleDialog(context, R.string.lp_sp_myfriends_share_info_title, R.string.lp_sp_myfriends_share_info_message)
        }

        // The switch flips itself on click, and the handler flips it straight back, so isChecked
        // holds the state before the tap. For example, if the switch was off and the user taps it,
        // it is restored to off and openShareLocationConfig runs. The visible state changes only
        // when locationSharingState emits.
        binding?.actionButtons?.shareLocationSwitch?.apply {
            setOnClickListener {
                // prevent switch automatic checked changed
                isChecked = !isChecked

                if (isChecked) {
                    // location is currently shared: stop sharing
                    mapViewModel.stopSharingLocation()
                } else {
                    openShareLocationConfig()
                }
            }
        }

        mapViewModel.locationSharingState.observe(viewLifecycleOwner) {
            binding?.actionButtons?.shareLocationSwitch?.isChecked = it
        }

        binding?.actionButtons?.showFriendListBtn?.setOnClickListener {
            binding?.friendList?.show()
        }
    }

    /**
     * This check runs again after a fine-location grant from locationPermissionRequest, and then
     * passes, so the config view opens without a second request.
     */
    private fun openShareLocationConfig() {
        // let user define sharing duration and share location.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            binding?.shareLocationConfig?.show()
        } else {
            locationPermissionRequest.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    /**
     * Tapping the friend already selected closes the details panel; any other friend replaces the
     * selection and shows that friend's details. Equality uses Friend.equals.
     */
    override fun onFriendClick(friend: Friend) {
        if (friend == selectedFriend) {
            selectedFriend = null
            binding?.friendDetails?.hide()
        } else {
            selectedFriend = friend
            binding?.friendDetails?.show(friend)
        }
    }

    override fun onBackgroundClick() {
        selectedFriend = null
        binding?.friendDetails?.hide()
    }
}
