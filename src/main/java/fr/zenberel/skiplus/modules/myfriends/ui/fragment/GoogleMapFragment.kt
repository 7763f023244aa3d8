package fr.zenberel.skiplus.modules.myfriends.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import fr.zenberel.modules.common.utils.ResourceUtil
import fr.zenberel.modules.common.utils.MapUtils
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.core.viewmodel.MapViewModel
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsFragmentGoogleMapBinding
import org.androidannotations.annotations.EFragment

@EFragment
open class GoogleMapFragment : BaseMapFragment(), OnMapReadyCallback, OnMarkerClickListener {
    private var binding: LpSpMyfriendsFragmentGoogleMapBinding? = null
    private lateinit var map: GoogleMap
    private lateinit var viewModel: MapViewModel

    /**
     * Markers
     */
    private var userMarker : Marker? = null
    private val friendsMarkerWrapper = ArrayList<MarkerWrapper>()

    /**
     * Links each friend to its marker so onMarkerClick can map a tapped marker back to its friend.
     */
    class MarkerWrapper(val friend: Friend, val marker: Marker)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LpSpMyfriendsFragmentGoogleMapBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view gets a new map, so the old map's markers are dropped with it.
        binding = null
        userMarker = null
        friendsMarkerWrapper.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Instantiate the map
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)

        // Instantiate the viewModel
        viewModel = ViewModelProvider(requireParentFragment()).get(MapViewModel::class.java)
    }

    /**
     * Observers start only here because showUserMarker and showFriendsMarkers use the lateinit
     * map. Earlier updates would throw on the uninitialized property.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map

        // Set the map configuration
        map.uiSettings.isMapToolbarEnabled = false

        // Set click listeners
        map.setOnMarkerClickListener(this)
        // The map reports only taps that hit no marker here.
        map.setOnMapClickListener {
            onMapClickListener?.onBackgroundClick()
        }

        // Bind data from view model
        viewModel.userLocationState.observe(viewLifecycleOwner) { userLocation->
            userLocation?.let { showUserMarker(it.latitude, it.longitude) }
        }
        viewModel.friendsState.observe(viewLifecycleOwner) { friends ->
            showFriendsMarkers(friends)
        }
    }

    /**
     * Invoked when a marker has been clicked.
     * @param marker
     * the clicked marker.
     * @return `true` if the listener has consumed the event (i.e., the default behavior
     * should not occur); `false` otherwise (i.e., the default behavior should occur).
     * The default behavior is for the camera to move to the marker and an info window to appear.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // Markers not in the list, such as the user marker, return false, so the map keeps its
        // default camera move and info window.
        val markerWrapper = friendsMarkerWrapper.find { markerWrapper ->
            markerWrapper.marker == marker
        }
        markerWrapper?.let {
            onMapClickListener?.onFriendClick(markerWrapper.friend)
            return true
        }
        return false
    }

    /**
     * Display a marker on the map.
     * @param latitude
     * @param longitude
     *
     * @see MapViewModel.userLocationState
     */
    fun showUserMarker(latitude: Double, longitude: Double) {
        // The camera animates only on the first fix; later fixes just move the marker. If
        // addMarker returns null, the property stays null, so the next fix retries and
        // animates again.
        if (userMarker == null) {
            val position = LatLng(latitude, longitude)
            // The anchor centres the icon on the location. A z-index of 10 keeps it above friend
            // markers at 5.
            val markerOptions = MarkerOptions().anchor(0.5f, 0.5f).zIndex(10f).position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(createUserMarkerIcon()))

            userMarker = map.addMarker(markerOptions)

            map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, MapUtils.DEFAULT_ZOOM_LEVEL))
        } else {
            userMarker?.position = LatLng(latitude, longitude)
        }
    }

    /**
     * Display friends markers on the map.
     * @param friends list to display on map.
     */
    fun showFriendsMarkers(friends : List<Friend>) {
        // Remove all previous markers
        friendsMarkerWrapper.forEach { markerWrapper -> markerWrapper.marker.remove() }
        // Each update rebuilds every marker, so the list only ever holds markers for the latest
        // friends list.
        friendsMarkerWrapper.clear()

        // Friends without a location get no marker and cannot be tapped on the map.
        friends.filter { friend -> friend.location != null }.forEach { friend ->
            val position = LatLng(friend.location!!.latitude, friend.location!!.longitude)
            val markerOptions = MarkerOptions()
                .zIndex(5f)
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(createFriendMarkerIcon(friend)))

            // A null result is skipped, so every wrapper refers to a marker actually on the map.
            map.addMarker(markerOptions)?.let {
                friendsMarkerWrapper.add(MarkerWrapper(friend, it))
            }
        }
    }

    /**
     * Create a bitmap view for the user marker
     * @return Bitmap to display for the user marker
     */
    fun createUserMarkerIcon(): Bitmap {
        val inflater: LayoutInflater = requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val markerView: View = inflater.inflate(R.layout.lp_runway_user_location, null)

        markerView.measure(0, 0)
        val bmp = Bitmap.createBitmap(markerView.measuredWidth, markerView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)
        markerView.draw(canvas)

        return bmp
    }

    /**
     * Create a bitmap view for the friends markers
     * @return Bitmap to display
     */
    fun createFriendMarkerIcon(friend: Friend): Bitmap {
        val inflater: LayoutInflater = requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val markerView: View = inflater.inflate(R.layout.lp_sp_myfriends_view_friend_marker, null)
        val pointer = markerView.findViewById<AppCompatImageView>(R.id.pointer)
        val initials = markerView.findViewById<AppCompatTextView>(R.id.initials)

        // Multiplying by white keeps each pixel, then the primary colour is added per channel,
        // capped at 255. A black pixel becomes the primary colour, and a white pixel stays white.
        pointer.colorFilter = LightingColorFilter(
            Color.WHITE,
            ResourceUtil.getColor(markerView.context, R.attr.zenberel_color_primary)
        )
        initials.text = friend.initials

        // A spec of 0 is UNSPECIFIED, so the view measures to its content size.
        markerView.measure(0, 0)
        // createBitmap throws if the measured width or height is 0.
        val bmp = Bitmap.createBitmap(markerView.measuredWidth, markerView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Layout must follow measure and precede draw, or children draw at unset positions.
        markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)
        markerView.draw(canvas)

        return bmp
    }
}
