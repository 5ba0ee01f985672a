/*
 * Stand-in for the Mapbox Maps SDK v10's offline manager and resource options (the SDK is not served here;
 * a renderer, and there is no tile server to download from): a style pack "loaded" is kept in memory with
 * its metadata, one store for the app, and reported back on the main thread, as the SDK does.
 */
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.common.Cancelable
import com.mapbox.common.TileStore

/**
 * Loading a style pack here just stores it in a map shared by the whole process and posts success
 * to the main thread, whereas the SDK downloads the style's resources and can report a failure.
 */
class ResourceOptions private constructor() {
    class Builder {
        /** The stand-in has no server to show the token to. */
        fun accessToken(@Suppress("UNUSED_PARAMETER") accessToken: String) = this

        /** The stand-in downloads no tiles to keep in it. */
        fun tileStore(@Suppress("UNUSED_PARAMETER") tileStore: TileStore?) = this
        fun build() = ResourceOptions()
    }
}

class StylePackLoadOptions private constructor(internal val metadata: Value?) {
    class Builder {
        private var metadata: Value? = null

        fun metadata(metadata: Value?) = apply { this.metadata = metadata }
        fun build() = StylePackLoadOptions(metadata)
    }
}

class StylePack internal constructor(internal val styleURI: String, internal val metadata: Value?)

fun interface StylePackCallback {
    fun run(stylePack: Expected<String, StylePack>)
}

fun interface StylePacksCallback {
    fun run(stylePacks: Expected<String, List<StylePack>>)
}

class OfflineManager(@Suppress("UNUSED_PARAMETER") resourceOptions: ResourceOptions) {
    private val handler = Handler(Looper.getMainLooper())

    fun loadStylePack(styleURI: String, loadOptions: StylePackLoadOptions, callback: StylePackCallback): Cancelable {
        val stylePack = StylePack(styleURI, loadOptions.metadata)
        stylePacks[styleURI] = stylePack
        handler.post { callback.run(Expected.ofValue(stylePack)) }
        // Cancelling does nothing here; in the SDK it stops the pending download.
        return Cancelable { }
    }

    fun getAllStylePacks(callback: StylePacksCallback) {
        val list = stylePacks.values.toList()
        handler.post { callback.run(Expected.ofValue(list)) }
    }

    private companion object {
        val stylePacks = LinkedHashMap<String, StylePack>()
    }
}
