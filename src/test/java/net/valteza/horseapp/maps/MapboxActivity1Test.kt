/*
 * Checks that MapboxActivity1 draws each unit's latest and older points on their named layers,
 * using the shared fill. A map click on U2's latest point hides U2's dotted track while U1's track
 * stays visible. idle() runs after setup and after the click because drawing and layer changes
 * finish on the main looper.
 */
package net.valteza.horseapp.maps

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.MapboxActivity1
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class MapboxActivity1Test {

    @Test
    fun unitsAreDrawnAndTappingALatestPointTogglesThatUnitsTrack() {
        fillLocations()
        val activity = Robolectric.buildActivity(MapboxActivity1::class.java).setup().get()
        idle()
        val map = activity.findViewById<MapView>(R.id.mapbox_map_view).getMapboxMap()
        assertEquals(1, map.drawnAt(47.0, 107.0, "BASE_LATEST_POINT_LAYER_U1").size)
        // The layer suffix _2 is the row with seq 2, which is U1's third point at (47.1, 107.2).
        assertEquals(1, map.drawnAt(47.1, 107.2, "BASE_OTHER_POINTS_LAYER_U1_2").size)
        activity.onMapClick(Point.fromLngLat(107.0, 48.0))
        idle()
        val style = map.getStyle()!!
        assertEquals(Visibility.NONE, style.getLayer("DOTTED_LINE_LAYER_U2")!!.visibility)
        assertEquals(Visibility.VISIBLE, style.getLayer("DOTTED_LINE_LAYER_U1")!!.visibility)
    }
}
