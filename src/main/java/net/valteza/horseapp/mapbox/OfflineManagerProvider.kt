/*
 * Supplies a new OfflineManager built from the stored ResourceOptions on each get() call.
 */
package net.valteza.horseapp.mapbox

import com.mapbox.maps.OfflineManager
import com.mapbox.maps.ResourceOptions

class OfflineManagerProvider constructor(private val resourceOptions: ResourceOptions) : Provider<OfflineManager> {
    override fun get(): OfflineManager {
        return OfflineManager(resourceOptions)
    }
}
