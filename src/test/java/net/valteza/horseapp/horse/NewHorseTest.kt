/*
 * Fills the new-horse form against a seeded group, tag and default stamp, then checks the single
 * Horse it stores. The screen opens on the group named in the groupName extra, builds one chip per
 * tag and preselects the default stamp. All of this happens after DataStore answers, so the test
 * waits for it first. A save with empty required fields must only show an error toast. After the
 * fields are filled, the horse's values, group, tag ids and stamp uri are compared with the seeded
 * models.
 */
package net.valteza.horseapp.horse

import android.content.Intent
import android.widget.AutoCompleteTextView
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.StampImage
import com.amplifyframework.datastore.generated.model.Tag
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationNewHorseActivity
import net.valteza.horseapp.horse.HorseData.USER
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewHorseTest {

    @Before
    fun setUp() = HorseData.reset()

    @Test
    fun formSavesHorseWithGroupTagAndDefaultStamp() {
        val group = Group.builder().name("Herd A").userId(USER).build()
        val tag = Tag.builder().userId(USER).tag("race").build()
        // A stamp as the stamp screen saves it: no display name yet, marked default.
        val stamp = StampImage.builder().uri("content://net.valteza.horseapp.storage/pictures/s.jpg").isDefault(true)
            .userId(USER).name("s.jpg").build()
        HorseData.save(group, tag, stamp)

        // The groupName extra matches the seeded group's name; the stored horse's group id is
        // checked against it below.
        val intent = Intent(HorseData.context, HorseRegistrationNewHorseActivity::class.java).putExtra("groupName", "Herd A")
        val activity = Robolectric.buildActivity(HorseRegistrationNewHorseActivity::class.java, intent).setup().get()
        fun field(id: Int) = activity.findViewById<AutoCompleteTextView>(id)
        HorseData.waitUntil("the tag chip and the default stamp") {
            activity.findViewById<ChipGroup>(R.id.chip_group).childCount == 1 && field(R.id.left_stamp_uri).text.toString() == "s.jpg"
        }
        // The stamp list shows the stamp (it has no display name: its file name stands in).
        assertEquals("s.jpg", field(R.id.left_stamp_uri).adapter.getItem(0))

        // Nothing is filled yet, so save must refuse with the missing-field toast.
        activity.findViewById<android.view.View>(R.id.save_button).performClick()
        assertEquals(activity.getString(R.string.horse_registration_new_horse_missing_required_field_error), ShadowToast.getTextOfLatestToast())

        field(R.id.horse_name).setText("Saaral")
        // Passing false sets each dropdown without filtering, as a picked item would.
        field(R.id.color_menu).setText("Бор", false)
        field(R.id.status_menu).setText("Идэвхитэй", false)
        field(R.id.gender_menu).setText("Эм", false)
        field(R.id.birth_year).setText("2015", false)
        (activity.findViewById<ChipGroup>(R.id.chip_group).getChildAt(0) as Chip).isChecked = true
        // selectedTag is read by reflection. Checking the chip fills it only later, so save is
        // pressed only after it holds the tag id.
        val selected = HorseRegistrationNewHorseActivity::class.java.getDeclaredField("selectedTag").apply { isAccessible = true }
        HorseData.waitUntil("the checked tag's id") { (selected.get(activity) as List<*>).isNotEmpty() }
        activity.findViewById<android.view.View>(R.id.save_button).performClick()

        // The screen finishes once the save has gone through, so finishing is the signal that the
        // horse is stored.
        HorseData.waitUntil("the saved horse") { activity.isFinishing }
        val horse = HorseData.query(Horse::class.java).single()
        assertEquals(listOf("Saaral", "Бор", "Эм", "2015", USER), listOf(horse.name, horse.color, horse.gender, horse.yearOfBirth, horse.userId))
        assertEquals(group.id, horse.group.id)
        assertEquals(listOf(tag.id), horse.tagIds)
        // The field shows the stamp's name, but the stored horse keeps the stamp's full uri.
        assertEquals(stamp.uri, horse.leftStampUri)
        // Unset stamp and owner keep the default-choice literal, as the form stores them.
        val none = activity.getString(R.string.horse_registration_new_horse_default_choice)
        assertEquals(listOf(none, none), listOf(horse.rightStampUri, horse.owner))
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.horse_registration_successfully_save)))
    }
}
