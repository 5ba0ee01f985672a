/*
 * Robolectric tests of the horse details screen. Each test starts from HorseData.reset, saves
 * records built with HorseData's helpers, and opens the screen for one horse through
 * HorseData.details. Because the screen loads and writes in the background, the tests poll with
 * HorseData.waitUntil before they assert. The tests check what the details tab shows, a horse with
 * no birth year, deleting with and without media left in the gallery, and saving an edit. Results
 * are read back from the store with HorseData.query as well as from the views.
 */
package net.valteza.horseapp.horse

import android.net.Uri
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.amplifyframework.datastore.generated.model.StampImage
import com.amplifyframework.datastore.generated.model.Tag
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import net.valteza.horseapp.R
import net.valteza.horseapp.horse.HorseData.USER
import net.valteza.horseapp.horse.HorseData.year
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HorseDetailsTest {

    /**
     * Resetting before each test keeps records from an earlier test out of counts such as the zero
     * horses expected after a delete.
     */
    @Before
    fun setUp() = HorseData.reset()

    /**
     * Clicks the positive button of the newest dialog. The cast assumes that dialog is an androidx
     * AlertDialog, so a ClassCastException here means some other kind of dialog came up last.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun detailsTabShowsTheHorse() {
        val tag = Tag.builder().userId(USER).tag("race").build()
        val stamp = StampImage.builder().uri("content://stamps/left.jpg").isDefault(false).userId(USER).name("left.jpg")
            .displayName("Left mark").build()
        // The horse points at the tag by id but at the stamp by URI, and only the left stamp's URI
        // is set here.
        val horse = HorseData.horse("Saaral", "Эм", year - 6).copyOfBuilder().tagIds(listOf(tag.id))
            .leftStampUri(stamp.uri).owner("Bat").build()
        HorseData.save(tag, stamp, horse)

        // Both the tag chip and the stamp's display name are filled in after the screen opens, so
        // the test waits for both before it reads any view.
        val activity = HorseData.details(horse)
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        HorseData.waitUntil("the tag chip and the stamp name") {
            activity.findViewById<ChipGroup>(R.id.chip_group).childCount == 1 && text(R.id.left_stamp) == "Left mark"
        }
        assertEquals("race", (activity.findViewById<ChipGroup>(R.id.chip_group).getChildAt(0) as Chip).text.toString())
        // "Herd A" is not set in this test, so it comes from the group that HorseData's fixtures
        // give the horse.
        assertEquals(listOf("Saaral", "Herd A", "Bat"), listOf(text(R.id.horse_name), text(R.id.group), text(R.id.owner)))
        // A six-year-old mare.
        assertEquals("Бүдүүн Гүү (6)", text(R.id.age_and_gender))
        // No stamp has the right stamp's URI: the default choice shows.
        assertEquals(activity.getString(R.string.horse_registration_new_horse_default_choice), text(R.id.right_stamp))
    }

    @Test
    fun aHorseOfUnknownBirthYearIsShownWithoutAnAge() {
        // Only the birth year is blanked. The test expects the whole age-and-gender text to be
        // empty, so the gender goes as well.
        val horse = HorseData.horse("Saaral", "Эм", year - 6).copyOfBuilder().yearOfBirth("").build()
        HorseData.save(horse)

        val activity = HorseData.details(horse)
        assertEquals("Saaral", activity.findViewById<TextView>(R.id.horse_name).text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.age_and_gender).text.toString())
    }

    @Test
    fun deleteRemovesTheHorseAndItsStrayMedia() {
        val horse = HorseData.horse("Saaral", "Эм", 2015)
        // A media record whose file is gone.
        val stray = HorseData.media(horse, Uri.parse("content://net.valteza.horseapp.storage/pictures/gone.png"))
        HorseData.save(horse, stray)

        val activity = HorseData.details(horse, R.id.delete)
        confirm()
        // The screen finishing marks the delete as done, so the horse count can be checked at
        // once. The stray media is polled for separately because its removal may land later.
        HorseData.waitUntil("the horse deleted") { activity.isFinishing }
        assertEquals(0, HorseData.query(Horse::class.java).size)
        HorseData.waitUntil("the stray media deleted") { HorseData.query(HorseMedia::class.java).isEmpty() }
        assertEquals(activity.getString(R.string.horse_registration_successfully_delete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteIsRefusedWhileTheGalleryHoldsMedia() {
        val horse = HorseData.horse("Saaral", "Эм", 2015)
        HorseData.save(horse, HorseData.media(horse, HorseData.picture("kept.png")))

        val activity = HorseData.details(horse, R.id.delete)
        // The confirmation dialog is kept so that the wait below can spot a newer dialog by
        // identity.
        val confirmation = ShadowDialog.getLatestDialog()
        confirm()
        HorseData.waitUntil("the gallery-not-empty dialog") { ShadowDialog.getLatestDialog() !== confirmation }
        assertEquals(activity.getString(R.string.horse_registration_horse_detail_delete_gallery_not_empty_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The refused delete leaves the horse in the store.
        assertEquals(1, HorseData.query(Horse::class.java).size)
    }

    @Test
    fun editTabSavesTheHorse() {
        val group = Group.builder().name("Herd A").userId(USER).build()
        val horse = HorseData.horse("Saaral", "Эм", 2015).copyOfBuilder().group(group).build()
        // The group is saved too, so the edit form's group menu has an entry to show for this
        // horse.
        HorseData.save(group, horse)

        val activity = HorseData.details(horse, R.id.edit)
        val name = activity.findViewById<AutoCompleteTextView>(R.id.horse_name)
        // The wait covers both the name loaded from the store and the group menu's adapter, so the
        // edits below land on a form that has finished loading.
        HorseData.waitUntil("the form") { name.text.toString() == "Saaral" && activity.findViewById<AutoCompleteTextView>(R.id.group_menu).adapter != null }
        name.setText("Khaliun")
        // Passing false to setText on an AutoCompleteTextView skips filtering, so no dropdown
        // opens.
        activity.findViewById<AutoCompleteTextView>(R.id.birth_year).setText("2016", false)
        shadowOf(activity).clickMenuItem(R.id.save_button)

        HorseData.waitUntil("the edited horse saved") { activity.isFinishing }
        val saved = HorseData.query(Horse::class.java).single()
        // An unchanged id shows the edit updated the horse rather than adding a new one, and the
        // group survives the save.
        assertEquals(listOf(horse.id, "Khaliun", "2016", group.id), listOf(saved.id, saved.name, saved.yearOfBirth, saved.group.id))
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.horse_registration_successfully_save)))
    }
}
