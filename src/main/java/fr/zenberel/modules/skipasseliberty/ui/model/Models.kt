/*
 * UI models of the ski-pass purchase: settings, list rows, the booking, skiers, and wrappers that
 * pair a skier with a category, options and a price. Booking and SkierWrapper each hold one change
 * callback. It is set through a method and read through a property, so setting a new one replaces
 * the last.
 */
package fr.zenberel.modules.skipasseliberty.ui.model

import fr.zenberel.modules.skipasseliberty.core.dto.ConsumerCategory
import fr.zenberel.modules.skipasseliberty.core.dto.Option
import fr.zenberel.modules.skipasseliberty.core.dto.ProductCategory
import fr.zenberel.modules.skipasseliberty.core.dto.ValidityCategory
import org.joda.time.LocalDate
import java.io.Serializable
import java.util.UUID

/** The e-Liberty module's settings; minOrder is in currency units. */
class ELibertyConfiguration(
    val serverUrl: String,
    val clientId: String,
    val clientSecret: String,
    val cguUrl: String = "",
    val paymentUrl: String = "",
    val minOrder: Float = 0f
) : Serializable

/** The purchase's progress: 1 booking, 2 skiers and price. */
class Steps(var step: Int = 1)

class Header(val title: String)

class AddButton(val onChangeCallback: (() -> Unit)?)

/** What is bought: a domain, a duration and the first day. */
class Booking {
    var domain: ProductCategory? = null
    var duration: ValidityCategory? = null
    var firstDay: LocalDate? = null
    private var callback: (() -> Unit)? = null
    val onChangeCallback get() = callback

    fun setOnChangeCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    /**
     * True only once domain, duration and first day are all chosen.
     */
    fun isAllSet() = domain != null && duration != null && firstDay != null
}

/**
 * A new skier gets a random UUID id. copy keeps that id, and as a data class its equality compares
 * every field.
 */
data class Skier(
    var id: String = UUID.randomUUID().toString(),
    var firstName: String? = null,
    var lastName: String? = null,
    var skipass: String? = null,
    var birthDate: LocalDate? = null
) {
    /**
     * Null when both names are blank. Otherwise the non-null parts are joined by a space and
     * trimmed: "Ann" and " " give "Ann  ", which trims to "Ann".
     */
    val name: String?
        get() = if (firstName.isNullOrBlank() && lastName.isNullOrBlank()) null else listOfNotNull(firstName, lastName).joinToString(" ").trim()

    /**
     * Requires both names and skipass to be non-blank and a birth date to be set.
     */
    val isFill: Boolean
        get() = !firstName.isNullOrBlank() && !lastName.isNullOrBlank() && !skipass.isNullOrBlank() && birthDate != null
}

/** A skier of the order with their category, options and simulated price. */
class SkierWrapper(var skier: Skier) {
    class OptionWrapper(val option: Option, var selected: Boolean = false)

    var isDefault = false
    var age: ConsumerCategory? = null
    var options: List<OptionWrapper> = emptyList()
    var passPrice: Float? = null
    var deleteCallback: ((SkierWrapper) -> Unit)? = null
    private var changeCallback: (() -> Unit)? = null
    val callback get() = changeCallback

    fun setCallback(callback: (() -> Unit)?) {
        changeCallback = callback
    }

    fun resetOptions() {
        options = emptyList()
    }
}
