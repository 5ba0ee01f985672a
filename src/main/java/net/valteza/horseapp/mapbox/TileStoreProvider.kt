/*
 * Hands Mapbox TileStore instances to the app through its Provider interface.
 */
package net.valteza.horseapp.mapbox

import android.content.Context
import com.mapbox.common.TileStore

/**
 * Each get() hands back the app's one tile store, where the offline regions are kept.
 */
class TileStoreProvider constructor(private val context: Context) : Provider<TileStore> {
    override fun get(): TileStore {
        // TileStore.create() runs on each get(); this class keeps nothing between calls.
        return TileStore.create()
    }
}
