/*
 * Adapts Mapbox's ResourceOptions to the app's Provider interface. The token is read from string
 * resources through the held Context each time get() is called.
 */
package net.valteza.horseapp.mapbox

import android.content.Context
import com.mapbox.common.TileStore
import com.mapbox.maps.ResourceOptions
import net.valteza.horseapp.R

/**
 * Each get() builds resource options with the app's access token and the given tile store.
 */
class ResourceOptionsProvider constructor(
    private val tileStore: TileStore,
    private val context: Context
) : Provider<ResourceOptions> {
    override fun get(): ResourceOptions {
        // A new ResourceOptions on every call; nothing is cached between calls.
        return ResourceOptions.Builder()
            .accessToken(context.getString(R.string.mapbox_access_token))
            .tileStore(tileStore)
            .build()
    }
}
