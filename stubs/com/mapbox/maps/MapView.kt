/*
 * Stand-in for the Mapbox Maps SDK v10's MapView (the SDK is not served here; a renderer): an Android view
 * that holds the MapboxMap and the compass, gestures, location and viewport plugins, and hands its touches
 * to the gestures plugin. It draws no map.
 */
package com.mapbox.maps

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.mapbox.maps.plugin.compass.CompassPlugin
import com.mapbox.maps.plugin.gestures.GesturesPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin2
import com.mapbox.maps.plugin.viewport.ViewportPlugin

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val mapboxMap = MapboxMap(this)
    internal val compassPlugin = CompassPlugin()
    internal val gesturesPlugin by lazy { GesturesPlugin(this) }
    internal val locationPlugin = LocationComponentPlugin2(context)
    internal val viewportPlugin = ViewportPlugin(this)

    fun getMapboxMap(): MapboxMap = mapboxMap

    fun onDestroy() {
        mapboxMap.onDestroy()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gesturesPlugin.onTouchEvent(event)
        return true
    }
}
