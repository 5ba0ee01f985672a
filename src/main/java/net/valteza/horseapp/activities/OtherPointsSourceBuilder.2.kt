package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

import net.valteza.horseapp.databases.entities.PointLayerEntity

internal class OtherPointsSourceBuilder(private val otherPoints: ArrayList<PointLayerEntity>) : (GeoJsonSource.Builder) -> Unit {
    override fun invoke(builder: GeoJsonSource.Builder) {
        // first() throws NoSuchElementException on an empty list; only the first entity's feature
        // is used.
        builder.feature(otherPoints.first().feature)
    }
}
