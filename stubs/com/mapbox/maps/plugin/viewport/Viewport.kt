/*
 * Stand-in for the Mapbox Maps SDK v10's viewport plugin (the SDK is not served here; a renderer): a
 * transition to the follow-puck state moves the camera once to the puck's position, at the state's zoom,
 * and reports whether it got there (not when the puck is off or has no position yet). The stand-in does
 * not go on following the puck afterwards, so idle() has nothing to stop.
 */
package com.mapbox.maps.plugin.viewport

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.state.FollowPuckViewportState

fun interface CompletionListener {
    fun onComplete(isFinished: Boolean)
}

class ViewportPlugin internal constructor(private val mapView: MapView) {
    fun makeFollowPuckViewportState(options: FollowPuckViewportStateOptions) = FollowPuckViewportState(options)

    fun transitionTo(targetState: FollowPuckViewportState, completionListener: CompletionListener? = null) {
        val location = mapView.locationPlugin.lastLocation()
        if (location != null) {
            // The camera jumps at once and the listener is told at once, where the SDK's default
            // transition animates and reports when done.
            mapView.getMapboxMap().setCamera(
                CameraOptions.Builder()
                    .center(Point.fromLngLat(location.longitude, location.latitude))
                    .zoom(targetState.options.zoom)
                    .build()
            )
        }
        completionListener?.onComplete(location != null)
    }

    fun idle() {
    }
}

val MapView.viewport: ViewportPlugin
    get() = viewportPlugin
