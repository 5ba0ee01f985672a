package net.valteza.horseapp.activities

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

/**
 * Wraps all route points, in order, into a single LineString feature.
 */
internal class LineSourceBuilder(private val routeCoordinates: List<Point>) : (GeoJsonSource.Builder) -> Unit {
    override fun invoke(builder: GeoJsonSource.Builder) {
        // The cast succeeds only when the caller passed an ArrayList; any other List type throws
        // ClassCastException.
        val feature =
            Feature.fromGeometry(LineString.fromLngLats(routeCoordinates as ArrayList<Point>))
        builder.feature(feature)
    }
}
