/*
 * Stand-in for the Mapbox Maps SDK v10's camera animation plugin (the SDK is not served here; a renderer):
 * easeTo moves the camera at once, with no animation frames.
 */
package com.mapbox.maps.plugin.animation

import com.mapbox.common.Cancelable
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

/**
 * The camera jumps at once here instead of easing over time as in the SDK, so cancelling does
 * nothing.
 */
fun MapboxMap.easeTo(cameraOptions: CameraOptions): Cancelable {
    setCamera(cameraOptions)
    return Cancelable { }
}
