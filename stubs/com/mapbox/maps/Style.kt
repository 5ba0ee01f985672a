/*
 * Stand-in for the Mapbox Maps SDK v10's Style (the SDK is not served here; a renderer): the images,
 * sources and layers that the app adds, kept as data in the order added (the last layer is drawn on top).
 */
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

/**
 * A Style here starts empty and holds only what the app adds; the SDK loads its style from the
 * URI.
 */
class Style internal constructor() {
    internal val images = LinkedHashMap<String, Bitmap>()
    internal val sources = LinkedHashMap<String, Source>()
    internal val layers = ArrayList<Layer>()

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
