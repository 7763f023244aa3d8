/*
 * A frame around one TileView that loads a map image from assets and converts latitude and
 * longitude to image pixels linearly over the map's bounds. init must run first: it sets the
 * bounds and image size that getCoordinatesOnImage and animateToCenter use, and reports LOADING,
 * then DATA or ERROR. The user marker is remembered, so a new position replaces the old marker
 * instead of adding another.
 */
package fr.zenberel.components.runwaymap.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import fr.zenberel.components.runwaymap.R
import fr.zenberel.components.runwaymap.core.model.MapData
import fr.zenberel.components.runwaymap.core.model.SlopeMap
import fr.zenberel.modules.common.ui.UIStateDelegate

/**
 * Shows a runway map and places markers on it by their geographic position.
 */
class RunwayMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val tileView = TileView(context)
    var state: UIStateDelegate.UIState? = null
        private set
    var slopeMap: SlopeMap? = null
        private set
    private var mapData: MapData? = null
    /**
     * Set only when a decode succeeds. Until then both stay 0, so every computed point is 0,0.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    private var userMarker: View? = null

    init {
        addView(tileView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Loads the map's image; the listener hears DATA once it is shown, ERROR when it cannot be read. */
    fun init(mapData: MapData, listener: UIStateDelegate.OnStateChangeListener?) {
        this.mapData = mapData
        slopeMap = mapData.slopeMap
        setState(UIStateDelegate.UIState.LOADING, listener)
        val bitmap = try {
            // use closes the asset stream. A missing asset throws and an undecodable one returns
            // null; both end in ERROR.
            context.assets.open(mapData.imageAsset).use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        if (bitmap == null) {
            setState(UIStateDelegate.UIState.ERROR, listener)
            return
        }
        imageWidth = bitmap.width
        imageHeight = bitmap.height
        tileView.image.setImageBitmap(bitmap)
        setState(UIStateDelegate.UIState.DATA, listener)
    }

    private fun setState(state: UIStateDelegate.UIState, listener: UIStateDelegate.OnStateChangeListener?) {
        this.state = state
        listener?.onStateChange(state)
    }

    /** The image pixel of a position, linear over the map's bounds; null outside them. */
    fun getCoordinatesOnImage(latitude: Double, longitude: Double): PointF? {
        val map = mapData ?: return null
        // Bounds are inclusive, so a position on an edge maps to 0 or to the full width or height.
        if (latitude > map.north || latitude < map.south || longitude < map.west || longitude > map.east) return null
        // Example: west 6.0, east 7.0 and width 1000 put longitude 6.25 at x 250. y counts down
        // from north because image rows grow downward.
        val x = (longitude - map.west) / (map.east - map.west) * imageWidth
        val y = (map.north - latitude) / (map.north - map.south) * imageHeight
        return PointF(x.toFloat(), y.toFloat())
    }

    fun displayUserMarker(x: Float, y: Float) {
        userMarker?.let { removeMarker(it) }
        val marker = LayoutInflater.from(context).inflate(R.layout.lp_runway_user_location, tileView, false)
        // An anchor of -0.5, -0.5 centres the marker on the point.
        tileView.addMarker(marker, x, y, -0.5f, -0.5f, TileView.MarkerType.USER)
        userMarker = marker
    }

    fun removeMarker(view: View) {
        tileView.removeView(view)
    }

    fun animateToCenter() {
        // Half the size difference centres the unscaled image. For example, a 1080-wide view and a
        // 2000-wide image give -460.
        tileView.animate().translationX((width - imageWidth) / 2f).translationY((height - imageHeight) / 2f).start()
    }
}
