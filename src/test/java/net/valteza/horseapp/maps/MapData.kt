/*
 * Shared helpers for the map tests. They fill the application's static location lists as the main
 * screen would, place the user through Robolectric's location manager, and query the Mapbox map
 * and offline store synchronously. Each asynchronous query stores its callback's value in a local,
 * runs the main looper with idle(), then returns the value. If the callback never fires, the !!
 * throws a NullPointerException. ShadowNativeHeap replaces Debug's native heap size for tests that
 * load the map screens.
 */
package net.valteza.horseapp.maps

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Debug
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mapbox.bindgen.Value
import com.mapbox.common.TileStore
import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.OfflineRegion
import com.mapbox.maps.OfflineRegionManager
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.CenterLocEntity
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.mapbox.ResourceOptionsProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Units U1 and U2 with three points each, a centre zone and one saved location, as MainActivity fills the lists. */
fun fillLocations() {
    // MainActivity: each unit's rows in server order with seq = index; the latest is a seq-0 copy of the first.
    fun unit(id: String, colour: String, vararg points: Pair<Double, Double>) = points.mapIndexed { j, (lat, lng) ->
        AllLocationEntity(id, "$id message $j", "$id sub $j", "2024-05-0${j + 1} 10:00", 9, 2, lat, lng, j,
            "#000000", colour, "", "", "", "", "", "$id", 0)
    }
    // Each unit gets rows with seq 0, 1 and 2. Row 0, at (47.0, 107.0) for U1 and (48.0, 107.0)
    // for U2, is the point the tests treat as the latest.
    val rows = unit("U1", "#E53935", 47.0 to 107.0, 47.05 to 107.1, 47.1 to 107.2) +
        unit("U2", "#1E88E5", 48.0 to 107.0, 48.05 to 107.1, 48.1 to 107.2)
    // The saved location sits at (47.0, 106.0), one degree west of U1's latest point.
    fillUnitLocations(*rows.toTypedArray(), normal = listOf(NormalLocEntity(40, "Well", "Худаг", 47.0, 106.0, 3, 1700000000, 1)))
    HorseAppApplication.centerLocationDataObject = arrayListOf(
        CenterLocEntity(1, "Khustai", "Хустай", "U1", 46.5, 105.0, 5, 7, "#4CAF50", 5.0, "#1B5E20", 1700000000))
    HorseAppApplication.userCenterLat = 47.5
    HorseAppApplication.userCenterLng = 106.5
    // The camera starts at (47.5, 106.5), between the two units' latitudes, at zoom 8.
    HorseAppApplication.userZoomLevel = 8.0
}

/** The user stands at (lat, lng), by default (46.9, 106.9); location permission is granted when [granted] is true. */
fun placeUser(lat: Double = 46.9, lng: Double = 106.9, granted: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    // With granted false, the fix below is still simulated but the location permissions stay
    // ungranted.
    if (granted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; time = System.currentTimeMillis()
    })
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The offline regions the region manager holds (it answers on the main looper). */
fun offlineRegions(): List<OfflineRegion> {
    var regions: List<OfflineRegion>? = null
    // A new manager is built on each call from the application's resource options. The callback
    // result's value holds the list.
    OfflineRegionManager(ResourceOptionsProvider(TileStore.create(), RuntimeEnvironment.getApplication()).get())
        .getOfflineRegions { regions = it.value }
    idle()
    return regions!!
}

/** What the map draws at a coordinate on the given layer (the stand-in answers from the style). */
fun MapboxMap.drawnAt(lat: Double, lng: Double, layerId: String): List<QueriedFeature> {
    var found: List<QueriedFeature>? = null
    // Converts the coordinate to its screen pixel and queries that single point on one layer.
    // Point takes longitude first.
    queryRenderedFeatures(RenderedQueryGeometry(pixelForCoordinate(Point.fromLngLat(lng, lat))),
        RenderedQueryOptions(listOf(layerId), Value.nullValue())) { found = it.value }
    idle()
    return found!!
}

/**
 * Collects the text of every TextView beneath a view, depth first in child order. Other leaf views
 * add nothing.
 */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The host's Debug has no native heap (size 0); the map screens divide by its size when they log memory. */
@Implements(Debug::class)
class ShadowNativeHeap {
    companion object {
        @JvmStatic
        @Implementation
        fun getNativeHeapSize(): Long = Runtime.getRuntime().totalMemory()
    }
}
