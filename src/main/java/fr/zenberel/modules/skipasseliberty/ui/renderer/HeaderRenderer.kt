/*
 * Shows a header item's title in a row whose root view is the text view itself.
 */
package fr.zenberel.modules.skipasseliberty.ui.renderer

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import fr.zenberel.modules.skipasseliberty.R
import fr.zenberel.modules.skipasseliberty.ui.model.Header

class HeaderRenderer(
		parent: ViewGroup
) : BaseRenderer<Header>(parent, R.layout.lp_skipasseliberty_item_header) {

	// UI

	private val title = itemView as AppCompatTextView

	override fun bind(data: Header) {

		title.text = data.title
	}
}
