/*
 * Styles the symbol layer for one entry of otherPoints, chosen by index. It uses an enlarged
 * BASE_MARKER icon and a small raised label, drawn even where it collides with other symbols, plus
 * that entry's colors and label.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

import net.valteza.horseapp.databases.entities.PointLayerEntity

internal class OtherPointLayerStyle(
    private val otherPoints: ArrayList<PointLayerEntity>,
    private val index: Int
) : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        layer.iconImage("BASE_MARKER")
        layer.iconSize(1.5)
        layer.textSize(9.0)
        layer.textOffset(listOf(0.0, -0.2))
        layer.iconAllowOverlap(true)
        layer.iconIgnorePlacement(true)
        // An index outside otherPoints throws IndexOutOfBoundsException.
        layer.iconColor(otherPoints[index].marker_background_color)
        layer.textField(otherPoints[index].marker_label)
        layer.textColor(otherPoints[index].marker_text_color)
        // Starts hidden; the marker is not drawn until its visibility becomes VISIBLE.
        layer.visibility(Visibility.NONE)
    }
}
