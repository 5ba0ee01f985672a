/*
 * Stand-in for the Mapbox Maps SDK v10's location component plugin (the SDK is not served here; a
 * renderer): its settings kept as data (no puck is drawn); the puck's position is the last location of
 * the fused location client stand-in (the newest last known position of Android's location providers).
 */
package com.mapbox.maps.plugin.locationcomponent

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource

/**
 * Location is read here only on demand, as the last known fix, whereas the SDK follows live
 * updates and animates the puck on the map.
 */
class LocationComponentSettings internal constructor() {
    var locationPuck: LocationPuck = LocationPuck2D()
}

open class LocationComponentPlugin internal constructor(private val context: Context) {
    private val settings = LocationComponentSettings()

    var enabled = false

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
    }

    internal fun lastLocation(): Location? {
        if (!enabled) return null
        val task = LocationServices.getFusedLocationProviderClient(context).lastLocation
        return if (task.isSuccessful) task.result else null
    }
}

class LocationComponentPlugin2 internal constructor(context: Context) : LocationComponentPlugin(context) {
    var showAccuracyRing = false
    var puckBearingEnabled = false
    var puckBearingSource = PuckBearingSource.HEADING
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin

val MapView.location2: LocationComponentPlugin2
    get() = locationPlugin
