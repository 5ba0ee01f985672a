/*
 * Checks the Google Maps fleet screen and the single-unit screen by tapping the map and reading
 * the info window each marker opens. fill() stores three unit rows and one saved location, and
 * points the user centre at U-1's latest point, so the camera opens on it. Taps always hit the
 * centre of the view. tapAt first moves the camera so the wanted coordinate sits there, then runs
 * the looper so the move is applied before the tap.
 */
package net.valteza.horseapp.maps

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.GoogleMapActivity
import net.valteza.horseapp.activities.GoogleMapOneDeviceActivity
import net.valteza.horseapp.databases.entities.NormalLocEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleMapTest {

    @Before
    fun fill() {
        // Only U-1's latest row is given battery = 2. The tests expect a battery icon for that row
        // and none for U-2.
        fillUnitLocations(
            unitRow("U-1", 0, 47.90, 106.90, "A1", battery = 2),
            unitRow("U-1", 1, 47.95, 106.95, "A2"),
            unitRow("U-2", 0, 47.80, 107.00, "B1"),
            normal = listOf(NormalLocEntity(1000001, "Well", "Худаг", 47.70, 106.70, 0, 0))
        )
        HorseAppApplication.userCenterLat = 47.90
        HorseAppApplication.userCenterLng = 106.90
        HorseAppApplication.userZoomLevel = 12.0
    }

    private fun mapOf(activity: AppCompatActivity, id: Int): SupportMapFragment {
        // The map fragment attaches asynchronously, so the looper is drained before the fragment
        // is looked up.
        shadowOf(getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(id) as SupportMapFragment
    }

    /** Re-centres the camera on a position and taps the middle of the map there. */
    private fun tapAt(map: SupportMapFragment, lat: Double, lng: Double) {
        // getMapAsync calls back once the map is ready. Zoom 12 matches the user zoom level set in
        // fill().
        map.getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 12f)) }
        shadowOf(getMainLooper()).idle()
        fingerTapCentre(map.requireView())
    }

    /**
     * Returns null when the view is not in the layout, which is how the tests see that no info
     * window opened.
     */
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    @Test
    fun fleetMapShowsEachUnitAndTheSavedLocations() {
        val activity = Robolectric.buildActivity(GoogleMapActivity::class.java).setup().get()
        val map = mapOf(activity, R.id.google_map_fragment)

        fingerTapCentre(map.requireView()) // the camera starts on the user's centre, U-1's latest point
        assertEquals("U-1 msg A1", activity.text(R.id.google_map_custom_window_main_text))
        // Latitude and longitude are printed with Double.toString, so 47.90 shows as 47.9.
        assertEquals("47.9, 106.9", activity.text(R.id.google_map_custom_window_latlng))
        assertNotNull(activity.findViewById<ImageView>(R.id.google_map_custom_window_battery).drawable)

        // The info window drops the low battery icon of the unit shown before.
        tapAt(map, 47.80, 107.00)
        assertEquals("U-2 msg B1", activity.text(R.id.google_map_custom_window_main_text))
        // A null drawable shows the image was cleared rather than left over from U-1's window.
        assertNull(activity.findViewById<ImageView>(R.id.google_map_custom_window_battery).drawable)

        tapAt(map, 47.70, 106.70)
        // A saved location opens its own window layout, which shows the Cyrillic name.
        assertEquals("Худаг", activity.text(R.id.google_map_normal_loc_main_text))
    }

    @Test
    fun oneDeviceMapShowsOnlyThatUnitsTrail() {
        val intent = Intent(RuntimeEnvironment.getApplication(),
            GoogleMapOneDeviceActivity::class.java).putExtra("deviceId", "U-1")
        val activity = Robolectric.buildActivity(GoogleMapOneDeviceActivity::class.java, intent).setup().get()
        val map = mapOf(activity, R.id.google_map_full_screen)

        fingerTapCentre(map.requireView()) // the camera starts on U-1's latest point
        assertEquals("U-1 msg A1", activity.text(R.id.google_map_custom_window_main_text))
        tapAt(map, 47.95, 106.95)
        // U-1's second row carries the sub text "sub A2", so tapping that trail point opens that
        // row's own record.
        assertEquals("sub A2", activity.text(R.id.google_map_custom_window_sub_text))

        tapAt(map, 47.80, 107.00) // U-2 is not drawn here
        // No window opens, so the text view is absent and text() yields null.
        assertNull(activity.text(R.id.google_map_custom_window_main_text))
    }

    @Test
    fun oneDeviceMapDrawsATrailSouthAndWestOfZero() {
        // Fills the lists with a unit whose latitudes and longitudes are both negative.
        fillUnitLocations(unitRow("U-3", 0, -34.60, -58.40, "C1"), unitRow("U-3", 1, -34.65, -58.45, "C2"))
        val intent = Intent(RuntimeEnvironment.getApplication(),
            GoogleMapOneDeviceActivity::class.java).putExtra("deviceId", "U-3")
        val activity = Robolectric.buildActivity(GoogleMapOneDeviceActivity::class.java, intent).setup().get()
        val map = mapOf(activity, R.id.google_map_full_screen)

        tapAt(map, -34.65, -58.45)
        assertEquals("sub C2", activity.text(R.id.google_map_custom_window_sub_text))
    }
}
