/*
 * Stand-in for the Mapbox Maps SDK v10's compass settings (the SDK is not served here; a renderer): the
 * settings the app sets, kept as data.
 */
package com.mapbox.maps.plugin.compass.generated

/**
 * The SDK's settings also hold position, margins and images.
 */
class CompassSettings internal constructor() {
    var enabled = true
    var visibility = true
    var fadeWhenFacingNorth = true
}
