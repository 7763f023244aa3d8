package fr.zenberel.modules.skipasseliberty.core

import com.orhanobut.hawk.Hawk
import fr.zenberel.modules.skipasseliberty.core.dto.ConsumerCategory
import fr.zenberel.modules.skipasseliberty.core.rest.ELibertyManager
import fr.zenberel.modules.skipasseliberty.ui.model.Booking
import fr.zenberel.modules.skipasseliberty.ui.model.Skier
import org.joda.time.LocalDate
import org.joda.time.Years

/**
 * The skiers and the e-mail address the user saved, kept in Hawk.
 */
object SkierManager {

    private const val SKIERS = "ELIBERTY_SKIERS"
    private const val EMAIL = "ELIBERTY_EMAIL"

    val email: String?
        get() = Hawk.get(EMAIL)

    fun saveEmail(email: String) {
        Hawk.put(EMAIL, email)
    }

    fun getSkiers(): List<Skier> = Hawk.get(SKIERS, emptyList())

    fun updateSkier(skier: Skier) {
        Hawk.put(SKIERS, getSkiers().filter { it.id != skier.id } + skier.copy())
    }

    /**
     * The category, among those the products use, whose ages hold the skier's age on the first day; the
     * first one while the birth date is unknown, as for a new skier.
     */
    fun getConsumerCategory(skier: Skier, booking: Booking): ConsumerCategory? {
        val categories = ELibertyManager.catalog?.productConsumerCategories ?: return null
        val birthDate = skier.birthDate ?: return categories.firstOrNull()
        val age = Years.yearsBetween(birthDate, booking.firstDay ?: LocalDate.now()).years
        return categories.firstOrNull { age in it.ageMin..it.ageMax }
    }
}
