/*
 * Robolectric tests of the device-management screen, run over the demo user's units that `Fixture`
 * has put into Room and into `HorseAppApplication`. `row` finds a unit's row by the unit number it
 * shows. The tests edit a unit through its dialog and check that the edit reaches both Room and
 * the in-memory list. They check that the battery button starts the statistics screen for that
 * unit. They also run a sync: the unsynced edit is sent to the server, and the phone ends up
 * holding the server's rows, all marked synced. `tearDown` restores the server's lists so the next
 * test starts from the same data.
 */
package net.valteza.horseapp.locations

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.BatteryStatisticActivity
import net.valteza.horseapp.activities.DeviceManagementActivity
import net.valteza.horseapp.databases.await
import net.valteza.horseapp.locations.Fixture.Companion.advance
import net.valteza.horseapp.locations.Fixture.Companion.idleUntil
import net.valteza.horseapp.locations.Fixture.Companion.rowsOf
import net.valteza.horseapp.maps.ShadowNativeHeap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class DeviceManagementActivityTest {
    /**
     * The fixture is built before the activity, so the units are already in Room and in memory
     * when the screen is created.
     */
    private val fixture = Fixture().signIn()
    // Opened from the drawer with a plain intent.
    private val activity = Robolectric.buildActivity(DeviceManagementActivity::class.java).setup().get()

    @After
    fun tearDown() = fixture.restoreServer()

    /**
     * Lays out the whole list and picks the first row whose device-id text equals the unit number.
     */
    private fun row(unitNo: String) = rowsOf(activity.findViewById(R.id.device_management_recyclerview))
        .first { it.findViewById<TextView>(R.id.device_management_device_id).text == unitNo }

    @Test
    fun deviceIsListedAndEdited() {
        val saaral = row("HT0101")
        assertEquals("Saaral", saaral.findViewById<TextView>(R.id.device_management_device_name).text)
        saaral.findViewById<View>(R.id.device_management_edit).performClick()
        // The edit dialog is read back as the most recent `AlertDialog` the shadow recorded.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<AutoCompleteTextView>(R.id.device_management_mobile_2).setText("+97688001122")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // `await` waits until the LiveData emits a list containing the new second number, then
        // that unit's single row is taken.
        val edited = fixture.devices.allDeviceManagements.await { it.any { d -> d.mobileTwo == "+97688001122" } }.single { it.unitNo == "HT0101" }
        // The name is kept, and `isSynced` 0 marks a local change not yet sent.
        assertEquals(listOf("Saaral", "0"), listOf(edited.unitName, edited.isSynced.toString()))
        // The edit must also reach the in-memory list the app's other screens read.
        assertEquals("+97688001122", HorseAppApplication.deviceManagementDataObject.single { it.unitNo == "HT0101" }.mobileTwo)
    }

    @Test
    fun batteryButtonOpensTheUnitsStatistics() {
        row("HT0102").findViewById<View>(R.id.device_management_battery_stats).performClick()
        // `nextStartedActivity` takes the intent the click started off the shadow's queue.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(BatteryStatisticActivity::class.java.name, started.component!!.className)
        assertEquals("HT0102", started.getStringExtra("unitNo"))
    }

    @Test
    fun syncSendsTheDevicesAndStoresWhatComesBack() {
        // An edit made on the phone, not yet synced.
        HorseAppApplication.deviceManagementDataObject.single { it.unitNo == "HT0103" }.apply { description = "Dun mare, new herd"; isSynced = 0 }
        // The sync item is triggered as a toolbar tap would; idling the looper then shows its
        // confirmation dialog.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.toolbar_location_sync, 0)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // `isSyncDone` turns true once the exchange with the server has finished.
        idleUntil { activity.isSyncDone }
        // Three seconds of looper time lets the timed work queued after the sync run, so the toast
        // and the screen's relaunch can then be checked.
        advance(3)
        assertEquals(activity.getString(R.string.sync_succeeded), ShadowToast.getTextOfLatestToast())
        // A successful sync starts this same screen again.
        assertEquals(DeviceManagementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The server kept the edit and sent it back; the phone holds the server's list, all synced.
        val devices = fixture.devices.allDeviceManagements.await { it.size == 3 && it.any { d -> d.description == "Dun mare, new herd" } }
        // After sync every row is marked as synced with the server.
        assertTrue(devices.all { it.isSynced == 1 })
    }
}
