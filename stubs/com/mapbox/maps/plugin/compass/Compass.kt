/*
 * Stand-in for the Mapbox Maps SDK v10's compass plugin (the SDK is not served here; a renderer): the
 * compass of a MapView, its settings kept as data (no compass is drawn).
 */
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.compass.generated.CompassSettings

/**
 * Settings here change only this object, whereas the SDK's plugin updates the compass view on the
 * map.
 */
class CompassPlugin internal constructor() {
    private val settings = CompassSettings()

    var enabled: Boolean
        get() = settings.enabled
        set(value) {
            settings.enabled = value
        }

    fun updateSettings(block: CompassSettings.() -> Unit) {
        settings.block()
    }
}

val MapView.compass: CompassPlugin
    get() = compassPlugin
