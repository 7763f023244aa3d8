package fr.zenberel.components.runwaymap.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The map image with markers placed over it at image pixels. Drawing the slope network is a
 * renderer's work: its flags are kept, no way is drawn.
 */
class TileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class MarkerType { USER, OTHER }

    val image = ImageView(context).apply { scaleType = ImageView.ScaleType.MATRIX }
    var drawWays = false
        private set
    var drawWayLabel = false
        private set

    init {
        addView(image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setDrawWays(drawWays: Boolean, drawSelectedWays: Boolean) {
        this.drawWays = drawWays || drawSelectedWays
    }

    fun setDrawWayLabel(drawWayLabel: Boolean) {
        this.drawWayLabel = drawWayLabel
    }

    fun setBackgroundClickListener(listener: () -> Unit) {
        image.setOnClickListener { listener() }
    }

    /** Places the marker so that its point (anchor as a fraction of its size, e.g. -0.5, -1) is on x, y. */
    fun addMarker(view: View, x: Float, y: Float, anchorX: Float, anchorY: Float, type: MarkerType) {
        view.tag = type
        fun spec(size: Int?) = if (size != null && size > 0) MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) else MeasureSpec.UNSPECIFIED
        view.measure(spec(view.layoutParams?.width), spec(view.layoutParams?.height))
        view.translationX = x + anchorX * view.measuredWidth
        view.translationY = y + anchorY * view.measuredHeight
        addView(view, LayoutParams(view.measuredWidth, view.measuredHeight))
    }
}
