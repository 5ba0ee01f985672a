/*
 * Exercises the Mapbox fleet screen on the shared fill, with the user placed at (46.9, 106.9) and
 * location granted before each test. The tests drive the screen through onMapClick and
 * onMapLongClick, the floating buttons and intent extras. They check what is drawn with drawnAt,
 * read layer visibility from the style, and read dialogs, toasts and the snackbar. Every action is
 * followed by idle() because the screen draws and opens dialogs on the main looper. Navigation
 * ticks are advanced with idleFor.
 */
package net.valteza.horseapp.maps

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.MapboxActivity
import net.valteza.horseapp.databases.await
import net.valteza.horseapp.views.NormalLocationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class MapboxActivityTest {

    @Before
    fun fill() {
        fillLocations()
        placeUser()
    }

    /**
     * Setup is followed by idle() so the style and layers exist before any query.
     */
    private fun open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MapboxActivity::class.java)) =
        Robolectric.buildActivity(MapboxActivity::class.java, intent).setup().get().also { idle() }

    private val MapboxActivity.map get() = findViewById<MapView>(R.id.mapbox_map_view).getMapboxMap()

    private fun MapboxActivity.visibility(layerId: String) = map.getStyle()!!.getLayer(layerId)!!.visibility

    /**
     * Every caller expects an AlertDialog here. Any other latest dialog makes the cast throw
     * ClassCastException.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Runs the looper first so a snackbar that was just shown is in the layout. The text view id
     * comes from the Material library.
     */
    private fun snackbarText(activity: MapboxActivity) = idle().let {
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()
    }

    @Test
    fun everyUnitShowsItsLatestPointAndItsLastPointsJoined() {
        val map = open().map
        assertEquals(1, map.drawnAt(47.0, 107.0, "BASE_LATEST_POINT_LAYER_U1").size)
        assertEquals(1, map.drawnAt(48.0, 107.0, "BASE_LATEST_POINT_LAYER_U2").size)
        assertEquals(1, map.drawnAt(48.1, 107.2, "BASE_OTHER_POINTS_LAYER_U2_2").size)
        // The line runs through the unit's three points, and not through the other unit's.
        assertEquals(1, map.drawnAt(47.075, 107.15, "DOTTED_LINE_LAYER_U1").size)
        // U1's points at (47.05, 107.1) and (47.1, 107.2) put the midpoint of that segment at
        // (47.075, 107.15). The matching midpoint of U2's track, one degree north, must not hit
        // U1's layer.
        assertTrue(map.drawnAt(48.075, 107.15, "DOTTED_LINE_LAYER_U1").isEmpty())
    }

    @Test
    fun tappingALatestPointTogglesThatUnitsTrack() {
        val activity = open()
        // Point takes longitude first, so (107.0, 48.0) is U2's latest point.
        activity.onMapClick(Point.fromLngLat(107.0, 48.0))
        idle()
        assertEquals(Visibility.NONE, activity.visibility("DOTTED_LINE_LAYER_U2"))
        assertEquals(Visibility.NONE, activity.visibility("BASE_OTHER_POINTS_LAYER_U2_1"))
        assertEquals(Visibility.VISIBLE, activity.visibility("DOTTED_LINE_LAYER_U1"))
        // A second tap on the same point shows the track again.
        activity.onMapClick(Point.fromLngLat(107.0, 48.0))
        idle()
        assertEquals(Visibility.VISIBLE, activity.visibility("DOTTED_LINE_LAYER_U2"))
    }

    @Test
    fun longPressOnAUnitOpensItsDetails() {
        val activity = open()
        activity.onMapLongClick(Point.fromLngLat(107.0, 48.0))
        idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals("U2", sheet.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_device_id)!!.text)
        assertEquals("U2 message 0", sheet.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_main_text)!!.text)
        // Each older point answers with its own record.
        activity.onMapLongClick(Point.fromLngLat(107.2, 47.1))
        idle()
        val older = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // (107.2, 47.1) is U1's third point, seq 2, so the sheet shows that row's datetime rather
        // than the latest row's.
        assertEquals("2024-05-03 10:00", older.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_datetime)!!.text)
    }

    @Test
    fun centreZonesAndNumberedSavedLocationsAreDrawn() {
        val map = open().map
        // The 5 km turf circle covers its centre and a point 4 km north, not one 6 km north.
        assertEquals(1, map.drawnAt(46.5, 105.0, "BASE_CENTER_LOCATION_LAYER_Khustai_7").size)
        // 0.036° of latitude is about 4.0 km (0.036 × 111.2), inside the 5 km radius.
        assertEquals(1, map.drawnAt(46.536, 105.0, "BASE_CENTER_LOCATION_LAYER_Khustai_7").size)
        // 0.054° of latitude is about 6.0 km, outside the 5 km radius.
        assertTrue(map.drawnAt(46.554, 105.0, "BASE_CENTER_LOCATION_LAYER_Khustai_7").isEmpty())
        // A saved location's layer is named by its latitude and longitude as Kotlin prints them,
        // hence 47.0 and 106.0.
        assertEquals(1, map.drawnAt(47.0, 106.0, "BASE_NORMAL_LOCATION_LAYER_47.0_106.0").size)
    }

    @Test
    fun longPressOnASavedLocationListsEachUnitAndNavigates() {
        val activity = open()
        activity.onMapLongClick(Point.fromLngLat(106.0, 47.0))
        idle()
        val dialog = latestDialog()
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // From the well (47, 106): U1 one degree east, U2 one degree north-east.
        assertTrue(message, message.contains("U1 - 75.86KM E - 2024-05-01 10:00"))
        // For U1, one degree of longitude at latitude 47 is about 111.2 × cos 47° ≈ 75.9 km, due
        // east. For U2, one degree north (≈111.2 km) plus one degree east (≈75 km) combine to
        // about 134 km, north-east.
        assertTrue(message, message.contains("U2 - 134.23KM NE - 2024-05-01 10:00"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Navigation started", ShadowToast.getTextOfLatestToast())
        assertEquals("Locating…", snackbarText(activity))
        // The first tick, a second later, measures from the user's position (46.9, 106.9).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // From (46.9, 106.9) to (47.0, 106.0) is about 11 km north and 68 km west, about 69 km in
        // all, reported as W.
        assertEquals("Худаг: 69.24 km W", snackbarText(activity))
    }

    /**
     * Fills both name fields and presses save. It returns the same dialog so callers can check
     * whether it stayed open.
     */
    private fun saveDialog(latin: String, cyrillic: String): AlertDialog = latestDialog().apply {
        findViewById<AutoCompleteTextView>(R.id.mapbox_create_normal_location_name_latin)!!.setText(latin)
        findViewById<AutoCompleteTextView>(R.id.mapbox_create_normal_location_name_cyrillic)!!.setText(cyrillic)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun assertSaved(activity: MapboxActivity, lat: Double, lng: Double) {
        // The new location is appended to the application's list, so last() is that location. Its
        // coordinates must match the ones given.
        val saved = HorseAppApplication.normalLocationDataObject.last()
        assertEquals(listOf("Camp", "Бааз", lat, lng, 1000040), listOf(saved.name_latin, saved.name_cyrillic, saved.lat, saved.lng, saved.rel_location_id))
        // Waits until the Room-backed list holds the same row, which shows the save also reached
        // the database.
        ViewModelProvider(activity)[NormalLocationViewModel::class.java].allNormalLocations
            .await { rows -> rows.any { it.nameLatin == "Camp" && it.relLocationId == 1000040 && it.latitude == lat } }
        assertEquals(1, activity.map.drawnAt(lat, lng, "BASE_NORMAL_LOCATION_LAYER_${lat}_$lng").size)
        assertEquals("Location saved", ShadowToast.getTextOfLatestToast())
        // The progress bar shows for 600 ms from a background coroutine; the test ends after it.
        val bar = activity.findViewById<View>(R.id.mapbox_activity_progress_bar)
        val deadline = System.currentTimeMillis() + 5000
        // Sleeps in real time between looper runs because the coroutine runs off the main looper.
        // After 5 s it stops waiting and leaves the decision to the assert.
        while (bar.visibility != View.INVISIBLE && System.currentTimeMillis() < deadline) idle().also { Thread.sleep(20) }
        assertEquals(View.INVISIBLE, bar.visibility)
    }

    @Test
    fun longPressOnAnEmptySpotSavesItAsALocation() {
        val activity = open()
        // The latitude has six decimals. assertSaved expects it stored as 46.12346, rounded to
        // five.
        activity.onMapLongClick(Point.fromLngLat(105.5, 46.123456))
        idle()
        // A name outside Latin letters is refused and the dialog stays open.
        assertTrue(saveDialog("Бааз", "Бааз").isShowing)
        assertEquals("The Latin name may hold Latin letters only", ShadowToast.getTextOfLatestToast())
        // A Latin-only name passes and the dialog closes.
        assertTrue(!saveDialog("Camp", "Бааз").isShowing)
        assertSaved(activity, 46.12346, 105.5)
    }

    @Test
    fun currentPositionButtonSavesTheUsersPosition() {
        val activity = open()
        activity.findViewById<FloatingActionButton>(R.id.mapbox_activity_current_location_floating).performClick()
        idle()
        saveDialog("Camp", "Бааз")
        // The location is saved at the simulated user position set by placeUser().
        assertSaved(activity, 46.9, 106.9)
    }

    @Test
    fun manualEntryButtonMarksTheCoordinateAndNavigatesThere() {
        val activity = open()
        activity.findViewById<FloatingActionButton>(R.id.mapbox_activity_input_coordinate_floating).performClick()
        latestDialog().apply {
            findViewById<AutoCompleteTextView>(R.id.mapbox_input_dialog_latitude)!!.setText("47.2")
            findViewById<AutoCompleteTextView>(R.id.mapbox_input_dialog_longitude)!!.setText("106.7")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        // The first manual marker gets the layer suffix 0.
        assertEquals(1, activity.map.drawnAt(47.2, 106.7, "MANUAL_INPUT_LAYER_0").size)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // From the user at (46.9, 106.9) to (47.2, 106.7) is about 33.4 km north and 15.2 km west,
        // 36.65 km in all, to the north-west.
        assertEquals("Entered coordinates: 36.65 km NW", snackbarText(activity))
    }

    @Test
    fun latitudeAndLongitudeExtrasMarkThePlaceAndCentreTheCamera() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MapboxActivity::class.java)
            .putExtra("latitude", 49.5).putExtra("longitude", 105.9)
        val activity = open(intent)
        val view = activity.findViewById<MapView>(R.id.mapbox_map_view)
        val pixel = activity.map.pixelForCoordinate(Point.fromLngLat(105.9, 49.5))
        // The extras' coordinate must sit within half a pixel of the view's centre on both axes.
        assertEquals(view.width / 2.0, pixel.x, 0.5)
        assertEquals(view.height / 2.0, pixel.y, 0.5)
        assertEquals(1, activity.map.drawnAt(49.5, 105.9, "MANUAL_INPUT_LAYER_0").size)
    }
}
