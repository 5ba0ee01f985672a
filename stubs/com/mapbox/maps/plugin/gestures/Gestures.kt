/*
 * Stand-in for the Mapbox Maps SDK v10's gestures plugin (the SDK is not served here; a renderer): the
 * MapView's touches go through the served mapbox-android-gestures AndroidGesturesManager; a tap calls the
 * map click listeners and a long press the long-click listeners, with the coordinate under the finger,
 * until one of them returns true. The map does not pan, zoom or rotate under the finger.
 */
package com.mapbox.maps.plugin.gestures

import android.view.MotionEvent
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.StandardGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.ScreenCoordinate
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listeners here can be added but never removed, and only these two kinds exist; the SDK also
 * offers removeOnMapClickListener and more kinds of listener.
 */
fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

fun interface OnMapLongClickListener {
    fun onMapLongClick(point: Point): Boolean
}

class GesturesPlugin internal constructor(private val mapView: MapView) {
    private val clickListeners = CopyOnWriteArrayList<OnMapClickListener>()
    private val longClickListeners = CopyOnWriteArrayList<OnMapLongClickListener>()
    private val gesturesManager = AndroidGesturesManager(mapView.context).apply {
        setStandardGestureListener(object : StandardGestureDetector.SimpleStandardOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val point = pointAt(e)
                return clickListeners.any { it.onMapClick(point) }
            }

            override fun onLongPress(e: MotionEvent) {
                val point = pointAt(e)
                longClickListeners.any { it.onMapLongClick(point) }
            }
        })
    }

    /**
     * Turning this off here only disables the detector, which moves nothing anyway; in the SDK it
     * stops the camera from rotating.
     */
    var rotateEnabled: Boolean
        get() = gesturesManager.rotateGestureDetector.isEnabled
        set(value) {
            gesturesManager.rotateGestureDetector.isEnabled = value
        }

    fun getGesturesManager(): AndroidGesturesManager = gesturesManager

    fun addOnMapClickListener(onMapClickListener: OnMapClickListener) {
        clickListeners.add(onMapClickListener)
    }

    fun addOnMapLongClickListener(onMapLongClickListener: OnMapLongClickListener) {
        longClickListeners.add(onMapLongClickListener)
    }

    internal fun onTouchEvent(event: MotionEvent): Boolean = gesturesManager.onTouchEvent(event)

    private fun pointAt(event: MotionEvent): Point =
        mapView.getMapboxMap().coordinateForPixel(ScreenCoordinate(event.x.toDouble(), event.y.toDouble()))
}

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin

fun MapboxMap.addOnMapClickListener(onMapClickListener: OnMapClickListener) =
    mapView.gestures.addOnMapClickListener(onMapClickListener)

fun MapboxMap.addOnMapLongClickListener(onMapLongClickListener: OnMapLongClickListener) =
    mapView.gestures.addOnMapLongClickListener(onMapLongClickListener)

fun MapboxMap.getGesturesManager(): AndroidGesturesManager? = mapView.gestures.getGesturesManager()
