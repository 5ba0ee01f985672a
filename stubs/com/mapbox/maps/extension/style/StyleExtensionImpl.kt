/*
 * Stand-in for the Mapbox Maps SDK v10's style DSL, `style(uri) { +image(...) }` (the SDK is not served
 * here; a renderer): the style URI and the images that MapboxMap.loadStyle puts in the loaded Style.
 */
package com.mapbox.maps.extension.style

import com.mapbox.maps.extension.style.image.ImageExtensionImpl

class StyleExtensionImpl private constructor(
    internal val styleUri: String,
    internal val images: List<ImageExtensionImpl>
) {
    class Builder(private val styleUri: String) {
        private val images = ArrayList<ImageExtensionImpl>()

        operator fun ImageExtensionImpl.unaryPlus() {
            images.add(this)
        }

        fun build() = StyleExtensionImpl(styleUri, images)
    }
}

fun style(styleUri: String, block: StyleExtensionImpl.Builder.() -> Unit): StyleExtensionImpl =
    StyleExtensionImpl.Builder(styleUri).apply(block).build()
