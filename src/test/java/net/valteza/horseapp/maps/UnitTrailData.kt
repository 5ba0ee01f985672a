/*
 * Helpers shared by the map tests. unitRow builds one AllLocationEntity with fixed colours and
 * text taken from its label. fillUnitLocations puts rows into HorseAppApplication's static lists
 * before an activity starts. fingerTap sends a down event and an up event straight to a view.
 */
package net.valteza.horseapp.maps

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.NormalLocEntity

/** One row of a unit's "data" array as MainActivity parses it; seq is the row's index in that array. */
fun unitRow(unit: String, seq: Int, lat: Double, lng: Double, label: String, battery: Int = 8, status: Int = 9) =
    AllLocationEntity(
        unit, "msg $label", "sub $label", "2024-05-0$seq 10:00", status, battery, lat, lng, seq,
        "#FFFFFF", "#E53935", "#FFFFFF", "#000000", "#E53935", "#FFFFFF", label, label, 0
    )

/** Fills the lists as MainActivity does: all rows, then each unit's first row with a position, seq 0. */
fun fillUnitLocations(vararg rows: AllLocationEntity, normal: List<NormalLocEntity> = emptyList()) {
    HorseAppApplication.allLocationDataObject = ArrayList(rows.toList())
    // Keeps rows whose lat and lng are both non-zero, takes the first such row of each device_id,
    // and renumbers it to seq 0. For OneDeviceMapTest's rows this gives A1 and B1.
    HorseAppApplication.latestLocationDataObject =
        ArrayList(rows.filter { it.lat != 0.0 && it.lng != 0.0 }.distinctBy { it.device_id }.map { it.copy(seq = 0) })
    HorseAppApplication.normalLocationDataObject = ArrayList(normal)
    HorseAppApplication.centerLocationDataObject = ArrayList()
}

/** A finger down and up at (x, y) of the view. */
fun fingerTap(view: View, x: Float, y: Float) {
    val time = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    // The up event comes 50 ms after the down at the same point and shares its down time, which
    // makes the pair a single tap.
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
}

fun fingerTapCentre(view: View) = fingerTap(view, view.width / 2f, view.height / 2f)

