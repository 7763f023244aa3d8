/*
 * Draws the three purchase steps side by side. At construction it adds an equal-width step view
 * per label, showing its number and label, and hides the trail left of the first and right of the
 * last. bind then bolds the step whose 1-based number equals Steps.step and sets the rest to
 * normal, so a reused holder follows the new step.
 */
package fr.zenberel.modules.skipasseliberty.ui.renderer

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import fr.zenberel.modules.skipasseliberty.R
import fr.zenberel.modules.skipasseliberty.databinding.LpSkipasselibertyItemStepBinding
import fr.zenberel.modules.skipasseliberty.ui.model.Steps

/**
 * The purchase's steps in a row, the current one in bold.
 */
class StepsRenderer(parent: ViewGroup) : BaseRenderer<Steps>(parent, R.layout.lp_skipasseliberty_item_steps) {

	private val labels = listOf(R.string.lp_skipasseliberty_step_booking, R.string.lp_skipasseliberty_step_skiers, R.string.lp_skipasseliberty_step_payment)

	/**
	 * The row layout's root must be a LinearLayout for this cast; width 0 with weight 1 gives each
	 * step an equal share of the row.
	 */
	private val steps = labels.mapIndexed { i, label ->
		val container = FrameLayout(itemView.context)
		(itemView as LinearLayout).addView(container, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
		LpSkipasselibertyItemStepBinding.inflate(LayoutInflater.from(itemView.context), container).apply {
			step.text = (i + 1).toString()
			this.label.setText(label)
			leftTrail.visibility = if (i == 0) View.INVISIBLE else View.VISIBLE
			rightTrail.visibility = if (i == labels.size - 1) View.INVISIBLE else View.VISIBLE
		}
	}

	override fun bind(data: Steps) {
		steps.forEachIndexed { i, binding ->
			val style = if (i + 1 == data.step) Typeface.BOLD else Typeface.NORMAL
			binding.label.setTypeface(null, style)
			binding.step.setTypeface(null, style)
		}
	}
}
