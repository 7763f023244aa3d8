/*
 * Fills one skier row of a booking list from a SkierWrapper: the name with a picker of other
 * skiers, a delete button behind a confirmation, the pass price and one switch per option. Option
 * rows come from a pool that outlives each bind, and trailing layout children beyond the option
 * count are removed. Changes from the picker or the switches are written into the wrapper and
 * reported through its callback. The icon and edit button pass the wrapper to the constructor
 * callback, with a listener that rebinds this row.
 */
package fr.zenberel.modules.skipasseliberty.ui.renderer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import fr.zenberel.modules.common.utils.DimensUtils
import fr.zenberel.modules.skipasseliberty.R
import fr.zenberel.modules.skipasseliberty.core.SkierManager
import fr.zenberel.modules.skipasseliberty.ui.SkierHelper
import fr.zenberel.modules.skipasseliberty.ui.ext.show
import fr.zenberel.modules.skipasseliberty.ui.model.Booking
import fr.zenberel.modules.skipasseliberty.ui.model.SkierWrapper

/**
 * The callback gets the bound wrapper and an action that rebinds the row with that same wrapper.
 */
internal class SkierRenderer(
        parent: ViewGroup,
        val booking: Booking,
        val callback: (SkierWrapper, (() -> Unit)?) -> Unit
) : BaseRenderer<SkierWrapper>(parent, R.layout.lp_skipasseliberty_item_skier) {

    private val iconProfile: AppCompatImageView = itemView.findViewById(R.id.icon_profile)
    private val editButton: AppCompatTextView = itemView.findViewById(R.id.button_edit)
    private val deleteButton: AppCompatImageView = itemView.findViewById(R.id.button_delete)
    private val nameSpinner: AppCompatTextView = itemView.findViewById(R.id.name)
    private val price: AppCompatTextView = itemView.findViewById(R.id.price)
    private val optionsLayout: LinearLayoutCompat = itemView.findViewById(R.id.layout_options)

    /**
     * Indexed by option position; views taken out of the layout stay here and are re-added when
     * their parent is null.
     */
    private val optionViewsPool = ArrayList<OptionView>()

    init {
        // Keep the original background so it can be restored when other skiers can be picked
        nameSpinner.tag = nameSpinner.background
    }

    override fun bind(data: SkierWrapper) {
        setName(data)

        // Default skiers cannot be deleted; deletion only runs after the user confirms, through
        // the wrapper's own callback.
        deleteButton.show(!data.isDefault)
        deleteButton.setOnClickListener {
            AlertDialog.Builder(deleteButton.context)
                    .setMessage(R.string.lp_skipasseliberty_confirm_delete_pass)
                    .setPositiveButton(R.string.lp_common_delete) { _, _ -> data.deleteCallback?.invoke(data) }
                    .setNegativeButton(R.string.lp_common_cancel, null)
                    .show()
        }

        // Price uses the default locale, so 42.5 shows as "42.50 €" or "42,50 €"; it stays blank
        // when the skier is not filled or has no price.
        val priceText = if (data.skier.isFill) {
            data.passPrice?.let { String.format("%.2f \u20ac", it) } ?: ""
        } else {
            ""
        }
        price.text = priceText

        data.options.forEachIndexed { i, wrapper ->
            val optionView: OptionView = if (optionViewsPool.size > i) {
                optionViewsPool[i]
            } else {
                OptionView(itemView.context).also { optionViewsPool.add(it) }
            }
            optionView.name.text = wrapper.option.name
            // The listener is cleared first so that setting the state of a reused switch does not
            // write into the wrapper or fire its callback.
            optionView.switchCompat.setOnCheckedChangeListener(null)
            optionView.switchCompat.isChecked = wrapper.selected
            optionView.switchCompat.setOnCheckedChangeListener { _, isChecked ->
                wrapper.selected = isChecked
                data.callback?.invoke()
            }

            // Only views not yet attached are added, so reused pool views are not added twice.
            if (optionView.parent == null) {
                optionsLayout.addView(optionView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }

        // With 5 children and 3 options, removeCount is 2 and the two views from index 3 are
        // removed.
        val removeCount = optionsLayout.childCount - data.options.size
        if (removeCount > 0) {
            optionsLayout.removeViews(optionsLayout.childCount-removeCount, removeCount)
        }

        // A new listener is made on each bind so it captures the current wrapper rather than one
        // from an earlier bind.
        val listener = View.OnClickListener { callback(data, EditListener(data)) }
        iconProfile.setOnClickListener(listener)
        editButton.setOnClickListener(listener)
    }

    private fun setName(data: SkierWrapper) {
        val skierName = data.skier.name ?: nameSpinner.context.getString(R.string.lp_skipasseliberty_name_hint)
        nameSpinner.text = skierName

        // With other skiers, the saved background is put back and the name opens a picker;
        // otherwise the background and click are removed so the name no longer looks pickable.
        val skiers = SkierHelper.getOtherSkiers()
        if (skiers.isNotEmpty()) {
            nameSpinner.background = nameSpinner.tag as Drawable?
            nameSpinner.setOnClickListener {

                val menu = skiers.map { it.name }

                val popup = PopupMenu(nameSpinner.context, nameSpinner)

                val menuItems = menu.map { popup.menu.add(it) }

                popup.setOnMenuItemClickListener { item ->
                    val index = menuItems.indexOf(item)
                    val skier = skiers[index]
                    nameSpinner.text = skier.name
                    data.skier = skier
                    // Changing skier recomputes the age category for this booking and resets the
                    // options before the callback reports the change.
                    data.age = SkierManager.getConsumerCategory(skier, booking)
                    data.resetOptions()
                    data.callback?.invoke()
                    true
                }

                popup.show()
            }
        } else {
            nameSpinner.background = null
            nameSpinner.setOnClickListener(null)
        }
    }

    class OptionView(context: Context) : ConstraintLayout(context) {

        val name = AppCompatTextView(context)
        val switchCompat = SwitchCompat(context)

        init {
            // Only the start padding is set, 8 dp converted to pixels.
            setPadding(DimensUtils.dipToPx(context, 8), 0, 0, 0)

            // Fixed ids let the ConstraintSet below refer to both children.
            name.id = R.id.name
            name.setTextColor(Color.BLACK)
            name.textSize = 12.0f
            name.gravity = Gravity.CENTER_VERTICAL

            switchCompat.id = R.id.button

            addView(name)
            addView(switchCompat)

            // The name spans from the parent's start to 8 dp before the switch, centered
            // vertically; the switch wraps its content at the parent's end.
            ConstraintSet().apply {
                centerVertically(R.id.name, ConstraintSet.PARENT_ID)
                connect(R.id.name, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(R.id.name, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(R.id.name, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                connect(R.id.name, ConstraintSet.END, R.id.button, ConstraintSet.START)
                setMargin(R.id.name, ConstraintSet.END, DimensUtils.dipToPx(context, 8))
                connect(R.id.button, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constrainWidth(R.id.button, ConstraintSet.WRAP_CONTENT)
                constrainHeight(R.id.button, ConstraintSet.WRAP_CONTENT)
                applyTo(this@OptionView)
            }
        }

    }

    // Refreshes the row once the skier has been edited
    private inner class EditListener(private val data: SkierWrapper) : (() -> Unit) {
        /**
         * Rebinding with the same wrapper refreshes the name, price and options after an edit.
         */
        override fun invoke() {
            bind(data)
        }
    }

}
