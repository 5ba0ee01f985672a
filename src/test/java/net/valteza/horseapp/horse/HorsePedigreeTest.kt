/*
 * Checks the parent pickers on the pedigree tab of the horse details screen. A long press on the
 * sire or dam slot opens a dialog listing candidate horses. Picking one saves a Pedigree record
 * for the foal and turns on that parent's own slots. picker() opens a slot's dialog and waits for
 * both the dialog and all its rows, since both arrive asynchronously.
 */
package net.valteza.horseapp.horse

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.datastore.generated.model.Pedigree
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationHorseDetailsActivity
import net.valteza.horseapp.horse.HorseData.year
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HorsePedigreeTest {

    @Before
    fun setUp() = HorseData.reset()

    /** The names a long press on the slot offers. */
    private fun picker(activity: HorseRegistrationHorseDetailsActivity, slot: Int): RecyclerView {
        // The earlier dialog is kept so the picker's dialog is found by identity.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        activity.findViewById<View>(slot).performLongClick()
        HorseData.waitUntil("the picker") { ShadowAlertDialog.getLatestAlertDialog() !== before }
        val list = ShadowAlertDialog.getLatestAlertDialog().findViewById<RecyclerView>(R.id.pedigree_recyclerview)
        // Rows are read from child views, so every adapter item must be laid out first.
        HorseData.waitUntil("the picker's rows") { list.childCount == list.adapter!!.itemCount }
        return list
    }

    @Test
    fun parentPickersOfferStallionsAndGrownMaresAndSaveThePedigree() {
        val foal = HorseData.horse("Foal", "Эм", year - 1)
        val stallion = HorseData.horse("Stallion", "Эр", 2012, stallion = true)
        val gelding = HorseData.horse("Gelding", "Эр", 2012)
        val mare = HorseData.horse("Mare", "Эм", 2012)
        // Three years old, one short of the dams' minimum; the gelding is male but no stallion, so
        // neither horse appears in a parent list.
        val filly = HorseData.horse("Filly", "Эм", year - 3)
        HorseData.save(foal, stallion, gelding, mare, filly)

        val activity = HorseData.details(foal, R.id.person)
        // The pedigree layout going GONE is the test's sign that the horses have loaded.
        HorseData.waitUntil("the horses loaded") { activity.findViewById<View>(R.id.pedigree_layout).visibility == View.GONE }
        // No pedigree yet: the grandparents' slots are off.
        assertTrue(!activity.findViewById<View>(R.id.father_grandfather).isLongClickable)

        // Sires: stallions only; dams: mares of four years and more; never the foal itself.
        assertEquals(listOf("Mare (Идэвхитэй)"), HorseData.rows(picker(activity, R.id.mother), R.id.name))
        // Dismissed so the father picker's dialog is the next new one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        val sires = picker(activity, R.id.father)
        assertEquals(listOf("Stallion (Идэвхитэй)"), HorseData.rows(sires, R.id.name))

        sires.getChildAt(0).performClick()
        HorseData.waitUntil("the pedigree saved") { HorseData.query(Pedigree::class.java).isNotEmpty() }
        val pedigree = HorseData.query(Pedigree::class.java).single()
        // Only the sire was picked, so damHorseId stays null.
        assertEquals(listOf(foal.id, stallion.id, null), listOf(pedigree.horseId, pedigree.sireHorseId, pedigree.damHorseId))
        // The picked sire's parents can now be picked.
        HorseData.waitUntil("the grandparents' slots on") { activity.findViewById<View>(R.id.father_grandfather).isLongClickable }
        // The father slot carries the picked sire's id as its content description.
        assertEquals(stallion.id, activity.findViewById<View>(R.id.father).contentDescription)
    }
}
