/*
 * Renders the add-skipass row and forwards taps on its button to the bound item's change callback.
 */
package fr.zenberel.modules.skipasseliberty.ui.renderer

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import fr.zenberel.modules.skipasseliberty.R
import fr.zenberel.modules.skipasseliberty.ui.model.AddButton

class AddButtonRenderer(
		parent: ViewGroup
) : BaseRenderer<AddButton>(parent, R.layout.lp_skipasseliberty_item_add_skipass) {

	// UI

	private val button = itemView.findViewById<AppCompatTextView>(R.id.button)

	override fun bind(data: AddButton) {

		// The listener is replaced on every bind, so a recycled row calls back only to its current
		// item; a null callback makes taps do nothing.
		button.setOnClickListener { data.onChangeCallback?.invoke() }
	}
}
