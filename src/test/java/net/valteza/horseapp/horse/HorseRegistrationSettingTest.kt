/*
 * Exercises the group and tag settings screen through its add, edit and delete dialogs, checking
 * both the rows shown and what DataStore holds for the test user. fillAndConfirm always acts on
 * the newest dialog, so each call must follow the click that opens it. idleUntil then waits for
 * the asynchronous save to reach the lists before the next step reads row positions.
 */
package net.valteza.horseapp.horse

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.core.model.query.predicate.QueryField
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Tag
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationSettingActivity
import net.valteza.horseapp.horse.HorseData.rows
import net.valteza.horseapp.horse.RegistrationStore.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HorseRegistrationSettingTest {

    /**
     * Reads the stored models of one type for USER; the field is qualified by the model's simple
     * name, e.g. Group with user_id.
     */
    private fun <T : com.amplifyframework.core.model.Model> stored(type: Class<T>): List<T> =
        HorseData.query(type, QueryField.field(type.simpleName, "user_id").eq(RegistrationStore.USER))

    private fun fillAndConfirm(name: String, description: String? = null) {
        shadowOf(Looper.getMainLooper()).idle() // the dialogs wire their OK button when shown
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<AutoCompleteTextView>(R.id.name)!!.setText(name)
        // A null description leaves that field untouched; the tag calls pass only a name.
        description?.let { dialog.findViewById<AutoCompleteTextView>(R.id.description)!!.setText(it) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun groupsAndTagsAreAddedEditedAndDeleted() {
        RegistrationStore.reset()
        val activity = Robolectric.buildActivity(HorseRegistrationSettingActivity::class.java).setup().get()
        val groups = activity.findViewById<RecyclerView>(R.id.horse_registration_group_setting_recyclerview)
        val tags = activity.findViewById<RecyclerView>(R.id.horse_registration_tag_setting_recyclerview)

        activity.findViewById<android.view.View>(R.id.add_group_button).performClick()
        // An empty description here shows as "NA" in the list, as checked below.
        fillAndConfirm("West", "")
        idleUntil("group row") { groups.childCount == 1 }
        activity.findViewById<android.view.View>(R.id.add_group_button).performClick()
        fillAndConfirm("East", "River side")
        idleUntil("two group rows") { groups.childCount == 2 }
        // East lists first although West was added first, so the rows are sorted by name. The id
        // column reads 1 and 2 down the list, so it follows row position, not creation order.
        assertEquals(listOf("East", "West"), rows(groups, R.id.group_name))
        assertEquals(listOf("River side", "NA"), rows(groups, R.id.group_description))
        assertEquals(listOf("1", "2"), rows(groups, R.id.group_id))

        activity.findViewById<android.view.View>(R.id.add_tag_button).performClick()
        fillAndConfirm("Racer")
        activity.findViewById<android.view.View>(R.id.add_tag_button).performClick()
        fillAndConfirm("Brood")
        idleUntil("tag rows") { tags.childCount == 2 }
        // Brood comes before Racer for the same reason: tags are listed by name.
        assertEquals(listOf("Brood", "Racer"), rows(tags, R.id.tag_name))

        // Edit the second group, then delete the first group and both tags, one after the other.
        groups.getChildAt(1).findViewById<android.view.View>(R.id.group_name_edit).performClick()
        // Row 1 is West, renamed to North with an empty description; the stored names confirm the
        // edit replaced West instead of adding a group.
        fillAndConfirm("North", "")
        idleUntil("edited group") { rows(groups, R.id.group_name).contains("North") }
        // The stored names are sorted because query order is not part of what is checked.
        assertEquals(listOf("East", "North"), stored(Group::class.java).map { it.name }.sorted())
        assertEquals(activity.getString(R.string.na), rows(groups, R.id.group_description)[1])

        // Deleting row 0 (East) opens a confirmation, which the idle below lets appear before its
        // OK is pressed.
        groups.getChildAt(0).findViewById<android.view.View>(R.id.group_name_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil("deleted group") { groups.childCount == 1 }
        // Each pass deletes the top tag. The expected row count, 1 - it, is 1 after the first pass
        // and 0 after the second.
        repeat(2) {
            tags.getChildAt(0).findViewById<android.view.View>(R.id.tag_name_delete).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val confirm = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(activity.getString(R.string.horse_registration_delete_tag), shadowOf(confirm).title)
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idleUntil("deleted tag") { tags.childCount == 1 - it }
        }
        assertEquals(listOf("North"), stored(Group::class.java).map { it.name })
        assertEquals(emptyList<String>(), stored(Tag::class.java).map { it.tag })
    }

    @Test
    fun addingIsRefusedWhenRegistrationIsNotAllowed() {
        RegistrationStore.reset(allowed = false)
        val activity = Robolectric.buildActivity(HorseRegistrationSettingActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.add_group_button).performClick()
        val refusal = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.horse_registration_not_allow_title), shadowOf(refusal).title)
        // A null name field shows the refusal dialog appeared instead of the add dialog, not on
        // top of it.
        assertNull(refusal.findViewById<AutoCompleteTextView>(R.id.name))
    }

}
