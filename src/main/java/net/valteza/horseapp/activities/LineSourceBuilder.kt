/*
 * Turns an ordered list of points into a single LineString feature and puts it into a GeoJSON
 * source builder.
 */
package net.valteza.horseapp.activities

import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

class LineSourceBuilder(private val routeCoordinates: List<Point>) : Function1<GeoJsonSource.Builder, Unit> {
    override fun invoke(geoJsonSource: GeoJsonSource.Builder) {
        // The route is expected to be built as an ArrayList
        val feature = Feature.fromGeometry(LineString.fromLngLats(routeCoordinates as ArrayList<Point>))
        geoJsonSource.feature(feature)
    }
}
