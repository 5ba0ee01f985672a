/*
 * Styles a route line layer with rounded caps and joins, a width of 2 pixels and the given color,
 * starting hidden.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

internal class LineLayerStyle(private val markerBackgroundColor: String) : (LineLayerDsl) -> Unit {
    override fun invoke(layer: LineLayerDsl) {
        layer.lineCap(lineCap = LineCap.ROUND)
        layer.lineJoin(lineJoin = LineJoin.ROUND)
        layer.lineWidth(2.0)
        layer.lineColor(markerBackgroundColor)
        // With Visibility NONE the line is not drawn until its visibility is set to VISIBLE.
        layer.visibility(Visibility.NONE)
    }
}
