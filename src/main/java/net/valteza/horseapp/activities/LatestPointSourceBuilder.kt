/*
 * Puts the first entity's feature into a GeoJSON source builder.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import net.valteza.horseapp.databases.entities.PointLayerEntity

class LatestPointSourceBuilder(private val latestPoint: ArrayList<PointLayerEntity>) : Function1<GeoJsonSource.Builder, Unit> {
    override fun invoke(geoJsonSource: GeoJsonSource.Builder) {
        // An empty list or a null feature is skipped, which leaves the builder untouched.
        latestPoint.firstOrNull()?.feature?.let { geoJsonSource.feature(it) }
    }
}
