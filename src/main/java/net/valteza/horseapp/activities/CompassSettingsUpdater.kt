/*
 * Turns on the map compass and keeps it visible, without fading, even when the map faces north.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.plugin.compass.generated.CompassSettings

object CompassSettingsUpdater : Function1<CompassSettings, Unit> {
    override fun invoke(updateSettings: CompassSettings) {
        updateSettings.visibility = true
        updateSettings.enabled = true
        updateSettings.fadeWhenFacingNorth = false
    }
}
