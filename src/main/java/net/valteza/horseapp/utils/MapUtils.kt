/*
 * Helpers that convert between Google Maps LatLng and Mapbox Point and CoordinateBounds, measure
 * distances with Turf, format them, add drawables to a style as images and post work to the main
 * thread.
 */
package net.valteza.horseapp.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.extension.style.StyleExtensionImpl
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfMeasurement
import java.text.DecimalFormat

/** Registers a drawable in the style under imageId, for symbol layers to name. */
fun StyleExtensionImpl.Builder.image(imageId: String, context: Context, @DrawableRes resId: Int) {
    // The drawable becomes a bitmap at its intrinsic size. The !! makes a null drawable fail at
    // once with an exception.
    val bitmap = ContextCompat.getDrawable(context, resId)!!.toBitmap()
    +com.mapbox.maps.extension.style.image.image(imageId) { bitmap(bitmap) }
}

fun Point.toLatLng(): LatLng = LatLng(latitude(), longitude())

/**
 * Mapbox points take longitude first and LatLng takes latitude first, so each conversion swaps the
 * order: LatLng(47.9, 106.9) becomes Point.fromLngLat(106.9, 47.9).
 */
fun LatLng.toPoint(): Point = Point.fromLngLat(longitude, latitude)

/**
 * Renamed for Java because the toPoint extension above also compiles to a static toPoint(LatLng),
 * and the two would clash.
 */
@JvmName("pointOf")
fun toPoint(latLng: LatLng): Point = latLng.toPoint()

/** The great-circle distance between two points, in kilometres. */
fun distanceInKiloMetres(from: Point, to: Point): Double =
    TurfMeasurement.distance(from, to, TurfConstants.UNIT_KILOMETERS)

/**
 * Renamed for the same clash with the two-argument function above: a.distanceInKiloMetres(b) in
 * Kotlin is distanceTo(a, b) from Java.
 */
@JvmName("distanceTo")
fun Point.distanceInKiloMetres(to: Point): Double = distanceInKiloMetres(this, to)

/** Kilometres with two decimals and grouped thousands; the callers add the unit. */
fun formatDistance(km: Double): String = DecimalFormat("#,###.00").format(km)

/**
 * Each corner keeps its role and goes through the latitude–longitude swap of toPoint.
 */
fun LatLngBounds.toCoordinateBounds(): CoordinateBounds =
    CoordinateBounds(southwest.toPoint(), northeast.toPoint())

/** Runs block on the main thread, from any thread. */
fun runOnUiThread(block: () -> Unit) {
    // A new Handler on the main looper for each call. block runs later even when the caller is
    // already on the main thread.
    Handler(Looper.getMainLooper()).post(block)
}
