/*
 * Stand-in for the Mapbox Maps SDK v10's follow-puck viewport options (the SDK is not served here; a
 * renderer): the camera the viewport takes around the puck, kept as data.
 */
package com.mapbox.maps.plugin.viewport.data

sealed class FollowPuckViewportStateBearing {
    object SyncWithLocationPuck : FollowPuckViewportStateBearing()

    data class Constant(val bearing: Double) : FollowPuckViewportStateBearing()
}

class FollowPuckViewportStateOptions private constructor(
    internal val bearing: FollowPuckViewportStateBearing?,
    internal val pitch: Double?,
    internal val zoom: Double?
) {
    class Builder {
        private var bearing: FollowPuckViewportStateBearing? = FollowPuckViewportStateBearing.SyncWithLocationPuck
        private var pitch: Double? = null
        private var zoom: Double? = null

        fun bearing(bearing: FollowPuckViewportStateBearing?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun build() = FollowPuckViewportStateOptions(bearing, pitch, zoom)
    }
}
