/*
 * Drives the horse search screen under Robolectric, then the result screen it opens. searchWith
 * seeds a fixed herd: a sire, his foal, a filly, and an ungrouped horse that shares their colour
 * and tag. It then waits for the DataStore-filled dropdowns, types the filters and presses save.
 * startedIds polls for the launched intent and checks its target. Every test calls
 * RegistrationStore.reset first, because the store and the preferences live for the whole JVM and
 * the seeding expects an empty store.
 */
package net.valteza.horseapp.horse

import android.content.Intent
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.datastore.generated.model.Pedigree
import com.amplifyframework.datastore.generated.model.Tag
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationHorseDetailsActivity
import net.valteza.horseapp.activities.HorseRegistrationSearchActivity
import net.valteza.horseapp.activities.HorseRegistrationSearchResultActivity
import net.valteza.horseapp.horse.RegistrationStore.USER
import net.valteza.horseapp.horse.RegistrationStore.horse
import net.valteza.horseapp.horse.RegistrationStore.idleUntil
import net.valteza.horseapp.horse.HorseData.save
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The tall screen gives the result lists room to lay out their rows, so childCount can be compared
 * with the number of matches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class HorseRegistrationSearchTest {
    /**
     * These models are built once per test instance, so their ids differ from test to test.
     */
    private val herd = RegistrationStore.group("Herd")
    private val racer = Tag.builder().userId(USER).tag("Racer").build()
    /**
     * The sire's colour, name and yearOfBirth make up the dropdown entry that
     * sireFilterKeepsOnlyThatStallionsFoals types.
     */
    private val sire = horse("Khar", 9, stallion = true, group = herd, color = "Хар")
    /**
     * The foal and the filly share the herd, the colour Бор and the racer tag, so they are the two
     * matches of the group, colour and tag search.
     */
    private val foal = horse("Bor", 1, group = herd, color = "Бор", tagIds = listOf(racer.id))
    private val filly = horse("Saaral", 2, gender = "Эм", group = herd, color = "Бор", tagIds = listOf(racer.id))

    /**
     * Each pair is a dropdown view id and the text to put in it. Seeding happens before the
     * activity is built so its option lists load the seeded rows.
     */
    private fun searchWith(vararg filters: Pair<Int, String>): HorseRegistrationSearchActivity {
        save(herd, racer)
        // "Other" matches on colour and tag but has no group, so only the group filter keeps it
        // out of the first test's result.
        save(sire, foal, filly, horse("Other", 3, color = "Бор", tagIds = listOf(racer.id)))
        // Only the foal has a pedigree naming the sire, which is why the sire filter returns the
        // foal alone.
        save(Pedigree.builder().userId(USER).horseId(foal.id).sireHorseId(sire.id).build())
        val search = Robolectric.buildActivity(HorseRegistrationSearchActivity::class.java).setup().get()
        // The option lists come from DataStore; the search reads the tag list.
        idleUntil("options") { listOf(R.id.tag_menu, R.id.group_menu, R.id.stallion_name).all { (search.findViewById<AutoCompleteTextView>(it).adapter?.count ?: 0) > 1 } }
        // Passing false to setText fills the field without filtering the dropdown, as a picked
        // item would.
        filters.forEach { (id, text) -> search.findViewById<AutoCompleteTextView>(id).setText(text, false) }
        // With no filters set, this click only shows a toast and starts nothing.
        shadowOf(search).clickMenuItem(R.id.save_button)
        return search
    }

    /**
     * nextStartedActivity removes the intent from Robolectric's queue, so it can be read only
     * once; the polled value is kept and returned.
     */
    private fun startedIds(search: HorseRegistrationSearchActivity): Intent {
        var started: Intent? = null
        idleUntil("result screen") { started = shadowOf(search).nextStartedActivity; started != null }
        assertEquals(HorseRegistrationSearchResultActivity::class.java.name, started!!.component?.className)
        return started!!
    }

    @Test
    fun searchByGroupColourAndTagListsTheMatchesOldestFirst() {
        RegistrationStore.reset()
        val search = searchWith(R.id.group_menu to "Herd", R.id.color_menu to "Бор", R.id.tag_menu to "Racer")
        val intent = startedIds(search)
        // The ids are compared as a set because this step does not check their order.
        assertEquals(setOf(foal.id, filly.id), intent.getStringArrayListExtra("horseIds")!!.toSet())

        // The search's own intent, with its horseIds extra, is handed to the result screen.
        val result = Robolectric.buildActivity(HorseRegistrationSearchResultActivity::class.java, intent).setup().get()
        val list = result.findViewById<RecyclerView>(R.id.horse_registration_horse_search_result_recyclerview_item)
        idleUntil("result rows") { list.childCount == 2 }
        // Saaral, at age 2, lists before Bor, at age 1: oldest first means the earlier birth year
        // comes first.
        assertEquals(listOf("Saaral", "Bor"), HorseData.rows(list, R.id.title))
        // Row 1 is Bor. Its sire part shows Khar with Khar's colour, and the dam part stays empty
        // because no dam is recorded.
        assertEquals("Эц: Khar Хар / Эх: ", list.getChildAt(1).findViewById<TextView>(R.id.description).text.toString())
        list.getChildAt(1).performClick()
        val details = shadowOf(result).nextStartedActivity
        assertEquals(HorseRegistrationHorseDetailsActivity::class.java.name, details.component?.className)
        // Opening details from a search result passes the group name "SEARCH" instead of a real
        // group.
        assertEquals("SEARCH", details.getStringExtra("groupName"))
    }

    @Test
    fun resultsShowTheFoundHorsesWhenAnIdMatchesNone() {
        RegistrationStore.reset()
        save(herd, foal)
        // An id with no stored horse must not stop the found horse from showing: two ids go in and
        // one row comes out.
        val intent = Intent().putStringArrayListExtra("horseIds", arrayListOf(foal.id, "deleted-horse"))
        val result = Robolectric.buildActivity(HorseRegistrationSearchResultActivity::class.java, intent).setup().get()
        val list = result.findViewById<RecyclerView>(R.id.horse_registration_horse_search_result_recyclerview_item)
        idleUntil("result rows") { list.childCount == 1 }
        assertEquals(listOf("Bor"), HorseData.rows(list, R.id.title))
    }

    @Test
    fun sireFilterKeepsOnlyThatStallionsFoals() {
        RegistrationStore.reset()
        // The entry text is built from the sire's colour, name, status and yearOfBirth, in the
        // form the stallion dropdown lists them.
        val search = searchWith(R.id.stallion_name to "♂ Хар | Khar - ${RegistrationStore.ACTIVE} - ${sire.yearOfBirth}")
        assertEquals(listOf(foal.id), startedIds(search).getStringArrayListExtra("horseIds"))
    }

    @Test
    fun searchNeedsAFilterAndPermission() {
        RegistrationStore.reset()
        // Pressing save with no filters shows the empty-filter toast instead of a result screen.
        val search = searchWith()
        assertEquals(search.getString(R.string.horse_registration_search_empty_filter), ShadowToast.getTextOfLatestToast())

        // A fresh screen after reset(allowed = false) reads the refusal from the preferences, and
        // save shows the not-allowed dialog.
        RegistrationStore.reset(allowed = false)
        val refused = Robolectric.buildActivity(HorseRegistrationSearchActivity::class.java).setup().get()
        shadowOf(refused).clickMenuItem(R.id.save_button)
        assertEquals(refused.getString(R.string.horse_registration_not_allow_title),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }
}
