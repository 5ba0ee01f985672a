/*
 * Styles a marker symbol layer with an enlarged BASE_MARKER icon and a small raised label, drawn
 * even where it collides with other symbols. The icon color, label and text color come from the
 * list's first entry.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl

import net.valteza.horseapp.databases.entities.PointLayerEntity

internal class LatestPointLayerStyle(private val latestPoint: ArrayList<PointLayerEntity>) : (SymbolLayerDsl) -> Unit {
    override fun invoke(layer: SymbolLayerDsl) {
        layer.iconImage("BASE_MARKER")
        layer.iconSize(1.5)
        layer.textSize(9.0)
        layer.textOffset(listOf(0.0, -0.2))
        layer.iconAllowOverlap(true)
        layer.iconIgnorePlacement(true)
        // Throws IndexOutOfBoundsException when latestPoint is empty.
        layer.iconColor(latestPoint[0].marker_background_color)
        layer.textField(latestPoint[0].marker_label)
        layer.textColor(latestPoint[0].marker_text_color)
    }
}
