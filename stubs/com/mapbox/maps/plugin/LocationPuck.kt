/*
 * Stand-in for the Mapbox Maps SDK v10's location puck settings (the SDK is not served here; a renderer):
 * the puck's images and scale expression, and its bearing source, kept as data.
 */
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable

/**
 * Only the 2D puck exists here; the SDK also has LocationPuck3D.
 */
sealed class LocationPuck

data class LocationPuck2D(
    val topImage: Drawable? = null,
    val bearingImage: Drawable? = null,
    val shadowImage: Drawable? = null,
    val scaleExpression: String? = null
) : LocationPuck()

enum class PuckBearingSource { HEADING }
