/*
 * Styles a line layer with round caps and joins, a width of 2 and the given marker background
 * color as its line color.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.layers.generated.LineLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

class LineLayerBuilder(private val markerBackgroundColor: String) : Function1<LineLayerDsl, Unit> {
    override fun invoke(lineLayer: LineLayerDsl) {
        lineLayer.lineCap(LineCap.ROUND)
        lineLayer.lineJoin(LineJoin.ROUND)
        lineLayer.lineWidth(2.0)
        lineLayer.lineColor(markerBackgroundColor)
        // The layer starts hidden, so nothing is drawn until its visibility is changed.
        lineLayer.visibility(Visibility.NONE)
    }
}
