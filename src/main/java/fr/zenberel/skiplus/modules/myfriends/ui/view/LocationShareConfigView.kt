/*
 * Lets the user pick a location-sharing duration in hours inside a hideable bottom sheet. The
 * sheet starts hidden, and show() brings it up to collapsed. Minus and plus step the duration by
 * one within the allowed range, and after each step updateView refreshes the label and dims the
 * button at the limit. OK passes the current duration to the listener and hides the sheet, while
 * cancel only hides it.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.from
import fr.zenberel.skiplus.modules.myfriends.R
import kotlin.math.max
import kotlin.math.min

class LocationShareConfigView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    var onShareListener: OnShareListener? = null
    private lateinit var label: TextView
    private lateinit var minusBtn: View
    private lateinit var plusBtn: View
    private lateinit var okBtn: View
    private lateinit var cancelBtn: View

    /**
     * Hours chosen so far. Nothing resets this when the sheet hides, so a reopened sheet shows the
     * last value.
     */
    private var duration = DEFAULT_DURATION


    interface OnShareListener {
        fun onShare(hours: Int)
    }

    init {
        inflate(context, R.layout.lp_sp_myfriends_view_location_share_config, this)
        bottomSheetBehavior = from(findViewById(R.id.bottom_sheet))

        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        label = findViewById(R.id.label)
        minusBtn = findViewById<View>(R.id.minus).also {
            it.setOnClickListener {
                // At the minimum, max(1, 0) keeps the value at 1, so extra clicks change nothing.
                duration = max(MIN_DURATION, duration - 1)
                updateView()
            }
        }

        plusBtn = findViewById<View>(R.id.plus).also {
            it.setOnClickListener {
                duration = min(MAX_DURATION, duration + 1)
                updateView()
            }
        }

        okBtn = findViewById<View>(R.id.ok_btn).also {
            it.setOnClickListener {
                // The sheet hides even when no listener is set.
                onShareListener?.onShare(duration)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }

        cancelBtn = findViewById<View>(R.id.cancel_btn).also {
            it.setOnClickListener {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

            }
        }

        // Runs once so the label and button alphas match the default of 2 hours before any click.
        updateView()
    }


    fun show() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }


    private fun updateView() {
        label.text = label.context.getString(R.string.lp_sp_myfriends_share_location_dialog_message, duration)
        // The 0.2 alpha only marks the limit; the button stays clickable.
        plusBtn.alpha = if (duration >= MAX_DURATION) 0.2F else 1F
        minusBtn.alpha = if (duration > MIN_DURATION) 1F else 0.2F
    }


    companion object {
        const val MIN_DURATION = 1
        const val MAX_DURATION = 8
        const val DEFAULT_DURATION = 2

    }

}
