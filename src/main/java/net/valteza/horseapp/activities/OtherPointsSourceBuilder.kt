/*
 * Puts the first entity's feature into a GeoJSON source builder; first() throws
 * NoSuchElementException if the list is empty.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import net.valteza.horseapp.databases.entities.PointLayerEntity

class OtherPointsSourceBuilder(private val otherPoints: ArrayList<PointLayerEntity>) : Function1<GeoJsonSource.Builder, Unit> {
    override fun invoke(geoJsonSource: GeoJsonSource.Builder) {
        geoJsonSource.feature(otherPoints.first().feature)
    }
}
