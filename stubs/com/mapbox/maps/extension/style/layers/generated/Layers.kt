/*
 * Stand-in for the Mapbox Maps SDK v10's symbol, line and fill layer DSL (the SDK is not served here; a
 * renderer): each layer keeps the properties the app sets as data.
 */
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

/**
 * Each setter here stores its value as given under the style-spec property name, and each DSL
 * lists only the properties the app sets. The SDK's layers cover the full style specification and
 * turn values such as color ints into expressions.
 */
interface SymbolLayerDsl {
    fun iconImage(iconImage: String): SymbolLayer
    fun iconImage(iconImage: Expression): SymbolLayer
    fun iconOffset(iconOffset: List<Double>): SymbolLayer
    fun iconAllowOverlap(iconAllowOverlap: Boolean): SymbolLayer
    fun iconIgnorePlacement(iconIgnorePlacement: Boolean): SymbolLayer
    fun iconSize(iconSize: Double): SymbolLayer
    fun iconSize(iconSize: Expression): SymbolLayer
    fun iconColor(iconColor: String): SymbolLayer
    fun iconColor(iconColor: Int): SymbolLayer
    fun iconOpacity(iconOpacity: Double): SymbolLayer
    fun textAnchor(textAnchor: TextAnchor): SymbolLayer
    fun textSize(textSize: Double): SymbolLayer
    fun textAllowOverlap(textAllowOverlap: Boolean): SymbolLayer
    fun textOffset(textOffset: List<Double>): SymbolLayer
    fun textColor(textColor: String): SymbolLayer
    fun textColor(textColor: Int): SymbolLayer
    fun textColor(textColor: Expression): SymbolLayer
    fun textField(textField: String): SymbolLayer
    fun textField(textField: Expression): SymbolLayer
    fun symbolSortKey(symbolSortKey: Double): SymbolLayer
    fun visibility(visibility: Visibility): SymbolLayer
}

class SymbolLayer internal constructor(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    override fun iconImage(iconImage: String) = set("icon-image", iconImage)
    override fun iconImage(iconImage: Expression) = set("icon-image", iconImage)
    override fun iconOffset(iconOffset: List<Double>) = set("icon-offset", iconOffset)
    override fun iconAllowOverlap(iconAllowOverlap: Boolean) = set("icon-allow-overlap", iconAllowOverlap)
    override fun iconIgnorePlacement(iconIgnorePlacement: Boolean) = set("icon-ignore-placement", iconIgnorePlacement)
    override fun iconSize(iconSize: Double) = set("icon-size", iconSize)
    override fun iconSize(iconSize: Expression) = set("icon-size", iconSize)
    override fun iconColor(iconColor: String) = set("icon-color", iconColor)
    override fun iconColor(iconColor: Int) = set("icon-color", iconColor)
    override fun iconOpacity(iconOpacity: Double) = set("icon-opacity", iconOpacity)
    override fun textAnchor(textAnchor: TextAnchor) = set("text-anchor", textAnchor)
    override fun textSize(textSize: Double) = set("text-size", textSize)
    override fun textAllowOverlap(textAllowOverlap: Boolean) = set("text-allow-overlap", textAllowOverlap)
    override fun textOffset(textOffset: List<Double>) = set("text-offset", textOffset)
    override fun textColor(textColor: String) = set("text-color", textColor)
    override fun textColor(textColor: Int) = set("text-color", textColor)
    override fun textColor(textColor: Expression) = set("text-color", textColor)
    override fun textField(textField: String) = set("text-field", textField)
    override fun textField(textField: Expression) = set("text-field", textField)
    override fun symbolSortKey(symbolSortKey: Double) = set("symbol-sort-key", symbolSortKey)
    override fun visibility(visibility: Visibility) = set("visibility", visibility)
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)

interface LineLayerDsl {
    fun lineCap(lineCap: LineCap): LineLayer
    fun lineJoin(lineJoin: LineJoin): LineLayer
    fun lineColor(lineColor: String): LineLayer
    fun lineColor(lineColor: Int): LineLayer
    fun lineWidth(lineWidth: Double): LineLayer
    fun lineDasharray(lineDasharray: List<Double>): LineLayer
    fun lineOpacity(lineOpacity: Double): LineLayer
    fun visibility(visibility: Visibility): LineLayer
}

class LineLayer internal constructor(layerId: String, sourceId: String) : Layer(layerId, sourceId), LineLayerDsl {
    override fun lineCap(lineCap: LineCap) = set("line-cap", lineCap)
    override fun lineJoin(lineJoin: LineJoin) = set("line-join", lineJoin)
    override fun lineColor(lineColor: String) = set("line-color", lineColor)
    override fun lineColor(lineColor: Int) = set("line-color", lineColor)
    override fun lineWidth(lineWidth: Double) = set("line-width", lineWidth)
    override fun lineDasharray(lineDasharray: List<Double>) = set("line-dasharray", lineDasharray)
    override fun lineOpacity(lineOpacity: Double) = set("line-opacity", lineOpacity)
    override fun visibility(visibility: Visibility) = set("visibility", visibility)
}

fun lineLayer(layerId: String, sourceId: String, block: LineLayerDsl.() -> Unit): LineLayer =
    LineLayer(layerId, sourceId).apply(block)

/**
 * Here the fill setters sit on the class itself; the SDK puts them behind a FillLayerDsl
 * interface, as it does for the other layers.
 */
class FillLayer internal constructor(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    fun fillColor(fillColor: Int) = set("fill-color", fillColor)
    fun fillOpacity(fillOpacity: Double) = set("fill-opacity", fillOpacity)
    fun fillOutlineColor(fillOutlineColor: Int) = set("fill-outline-color", fillOutlineColor)
}

fun fillLayer(layerId: String, sourceId: String, block: FillLayer.() -> Unit): FillLayer =
    FillLayer(layerId, sourceId).apply(block)
