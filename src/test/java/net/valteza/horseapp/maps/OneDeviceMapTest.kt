/*
 * Robolectric tests for the two one-unit map activities. Before each activity is built with the
 * extra "deviceId" set to U-1, the shared location lists are filled and the user's position is
 * placed. A tap is aimed by turning a latitude and longitude into a screen pixel with the map's
 * own pixelForCoordinate. It is then sent to the MapView as real touch events, and the main looper
 * is idled so the activity's response runs. Results are read from the snackbar text or, for a long
 * press, from the latest dialog, with ShadowNativeHeap registered for every test.
 */
package net.valteza.horseapp.maps

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.JockeyMapOneDeviceActivity
import net.valteza.horseapp.activities.MapboxOneDeviceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The one-unit Mapbox screens, started as MainActivityOneDevice starts them (extra "deviceId"). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class OneDeviceMapTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun fill() {
        // U-1 has a trail of two rows, A1 then A2, and U-2 has one row, B1, so a test can check
        // that another unit's point is absent from U-1's map.
        fillUnitLocations(
            unitRow("U-1", 0, 47.90, 106.90, "A1"),
            unitRow("U-1", 1, 47.92, 106.88, "A2"),
            unitRow("U-2", 0, 47.95, 106.95, "B1")
        )
        // This static field is reset before each test so that no zoom level set by an earlier test
        // carries over.
        HorseAppApplication.userZoomLevel = null
    }

    /** The user stands at (lat, lng); without [granted], no location permission is given. */
    private fun <T : Activity> start(type: Class<T>, lat: Double, lng: Double, granted: Boolean = true): T {
        // The position is placed before the activity is built, so it is already there while setup
        // runs the activity's lifecycle.
        placeUser(lat, lng, granted)
        val activity = Robolectric.buildActivity(type, Intent(app, type).putExtra("deviceId", "U-1")).setup().get()
        shadowOf(getMainLooper()).idle()
        return activity
    }

    /**
     * Point.fromLngLat takes longitude first, hence the swapped order. The MapView is returned
     * with the pixel so that the tap goes to the same view.
     */
    private fun pixelOf(activity: Activity, lat: Double, lng: Double) = activity.findViewById<MapView>(R.id.mapbox_map_view)
        .let { it to it.getMapboxMap().pixelForCoordinate(Point.fromLngLat(lng, lat)) }

    private fun tapOn(activity: Activity, lat: Double, lng: Double) {
        val (mapView, pixel) = pixelOf(activity, lat, lng)
        fingerTap(mapView, pixel.x.toFloat(), pixel.y.toFloat())
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Gives null when no snackbar is shown, because then no view with that id exists.
     */
    private fun snackbar(activity: Activity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun tappingAPointOfTheTrailShowsItsDistanceAndDirectionFromTheUser() {
        val activity = start(MapboxOneDeviceActivity::class.java, 47.90, 106.85)
        // B1 belongs to U-2, so nothing is hit and no snackbar appears.
        tapOn(activity, 47.95, 106.95) // U-2 is not on this unit's map
        assertNull(snackbar(activity))

        tapOn(activity, 47.90, 106.90)
        // The user is at the same latitude, 0.05 degrees of longitude to the west: 0.05 × 111.2 km
        // × cos 47.9° ≈ 3.73 km, due east.
        assertEquals("3.73 km E", snackbar(activity))
    }

    @Test
    fun jockeyMapShowsDistanceAndDirectionToo() {
        val activity = start(JockeyMapOneDeviceActivity::class.java, 47.85, 106.85)
        tapOn(activity, 47.90, 106.90)
        // From 47.85, 106.85 the point is 0.05° north (about 5.56 km) and 0.05° east (about 3.73
        // km here): √(5.56² + 3.73²) ≈ 6.70 km at a bearing near 34°, which falls in NE.
        assertEquals("6.70 km NE", snackbar(activity))
    }

    @Test
    fun withoutLocationPermissionATapSaysSo() {
        val activity = start(MapboxOneDeviceActivity::class.java, 47.90, 106.85, granted = false)
        tapOn(activity, 47.92, 106.88)
        assertEquals(activity.getString(R.string.location_service_not_granted), snackbar(activity))
    }

    @Test
    fun longPressOnAPointOpensItsDetails() {
        val activity = start(JockeyMapOneDeviceActivity::class.java, 47.90, 106.85)
        val (mapView, pixel) = pixelOf(activity, 47.92, 106.88)
        val time = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent. Holding it for a second of looper time, longer than the system
        // long-press timeout, turns it into a long press instead of a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pixel.x.toFloat(), pixel.y.toFloat(), 0))
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))

        val sheet = ShadowDialog.getLatestDialog()
        fun text(id: Int) = sheet.findViewById<TextView>(id).text.toString()
        // A2 is U-1's second row (seq 1), so the sheet describes the trail point that was pressed,
        // not the unit's latest position, A1.
        assertEquals("A2", text(R.id.mapbox_bottom_sheet_full_screen_device_id))
        assertEquals("msg A2", text(R.id.mapbox_bottom_sheet_full_screen_main_text))
        assertEquals("47.92, 106.88", text(R.id.mapbox_bottom_sheet_full_screen_latlng))
    }
}
