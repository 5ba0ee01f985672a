/*
 * Robolectric tests of the location-management screen, which shows two lists: center locations
 * tied to units, and normal locations. The tests add, edit and delete a normal location through
 * its dialogs, check the checks on the Latin name and on the assign dialog, and edit and recolour
 * a center. Each change is checked in Room through `Fixture`'s view models and, where the screen
 * updates it, in `HorseAppApplication`'s lists. A sync test sends local changes and then expects
 * the server's lists back, all marked synced. `shown` idles the looper before handing back the
 * dialog, because each dialog's OK action is only attached by its show listener.
 */
package net.valteza.horseapp.locations

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.LocationManagementActivity
import net.valteza.horseapp.databases.await
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.locations.Fixture.Companion.advance
import net.valteza.horseapp.locations.Fixture.Companion.idleUntil
import net.valteza.horseapp.locations.Fixture.Companion.rowsOf
import net.valteza.horseapp.maps.ShadowNativeHeap
import net.valteza.horseapp.maps.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class LocationManagementActivityTest {
    /**
     * The fixture is built first, so the activity created next finds the user's rows in memory.
     */
    private val fixture = Fixture().signIn()
    // Opened from the drawer with a plain intent.
    private val activity = Robolectric.buildActivity(LocationManagementActivity::class.java).setup().get()

    @After
    fun tearDown() = fixture.restoreServer()

    /** The row of a list that shows the text. */
    private fun row(list: Int, text: String) = rowsOf(activity.findViewById(list)).first { it.texts().any { shown -> text in shown } }

    /** The dialog just opened, once its show listener (which sets its OK button's action) has run. */
    private fun shown(): android.app.Dialog {
        // Running the looper lets the show listener attach the OK action before the test taps it.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Fills each `AutoCompleteTextView` of the dialog by id with the paired text.
     */
    private fun fill(dialog: android.app.Dialog, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> dialog.findViewById<AutoCompleteTextView>(id).setText(text) }

    @Test
    fun listsShowTheCentersAndNormalLocations() {
        // Centers are found by their Latin name, and their row also shows the unit number.
        val khustai = row(R.id.center_location_recyclerview, "Khustai pasture")
        assertEquals("HT0101", khustai.findViewById<TextView>(R.id.center_location_device_id).text)
        val ford = row(R.id.normal_location_recyclerview, "Tuul river ford")
        // The sub text shows latitude, then longitude, separated by a comma.
        assertEquals("47.817, 106.68", ford.findViewById<TextView>(R.id.normal_location_sub_text).text)
    }

    @Test
    fun normalLocationIsAddedEditedAndDeleted() {
        // Taken before adding, so the new row's temporary id can be predicted.
        val maxId = HorseAppApplication.normalLocationDataObject.maxOf { it.id }
        // A tap on the FAB (released within 100 ms) opens the add dialog.
        activity.findViewById<View>(R.id.location_management_normal_floating)
            .dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The `ACTION_UP` above has down time 0 and event time 50, so the press lasts 50 ms and
        // counts as a tap.
        val add = shown() as androidx.appcompat.app.AlertDialog
        fill(add, R.id.normal_location_input_dialog_name_latin to "Bayan well", R.id.normal_location_input_dialog_name_cyrillic to "Баян худаг",
            R.id.normal_location_input_dialog_latitude to "47.5", R.id.normal_location_input_dialog_longitude to "106.2")
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for Room to emit the new row, then takes it by its Latin name.
        val added = fixture.normals.allNormalLocations.await { it.any { n -> n.nameLatin == "Bayan well" } }.single { it.nameLatin == "Bayan well" }
        // A location made on the phone gets `relLocationId` = largest id + 1,000,000; with a
        // largest id of 3 that is 1,000,003. It starts unsynced.
        assertEquals(listOf(maxId + 1000000, 0), listOf(added.relLocationId, added.isSynced))
        // The in-memory list is updated after Room, so the test waits for it before looking for
        // the row on screen.
        idleUntil { HorseAppApplication.normalLocationDataObject.any { it.name_latin == "Bayan well" } }

        row(R.id.normal_location_recyclerview, "Bayan well").findViewById<View>(R.id.normal_location_image_edit).performClick()
        val edit = shown() as androidx.appcompat.app.AlertDialog
        fill(edit, R.id.normal_location_input_dialog_name_latin to "Bayan spring")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The edit keeps the same id and changes only the name.
        fixture.normals.allNormalLocations.await { it.any { n -> n.id == added.id && n.nameLatin == "Bayan spring" } }

        // The delete confirmation is a platform `AlertDialog`, not the appcompat one the add and
        // edit dialogs use.
        row(R.id.normal_location_recyclerview, "Bayan spring").findViewById<View>(R.id.normal_location_image_delete).performClick()
        (shown() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        fixture.normals.allNormalLocations.await { it.none { n -> n.id == added.id } }
    }

    @Test
    fun addDialogRefusesAShortLatinName() {
        activity.findViewById<View>(R.id.location_management_normal_floating)
            .dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val add = shown() as androidx.appcompat.app.AlertDialog
        fill(add, R.id.normal_location_input_dialog_name_latin to "Ba", R.id.normal_location_input_dialog_name_cyrillic to "Баян",
            R.id.normal_location_input_dialog_latitude to "47.5", R.id.normal_location_input_dialog_longitude to "106.2")
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // "Ba" has two letters, one too few; the toast explains and the dialog stays open.
        assertEquals("The Latin name needs more than 2 letters", ShadowToast.getTextOfLatestToast())
        assertTrue(add.isShowing)
    }

    @Test
    fun centerIsEditedAndRecoloured() {
        val center = row(R.id.center_location_recyclerview, "Khustai pasture")
        // The center's id is taken from the in-memory list so the Room rows can be matched after
        // edits.
        val id = HorseAppApplication.centerLocationDataObject.single { it.unit_no == "HT0101" }.id
        center.findViewById<View>(R.id.center_location_image_edit).performClick()
        val edit = shown() as androidx.appcompat.app.AlertDialog
        fill(edit, R.id.center_location_input_dialog_radius to "7")
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A changed radius is saved and marks the center unsynced.
        fixture.centers.allCenterLocations.await { it.any { c -> c.id == id && c.radius == 7 && c.isSynced == 0 } }

        center.findViewById<View>(R.id.center_location_image_color_fill).performClick()
        val picker = shown() as androidx.appcompat.app.AlertDialog
        // The colour is whatever the picker currently holds, written as "#" plus its hex code, the
        // form the center's `circleFill` is expected to store.
        val picked = "#" + picker.findViewById<com.skydoves.colorpickerview.ColorPickerView>(com.skydoves.colorpickerview.R.id.colorPickerView)!!.colorEnvelope.hexCode
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        fixture.centers.allCenterLocations.await { it.any { c -> c.id == id && c.circleFill == picked } }
        // The new fill must also reach the in-memory center.
        assertEquals(picked, HorseAppApplication.centerLocationDataObject.single { it.id == id }.circle_fill)
    }

    private fun openAssignDialog(): AlertDialog {
        // The assign button of the "Zuunmod well" row opens a dialog with a spinner of unit
        // numbers.
        row(R.id.normal_location_recyclerview, "Zuunmod well").findViewById<View>(R.id.normal_location_assign_center).performClick()
        return shown() as AlertDialog
    }

    @Test
    fun assigningWithNoCenterPickedAsksForOne() {
        val dialog = openAssignDialog()
        // Pressing OK without choosing a center gives a toast and leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(activity.getString(R.string.center_location_not_selected_toast), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun normalLocationIsAssignedToACenter() {
        val dialog = openAssignDialog()
        val spinner = dialog.findViewById<Spinner>(R.id.normal_location_spinner_main_text)
        // The spinner's items are unit-number strings, so the position is found by matching the
        // text.
        val position = (0 until spinner.count).first { spinner.getItemAtPosition(it) == "HT0103" }
        spinner.setSelection(position)
        // Idling delivers the selection to the spinner's listener before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(activity.getString(R.string.normal_location_saved), ShadowToast.getTextOfLatestToast())
        val center = fixture.centers.allCenterLocations.await { it.any { c -> c.unitNo == "HT0103" && c.nameLatin == "Zuunmod well" } }
            .single { it.unitNo == "HT0103" }
        // The center takes the normal location's name and coordinates and becomes unsynced.
        // `isSynced` is turned into a double so one list can hold all three values.
        assertEquals(listOf(47.71, 106.96, 0.0), listOf(center.latitude, center.longitude, center.isSynced.toDouble()))
    }

    @Test
    fun syncSendsBothListsAndStoresWhatComesBack() {
        // A location added on the phone and a center edited on it, both not yet synced.
        HorseAppApplication.normalLocationDataObject.add(NormalLocEntity(999, "Bayan well", "Баян худаг", 47.5, 106.2, 1000999, 0, 0))
        // A local change to a center is marked by setting its `is_synced` to 0.
        HorseAppApplication.centerLocationDataObject.single { it.unit_no == "HT0102" }.apply { name_latin = "Zuunmod hay field"; is_synced = 0 }
        // The sync item is triggered as a toolbar tap would, and its confirmation is accepted
        // below.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.toolbar_location_sync, 0)
        (shown() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The normal and center syncs finish separately, so the test waits for both flags.
        idleUntil { activity.isNormalSyncDone && activity.isCenterSyncDone }
        // Three seconds of looper time lets the queued toast and relaunch run.
        advance(3)
        assertEquals(activity.getString(R.string.sync_succeeded), ShadowToast.getTextOfLatestToast())
        assertEquals(LocationManagementActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The server gave the new location an id of its own; the phone now holds the server's lists, all synced.
        val normals = fixture.normals.allNormalLocations.await { it.size == 4 && it.any { n -> n.nameLatin == "Bayan well" } }
        // The phone's temporary id 1000999 is replaced by the server's own, so the ids run 1 to 4.
        assertEquals(listOf(1, 2, 3, 4), normals.map { it.relLocationId }.sorted())
        assertTrue(normals.all { it.isSynced == 1 })
        val centers = fixture.centers.allCenterLocations.await { it.any { c -> c.nameLatin == "Zuunmod hay field" } }
        // The edit changes a center's name without adding one, so three centers remain.
        assertEquals(3, centers.size)
        assertTrue(centers.all { it.isSynced == 1 })
    }
}
