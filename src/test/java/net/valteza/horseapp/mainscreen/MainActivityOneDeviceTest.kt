/*
 * Checks the per-unit screen MainActivityOneDevice, which shows the unit named by the "deviceId"
 * extra. start() fills the application's shared location list with rows for two units and builds
 * the screen for U1, so only U1's rows should be listed. The map tests open the floating action
 * menu. They then check that each map button starts its map activity and passes the same unit on.
 * This happens directly once READ_PHONE_STATE is granted, or after the permission result arrives.
 */
package net.valteza.horseapp.mainscreen

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.GoogleMapOneDeviceActivity
import net.valteza.horseapp.activities.JockeyMapOneDeviceActivity
import net.valteza.horseapp.activities.MainActivityOneDevice
import net.valteza.horseapp.activities.MapboxOneDeviceActivity
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.locations.Fixture
import net.valteza.horseapp.maps.ShadowNativeHeap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** One unit's rows and its map buttons, as a row of the main list opens the screen (extra "deviceId"). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class MainActivityOneDeviceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Rows for the same unit differ only in message number, day and seq, all taken from j. The
     * list shows the first two text fields joined, for example "U1 moving 0\nnear well".
     */
    private fun row(unit: String, j: Int) = AllLocationEntity(unit, "moving $j", "near well", "2024-05-0${j + 1} 10:00", 1, 5,
        47.0, 107.0, j, "#000000", "#FFFFFF", "#FFFFFF", "#000000", "#1E88E5", "#FFFFFF", unit, unit, 1)

    private fun start(): MainActivityOneDevice {
        // U2's row sits between U1's two rows, so the screen must filter by unit rather than take
        // the first rows.
        HorseAppApplication.allLocationDataObject = arrayListOf(row("U1", 0), row("U2", 0), row("U1", 1))
        return Robolectric.buildActivity(MainActivityOneDevice::class.java,
            Intent(app, MainActivityOneDevice::class.java).putExtra("deviceId", "U1")).setup().get()
    }

    @Test
    fun listsTheUnitsRowsOnly() {
        val rows = Fixture.rowsOf(start().findViewById<RecyclerView>(R.id.main_activity_one_device_recyclerview))

        assertEquals(listOf("U1 moving 0\nnear well", "U1 moving 1\nnear well"),
            rows.map { it.findViewById<TextView>(R.id.main_activity_one_device_main_text).text.toString() })
    }

    @Test
    fun eachMapButtonOpensItsMapForTheUnit() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        val screen = start()
        // The three map buttons are clicked only after this opens the menu.
        screen.findViewById<android.view.View>(R.id.map_management_one_device_main_fab).performClick()

        for ((fab, map) in listOf(R.id.mapbox_map_fab to MapboxOneDeviceActivity::class.java,
                R.id.jockey_map_fab to JockeyMapOneDeviceActivity::class.java, R.id.google_map_fab to GoogleMapOneDeviceActivity::class.java)) {
            screen.findViewById<android.view.View>(fab).performClick()
            // Each click is read back at once, so every started activity is matched to the button
            // that caused it.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(map.name, started.component!!.className)
            assertEquals("U1", started.getStringExtra("deviceId"))
        }
    }

    @Test
    fun grantingThePermissionFromTheMapboxButtonOpensTheMapboxMap() {
        val screen = start()
        screen.findViewById<android.view.View>(R.id.mapbox_map_fab).performClick()
        // Without a grant, the Mapbox button asks for a permission instead of starting the map.
        // The request's code and permissions are replayed below as if the user had accepted.
        val request = shadowOf(screen).lastRequestedPermission

        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MapboxOneDeviceActivity::class.java.name, started.component!!.className)
        assertEquals("U1", started.getStringExtra("deviceId"))
    }
}
