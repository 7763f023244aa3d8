package fr.zenberel.components.runwaymap.core.model

import java.io.Serializable

/**
 * A runway map: its image (an asset) and the geographic bounds the image covers.
 */
class MapData @JvmOverloads constructor(
    val name: String,
    val imageAsset: String,
    val north: Double,
    val south: Double,
    val west: Double,
    val east: Double,
    val slopeMap: SlopeMap = SlopeMap()
) : Serializable

/** How the slope network is drawn over the map. */
class SlopeMap(var wayWidth: Float = 0f, var isDrawWays: Boolean = false) : Serializable
