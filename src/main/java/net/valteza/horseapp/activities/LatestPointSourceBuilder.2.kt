package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

import net.valteza.horseapp.databases.entities.PointLayerEntity

/**
 * Puts only the first entity's feature into the source; an empty list or a null feature leaves the
 * source with no feature.
 */
internal class LatestPointSourceBuilder(private val latestPoint: ArrayList<PointLayerEntity>) : (GeoJsonSource.Builder) -> Unit {
    override fun invoke(builder: GeoJsonSource.Builder) {
        latestPoint.firstOrNull()?.feature?.let { builder.feature(it) }
    }
}
