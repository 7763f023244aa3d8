/*
 * Fetches the augmented-reality points of one source for the configured app id, handing the
 * request to the base repository's makeCall with a cache limit and a callback that receives
 * Points.
 */
package fr.zenberel.modules.augmentedreality.core.rest

import fr.zenberel.modules.augmentedreality.core.model.Points
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.config.Config
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder

class AugmentedRealityRepository : BaseRepository<AugmentedRealityService>(
    AugmentedRealityService::class.java,
    ApiServiceBuilder(),
) {
    fun retrieveItems(
        sourceId: Long,
        maxCache: Int,
        callback: ApiCache.Callback<Points>
    ) {
        makeCall(service.retrieveItems(Config.instance.id, sourceId), maxCache, callback)
    }
}
