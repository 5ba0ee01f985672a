/*
 * Wraps a Mapbox offline-region creation callback so the creation result is handed to
 * MapManagementAdapter.handleRegionCreated together with the state captured when creation started.
 * The Ref holders are mutable boxes, so any change made to them through this call is seen by
 * whoever else holds the same boxes.
 */
package net.valteza.horseapp.adapters

import android.content.SharedPreferences

import com.mapbox.bindgen.Expected
import com.mapbox.maps.OfflineRegion
import com.mapbox.maps.OfflineRegionCreateCallback

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import net.valteza.horseapp.databases.entities.RegionEntity

class MapManagementAdapterCreateCallback(
    val flag: Ref.BooleanRef,
    val list: ArrayList<*>,
    val position: Int,
    val adapter: MapManagementAdapter,
    val preferences: SharedPreferences,
    val entity: RegionEntity,
    val counter: Ref.IntRef,
    val secondFlag: Ref.BooleanRef
) : OfflineRegionCreateCallback{
    /**
     * The Expected carries either an error String or the created OfflineRegion. It is forwarded
     * with every stored field, in constructor order.
     */
    override fun run(expected: Expected<String, OfflineRegion>) {
        MapManagementAdapter.handleRegionCreated(
            flag,
            list,
            position,
            adapter,
            preferences,
            entity,
            counter,
            secondFlag,
            expected
        )
    }
}
