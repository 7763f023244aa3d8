package fr.zenberel.modules.skipasseliberty.ui

import fr.zenberel.modules.skipasseliberty.core.SkierManager
import fr.zenberel.modules.skipasseliberty.ui.model.Skier
import fr.zenberel.modules.skipasseliberty.ui.model.SkierWrapper

/**
 * The skiers of the order on screen, to offer the other saved skiers.
 */
object SkierHelper {

    private var wrappers: List<SkierWrapper> = listOf()

    fun setWrappers(wrappers: List<SkierWrapper>) {
        this.wrappers = wrappers
    }

    /** The saved skiers that are not in the order. */
    fun getOtherSkiers(): List<Skier> = SkierManager.getSkiers().filter { saved -> wrappers.none { it.skier.id == saved.id } }
}
