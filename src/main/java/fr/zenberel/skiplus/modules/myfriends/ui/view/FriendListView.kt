/*
 * Shows a friend list inside a bottom sheet that sits over a dimmed background, and ties the
 * sheet's movement to visual changes. The init block inflates the layout and registers a callback
 * that hides the background only when the sheet is collapsed. While the sheet slides, the callback
 * fades the background in up to a fixed alpha, and near full expansion it shrinks the notch
 * container and fades in the close button. Row actions from the adapter and taps on the add button
 * go to the optional OnFriendListener. show() moves the sheet to half-expanded and hide() moves it
 * to collapsed.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior.from
import fr.zenberel.modules.common.utils.DimensUtils
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.myfriends.R
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import fr.zenberel.skiplus.modules.myfriends.databinding.LpSpMyfriendsViewFriendListBinding
import fr.zenberel.skiplus.modules.myfriends.ui.adapter.FriendsListAdapter

class FriendListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: LpSpMyfriendsViewFriendListBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var recyclerManager: RecyclerView.LayoutManager
    private lateinit var friendsListAdapter: FriendsListAdapter
    /**
     * Resting notch height, 16dp in pixels, which onSlide scales down from.
     */
    private val defaultNotchContainerHeight = DimensUtils.convertDpToPx(context, 16F).toInt()
    lateinit var bottomSheetCallback: BottomSheetCallback
    var onFriendListener: OnFriendListener? = null

    /**
     * Reads and writes go straight to the adapter, and this view keeps no copy of the list.
     */
    var friends: List<Friend>
        get() = friendsListAdapter.friends
        set(value) {
            friendsListAdapter.friends = value
        }


    /**
     * Each call is skipped when onFriendListener is null.
     */
    interface OnFriendListener {
        fun onAdd()
        fun onRemove(friend: Friend)
        fun onUpdateShare(friend: Friend, shareWith: Boolean)
    }

    init {
        binding = LpSpMyfriendsViewFriendListBinding.inflate(LayoutInflater.from(context), this, true)

        // Every state other than collapsed shows the background, including dragging and settling.
        bottomSheetCallback = object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    binding.background.visibility = View.GONE
                } else {
                    binding.background.visibility = View.VISIBLE
                }
            }

            // Worked values: slideOffset 0.95 gives ratio 0.5, so the notch is at half height and
            // the close button at alpha 0.5. At 1.0 the ratio is 0, so the notch is gone and the
            // button is opaque. At or below 0.9 the ratio is 1, so the button is fully
            // transparent.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Shrinks the notch over the last 10% of the slide
                val ratio = if (slideOffset > 0.9) 10F * (1F - slideOffset) else 1F

                binding.notchContainer.layoutParams.apply {
                    height = (defaultNotchContainerHeight * ratio).toInt()
                    // Assigning layoutParams back is what makes the view lay out again with the
                    // new height.
                    binding.notchContainer.layoutParams = this
                }

                binding.closeBtn.alpha = 1 - ratio

                // Alpha rises linearly until the half-expanded offset and then holds. For example,
                // slideOffset 0.35 gives 0.3 * (0.35 / 0.7) = 0.15.
                if (slideOffset > EXPAND_RATIO) {
                    binding.background.alpha = BACKGROUND_MAX_ALPHA
                } else {
                    binding.background.alpha = BACKGROUND_MAX_ALPHA * (slideOffset / EXPAND_RATIO)
                }

            }

        }
        bottomSheetBehavior = from(binding.bottomSheet)

        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
        // The sheet cannot be hidden, so collapsed is its lowest state. The half-expanded ratio
        // equals the offset at which the background reaches full alpha.
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.halfExpandedRatio = EXPAND_RATIO
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED


        recyclerManager = LinearLayoutManager(context)

        // The lambdas read onFriendListener when a row is clicked, so a listener set after
        // construction still receives events.
        friendsListAdapter = FriendsListAdapter(
            onRemoveFriend = {
                onFriendListener?.onRemove(it)
            },
            onUpdateShare = { friend, shareWith ->
                onFriendListener?.onUpdateShare(friend, shareWith)
            }
        )

        findViewById<RecyclerView>(R.id.friends_recycler).also { recyclerView ->
            recyclerView.setHasFixedSize(true)
            val divider = DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
            // The custom divider is used only if the drawable resolves; otherwise the decoration
            // keeps its default.
            ContextCompat.getDrawable(recyclerView.context,
                R.drawable.lp_common_item_divider)?.let {
                divider.setDrawable(it)
            }
            recyclerView.addItemDecoration(divider)
            recyclerView.layoutManager = recyclerManager
            recyclerView.adapter = friendsListAdapter
        }


        binding.addFriendBtn.setOnClickListener {
            onFriendListener?.onAdd()
        }

        // Closing only drops the sheet to half-expanded and scrolls the content back to the top.
        binding.closeBtn.setOnClickListener {
            Logger.info("State before close: ${bottomSheetBehavior.state}")
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            binding.scrollView.fullScroll(FOCUS_UP)
        }

        // Any touch on the dimmed background collapses the sheet. Returning false leaves the event
        // unconsumed, so the background's own touch handling still runs.
        binding.background.setOnTouchListener { v, event ->
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            v.performClick()
            false
        }
    }


    fun show() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    fun hide() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    companion object {
        /**
         * Serves both as the half-expanded height fraction and as the slide offset where the
         * background alpha peaks.
         */
        const val EXPAND_RATIO = 0.7F
        const val BACKGROUND_MAX_ALPHA = 0.3F
    }
}
