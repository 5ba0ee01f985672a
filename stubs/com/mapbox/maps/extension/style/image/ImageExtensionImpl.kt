/*
 * Stand-in for the Mapbox Maps SDK v10's style image DSL, `image(id) { bitmap(...) }` (the SDK is not
 * served here; a renderer): an image id and its bitmap, added to a style with `+`.
 */
package com.mapbox.maps.extension.style.image

import android.graphics.Bitmap

/**
 * Only a bitmap is taken here; the SDK's image builder has more options, such as sdf.
 */
class ImageExtensionImpl private constructor(internal val imageId: String, internal val bitmap: Bitmap) {
    class Builder(private val imageId: String) {
        private var bitmap: Bitmap? = null

        fun bitmap(bitmap: Bitmap) = apply { this.bitmap = bitmap }

        fun build() = ImageExtensionImpl(imageId, checkNotNull(bitmap) { "Image $imageId has no bitmap" })
    }
}

fun image(imageId: String, block: ImageExtensionImpl.Builder.() -> Unit): ImageExtensionImpl =
    ImageExtensionImpl.Builder(imageId).apply(block).build()
