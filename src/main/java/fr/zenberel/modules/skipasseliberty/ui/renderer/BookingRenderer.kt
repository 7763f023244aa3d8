/*
 * Binds one booking row with a domain spinner, a duration spinner and a first-day button, all
 * filled from the catalog held by ELibertyManager. Each choice is written into the Booking, and
 * then its change callback runs. The duration spinner is enabled only once a domain is set. The
 * date button also needs a domain, and the date picker's range is the domain's validity window
 * with its start clipped to today.
 */
package fr.zenberel.modules.skipasseliberty.ui.renderer

import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import fr.zenberel.modules.common.utils.DateUtils
import fr.zenberel.modules.skipasseliberty.R
import fr.zenberel.modules.skipasseliberty.core.dto.ValidityCategory
import fr.zenberel.modules.skipasseliberty.core.rest.ELibertyManager
import fr.zenberel.modules.skipasseliberty.ui.model.Booking
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

class BookingRenderer(
		parent: ViewGroup
) : BaseRenderer<Booking>(parent, R.layout.lp_skipasseliberty_item_booking) {

	// UI

	private val domain = itemView.findViewById<AppCompatSpinner>(R.id.spinner_domain)
	private val duration = itemView.findViewById<AppCompatSpinner>(R.id.spinner_duration)
	private val firstDay = itemView.findViewById<AppCompatButton>(R.id.spinner_first_day)

	override fun bind(data: Booking) {

		// Binding requires a loaded catalog; the !! throws if none is loaded.
		val catalog = ELibertyManager.catalog!!

		// Domains

		val domains = catalog.domains

		// The placeholder at index 0 shifts every domain by one, so spinner position equals list
		// index plus 1.
		val domainsSpinnerValues = domains
				.map { it.name }
				.toMutableList()
				.apply {
					add(0, itemView.context.getString(R.string.lp_skipasseliberty_choose_your_domain))
				}

		domain.adapter = ArrayAdapter(domain.context, android.R.layout.simple_dropdown_item_1line, domainsSpinnerValues)
		// A saved domain at list index 2 selects position 3, and no saved domain selects 0. An id
		// missing from the catalog gives -1 + 1 = 0, which is the placeholder.
		domain.setSelection(data.domain?.let { domains.indexOfFirst { domain -> domain.id == it.id } + 1 } ?: 0, false)
		domain.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// Position 0 is the "choose your domain" placeholder
				val selected = if (position > 0) domains[position - 1] else null
				// Ids are compared so that reselecting the same entry neither writes data nor
				// calls back.
				if (selected?.id != data.domain?.id) {
					data.domain = selected
					data.onChangeCallback?.invoke()
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {}
		}

		// Durations

		val durations = ELibertyManager.catalog!!.durationCategories
				.sortedWith(compareBy<ValidityCategory>({ it.name.length }, { it.name }))

		// Durations are sorted by name length, then by name, so "2 days" (6 characters) comes
		// before "10 days" (7 characters), although plain text order would reverse them.
		val durationsSpinnerValues = durations
				.map { it.name }
				.toMutableList()
				.apply {
					add(0, itemView.context.getString(R.string.lp_skipasseliberty_choose_your_duration))
				}

		duration.adapter = ArrayAdapter(domain.context, android.R.layout.simple_dropdown_item_1line, durationsSpinnerValues)
		duration.setSelection(data.duration?.let { durations.indexOfFirst { duration -> duration.id == it.id } + 1 } ?: 0, false)
		duration.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// Position 0 is the "choose your duration" placeholder
				val selected = if (position > 0) durations[position - 1] else null
				if (selected?.id != data.duration?.id) {
					data.duration = selected
					data.onChangeCallback?.invoke()
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {}
		}
		// The duration spinner stays locked until a domain is chosen.
		duration.isEnabled = data.domain != null

		// Picker

		if (data.domain == null) {

			firstDay.text = itemView.context.getString(R.string.lp_skipasseliberty_first_day_of_ski)
			firstDay.isEnabled = false

		} else {

			var minDate: LocalDate? = null
			var maxDate: LocalDate? = null

			val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")

			// validFrom and validTo must match the pattern above, or parse throws; only the date
			// part is kept.
			minDate = LocalDate.parse(data.domain?.validFrom, formatter)
			maxDate = LocalDate.parse(data.domain?.validTo, formatter)

			// A window that has already opened starts today instead, so past days cannot be
			// picked.
			if (LocalDate.now().isAfter(minDate))
				minDate = LocalDate.now()

			// If the window has already ended, both bounds are nulled, which leaves the button
			// disabled below.
			if (LocalDate.now().isAfter(maxDate)) {
				minDate = null
				maxDate = null
			}

			if (minDate != null && maxDate != null) {

				var day = LocalDate(minDate)

				// A saved first day takes priority over the minimum date, both as the label and as
				// the picker's starting day.
				if (data.firstDay != null) {
					day = LocalDate(data.firstDay)
					firstDay.text = DateUtils.formatShortDate(day)
				} else firstDay.text = itemView.context.getString(R.string.lp_skipasseliberty_first_day_of_ski)

				firstDay.setOnClickListener {

					// The first day is read again on each click, because the dialog may have
					// changed data.firstDay since bind.
					day = data.firstDay?.let { LocalDate(it) } ?: day

					val picker = DatePickerDialog(
							firstDay.context,
							0,
							let {

								return@let DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->

									val value = LocalDate(year, monthOfYear + 1, dayOfMonth)
									data.firstDay = value
									data.onChangeCallback?.invoke()

									firstDay.text = DateUtils.formatShortDate(value)
								}
							},
							day.year,
							day.monthOfYear - 1,
							day.dayOfMonth
					)

					// These bounds are never null here, because this listener is set only inside
					// the branch where both are non-null.
					picker.datePicker.minDate = minDate!!.toDate().time
					picker.datePicker.maxDate = maxDate!!.toDate().time
					picker.show()
				}
			}

			firstDay.isEnabled = data.domain != null && minDate != null && maxDate != null
		}
	}
}
