package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import net.valteza.horseapp.databases.entities.PointLayerEntity

class LatestPointSourceBuilder(private val latestPoint: ArrayList<PointLayerEntity>) : Function1<GeoJsonSource.Builder, Unit> {
    override fun invoke(geoJsonSource: GeoJsonSource.Builder) {
        // Only the first entry is read, so the list must hold at least one point or this throws
        // IndexOutOfBoundsException.
        geoJsonSource.feature(latestPoint[0].feature)
    }
}
