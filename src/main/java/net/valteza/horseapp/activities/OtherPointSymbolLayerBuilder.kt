/*
 * Styles a symbol layer for the entity at index i, with the same marker styling as the
 * latest-point layer except that this layer starts hidden.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import net.valteza.horseapp.databases.entities.PointLayerEntity

class OtherPointSymbolLayerBuilder(private val otherPoints: ArrayList<PointLayerEntity>, private val i: Int): Function1<SymbolLayerDsl, Unit> {
    override fun invoke(symbolLayer: SymbolLayerDsl) {
        symbolLayer.iconImage("BASE_MARKER")
        symbolLayer.iconSize(1.5)
        symbolLayer.textSize(9.0)
        symbolLayer.textOffset(listOf(0.0, -0.2))
        symbolLayer.iconAllowOverlap(true)
        symbolLayer.iconIgnorePlacement(true)
        // i must lie in 0 until otherPoints.size, or the indexing throws
        // IndexOutOfBoundsException.
        symbolLayer.iconColor(otherPoints[i].marker_background_color)
        symbolLayer.textField(otherPoints[i].marker_label)
        symbolLayer.textColor(otherPoints[i].marker_text_color)
        symbolLayer.visibility(Visibility.NONE)
    }
}
