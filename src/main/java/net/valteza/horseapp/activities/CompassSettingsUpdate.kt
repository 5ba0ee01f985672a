/*
 * Sets the compass visible and enabled and keeps it shown when the map faces north.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.plugin.compass.generated.CompassSettings

internal object CompassSettingsUpdate : (CompassSettings) -> Unit {
    override fun invoke(settings: CompassSettings) {
        settings.visibility = true
        settings.enabled = true
        settings.fadeWhenFacingNorth = false
    }

}
