/*
 * Robolectric test that shows MapboxDialogFragment over a bare AppCompatActivity for one position
 * and checks what the dialog displays. It reads the three text views, then asks the Mapbox map for
 * features of layer "LAYER_ID" at the centre of the view, and checks that the style holds an image
 * called "ICON_ID".
 */
package net.valteza.horseapp.maps

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapView
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import net.valteza.horseapp.R
import net.valteza.horseapp.fragments.MapboxDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapboxDialogFragmentTest {

    @Test
    fun dialogShowsThePositionWithItsMarker() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // As MainActivityAdapter opens it from a row: lat, lng, datetime, battery_state.
        val fragment = MapboxDialogFragment(47.91, 106.92, "2024-05-01 10:00", 6)
        fragment.show(activity.supportFragmentManager, "dialog")
        // DialogFragment.show commits its transaction asynchronously, so without this idle the
        // view does not exist yet and requireView throws.
        shadowOf(getMainLooper()).idle()

        val view = fragment.requireView()
        assertEquals("2024-05-01 10:00", view.findViewById<TextView>(R.id.dialog_datetime_textview).text.toString())
        // The test expects battery state 6 to be shown as the good-battery string, which is read
        // from resources.
        assertEquals(activity.getString(R.string.good_battery), view.findViewById<TextView>(R.id.dialog_battery_textview).text.toString())
        assertEquals("47.91, 106.92", view.findViewById<TextView>(R.id.dialog_lat_lng_textview).text.toString())

        // The camera is on the position, and its marker is there with the image it names.
        val mapView = view.findViewById<MapView>(R.id.mapbox_dialog_mapview)
        val map = mapView.getMapboxMap()
        var found = 0
        // Only a feature drawn at the centre pixel counts, so finding one shows that the camera is
        // centred on the marker.
        map.queryRenderedFeatures(
            RenderedQueryGeometry(ScreenCoordinate(mapView.width / 2.0, mapView.height / 2.0)),
            RenderedQueryOptions(listOf("LAYER_ID"), Value.nullValue())
        ) { found = it.value!!.size }
        // The query answers through its callback, so found is set only once the looper runs it.
        shadowOf(getMainLooper()).idle()
        assertEquals(1, found)
        assertNotNull(map.getStyle()!!.images["ICON_ID"])
    }
}
