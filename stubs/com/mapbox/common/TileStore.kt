/*
 * Stand-in for Mapbox Common's tile store and Cancelable (the Maps SDK v10 is not served here; a
 * renderer): the tile regions kept in memory, one store for the app, with the members the app calls. It
 * answers on the main thread, as the SDK's callbacks do. No call of the app's loads a tile region, so the
 * store holds none until one does.
 */
package com.mapbox.common

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value

fun interface Cancelable {
    fun cancel()
}

class TileRegion internal constructor(val id: String)

class TileRegionError internal constructor(val message: String) {
    override fun toString() = message
}

fun interface TileRegionsCallback {
    fun run(regions: Expected<TileRegionError, List<TileRegion>>)
}

fun interface TileRegionCallback {
    fun run(region: Expected<TileRegionError, TileRegion>)
}

fun interface TileRegionMetadataCallback {
    fun run(metadata: Expected<TileRegionError, Value>)
}

class TileStore private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val regions = LinkedHashMap<String, Pair<TileRegion, Value>>()

    fun getAllTileRegions(callback: TileRegionsCallback) {
        val list = regions.values.map { it.first }
        handler.post { callback.run(Expected.ofValue(list)) }
    }

    fun getTileRegionMetadata(id: String, callback: TileRegionMetadataCallback) {
        val region = regions[id]
        handler.post {
            callback.run(
                if (region != null) Expected.ofValue(region.second)
                else Expected.ofError(TileRegionError("Tile region $id not found"))
            )
        }
    }

    fun removeTileRegion(id: String, callback: TileRegionCallback) {
        val region = regions.remove(id)
        handler.post {
            callback.run(
                if (region != null) Expected.ofValue(region.first)
                else Expected.ofError(TileRegionError("Tile region $id not found"))
            )
        }
    }

    companion object {
        private val store by lazy { TileStore() }

        @JvmStatic
        fun create(): TileStore = store
    }
}
