/*
 * Stand-in for the Mapbox Maps SDK v10's follow-puck viewport options (the SDK is not served here; a
 * renderer): the zoom the viewport takes around the puck, kept as data (bearing and pitch are not drawn).
 */
package com.mapbox.maps.plugin.viewport.data

sealed class FollowPuckViewportStateBearing {
    object SyncWithLocationPuck : FollowPuckViewportStateBearing()

    data class Constant(val bearing: Double) : FollowPuckViewportStateBearing()
}

class FollowPuckViewportStateOptions private constructor(internal val zoom: Double?) {
    class Builder {
        /**
         * Null by default, while the SDK's builder starts with a default zoom.
         */
        private var zoom: Double? = null

        /** The stand-in draws no bearing or pitch. */
        fun bearing(@Suppress("UNUSED_PARAMETER") bearing: FollowPuckViewportStateBearing?) = this
        fun pitch(@Suppress("UNUSED_PARAMETER") pitch: Double?) = this
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun build() = FollowPuckViewportStateOptions(zoom)
    }
}
