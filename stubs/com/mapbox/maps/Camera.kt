/*
 * Stand-in for the Mapbox Maps SDK v10's camera types (the SDK is not served here; a renderer): the camera
 * and its bounds as data, with the members the app calls.
 */
package com.mapbox.maps

import com.mapbox.geojson.Point

data class ScreenCoordinate(val x: Double, val y: Double)

class CoordinateBounds(val southwest: Point, val northeast: Point)

class CameraOptions private constructor(
    internal val center: Point?,
    internal val zoom: Double?
) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null

        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }

        /** The stand-in draws no pitch. */
        fun pitch(@Suppress("UNUSED_PARAMETER") pitch: Double?) = this
        fun build() = CameraOptions(center, zoom)
    }
}

class CameraBoundsOptions private constructor(
    internal val bounds: CoordinateBounds?,
    internal val minZoom: Double?,
    internal val maxZoom: Double?
) {
    class Builder {
        private var bounds: CoordinateBounds? = null
        private var minZoom: Double? = null
        private var maxZoom: Double? = null

        fun bounds(bounds: CoordinateBounds?) = apply { this.bounds = bounds }
        fun minZoom(minZoom: Double?) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun build() = CameraBoundsOptions(bounds, minZoom, maxZoom)
    }
}
