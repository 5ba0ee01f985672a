/*
 * Stand-in for the Mapbox Maps SDK v10's style DSL, `style(uri) { +image(...) }` (the SDK is not served
 * here; a renderer): the images that MapboxMap.loadStyle puts in the loaded Style (no style is fetched
 * from the URI).
 */
package com.mapbox.maps.extension.style

import com.mapbox.maps.extension.style.image.ImageExtensionImpl

/**
 * Only images can be added here, whereas the SDK's style DSL also takes sources, layers and more.
 */
class StyleExtensionImpl private constructor(internal val images: List<ImageExtensionImpl>) {
    class Builder {
        private val images = ArrayList<ImageExtensionImpl>()

        operator fun ImageExtensionImpl.unaryPlus() {
            images.add(this)
        }

        fun build() = StyleExtensionImpl(images)
    }
}

fun style(
    @Suppress("UNUSED_PARAMETER") styleUri: String,
    block: StyleExtensionImpl.Builder.() -> Unit
): StyleExtensionImpl = StyleExtensionImpl.Builder().apply(block).build()
