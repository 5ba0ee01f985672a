/*
 * Stand-in for the Mapbox Maps SDK v10's style layers (the SDK is not served here; a renderer): a layer is
 * kept in the Style, in the order added, with its properties as data; getLayer hands back that layer, so a
 * change to it (such as its visibility) changes what the style shows. Adding a second layer under one id
 * fails, as in the SDK.
 */
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

/**
 * A layer here is a plain map from property name to value, which nothing draws, whereas the SDK
 * hands each value to its native renderer.
 */
abstract class Layer internal constructor(internal val layerId: String, internal val sourceId: String) {
    internal val properties = LinkedHashMap<String, Any>()

    /** A layer whose visibility was never set is visible, as the style's default says. */
    val visibility: Visibility?
        get() = properties["visibility"] as Visibility? ?: Visibility.VISIBLE

    open fun visibility(visibility: Visibility): Layer = set("visibility", visibility)

    protected fun <T : Layer> T.set(name: String, value: Any): T = apply { properties[name] = value }
}

fun Style.addLayer(layer: Layer) {
    check(layers.none { it.layerId == layer.layerId }) { "Add layer failed: layer ${layer.layerId} already exists" }
    layers.add(layer)
}

fun Style.getLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }
