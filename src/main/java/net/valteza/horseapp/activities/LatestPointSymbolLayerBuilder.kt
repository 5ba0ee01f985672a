/*
 * Styles a symbol layer as an enlarged marker icon with a small label just above its center. The
 * icon color, label text and text color come from the first entity in the list.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.layers.generated.SymbolLayerDsl
import net.valteza.horseapp.databases.entities.PointLayerEntity

class LatestPointSymbolLayerBuilder(private val latestPoint: ArrayList<PointLayerEntity>) : Function1<SymbolLayerDsl, Unit> {
    override fun invoke(symbolLayer: SymbolLayerDsl) {
        symbolLayer.iconImage("BASE_MARKER")
        symbolLayer.iconSize(1.5)
        symbolLayer.textSize(9.0)
        symbolLayer.textOffset(listOf(0.0, -0.2))
        symbolLayer.iconAllowOverlap(true)
        symbolLayer.iconIgnorePlacement(true)
        // Index 0 throws on an empty list, so the caller must pass at least one entity.
        symbolLayer.iconColor(latestPoint[0].marker_background_color)
        symbolLayer.textField(latestPoint[0].marker_label)
        symbolLayer.textColor(latestPoint[0].marker_text_color)
    }
}
