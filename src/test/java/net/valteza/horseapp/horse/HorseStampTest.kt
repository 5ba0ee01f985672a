/*
 * Covers the stamp image screen. Adding a stamp from the gallery is gated by the
 * registration-allowed preference, and each row has edit, make-default and delete actions. open
 * builds the screen and advances the main looper one second, so the delayed list load runs before
 * the adapter is awaited. Each test starts from HorseData.reset. Rows are found by adapter
 * position because the list follows the query order of the stamps, not the order they were saved.
 */
package net.valteza.horseapp.horse

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.datastore.generated.model.StampImage
import java.io.File
import java.time.Duration
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationHorseStampActivity
import net.valteza.horseapp.horse.HorseData.USER
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HorseStampTest {

    @Before
    fun setUp() = HorseData.reset()

    /**
     * commit writes synchronously, so a screen opened right after reads the new value.
     */
    private fun allowed(allowed: Boolean) = HorseData.context
        .getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE).edit()
        .putBoolean("HORSE_REGISTRATION_IS_ALLOWED", allowed).commit()

    private fun open(): Pair<HorseRegistrationHorseStampActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(HorseRegistrationHorseStampActivity::class.java).setup().get()
        // The list loads 800 ms after the screen resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val list = activity.findViewById<RecyclerView>(R.id.image_list_recycler_view)
        // The adapter is set only once the delayed load has finished.
        HorseData.waitUntil("the stamp list") { list.adapter != null }
        return activity to list
    }

    @Test
    fun galleryStampIsAddedOnlyWhenRegistrationIsAllowed() {
        allowed(false)
        val (refused, _) = open()
        shadowOf(refused).clickMenuItem(R.id.gallery_button)
        assertEquals(refused.getString(R.string.horse_registration_not_allow_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // No gallery pick was launched for the refused screen.
        assertNull(shadowOf(refused).nextStartedActivityForResult)

        allowed(true)
        // A second screen is opened after the preference flips, because the first keeps its
        // refusal.
        val (activity, list) = open()
        shadowOf(activity).clickMenuItem(R.id.gallery_button)
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        val picked = File(HorseData.context.cacheDir, "stamp.png").apply { writeBytes(HorseData.PNG) }
        // The gallery's answer is a file uri to HorseData.PNG bytes written into the cache folder.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        HorseData.waitUntil("the stamp saved") { HorseData.query(StampImage::class.java).size == 1 }
        val stamp = HorseData.query(StampImage::class.java).single()
        // The stored uri is a content uri under the app's storage authority, not the file uri that
        // was picked; the uri is also the failure message.
        assertTrue(stamp.uri, stamp.uri.startsWith("content://net.valteza.horseapp.storage/pictures/"))
        // The name is the last segment of that content uri, the owner is USER, and a gallery stamp
        // starts as not default.
        assertEquals(listOf(USER, false, stamp.uri.substringAfterLast('/')), listOf(stamp.userId, stamp.isDefault, stamp.name))
        HorseData.waitUntil("the stamp listed") { list.childCount == 1 }
    }

    @Test
    fun rowsEditSetTheDefaultAndDelete() {
        fun stamp(name: String, default: Boolean) = StampImage.builder().uri(HorseData.picture(name).toString())
            .isDefault(default).userId(USER).name(name).build()
        val first = stamp("a.png", true)
        val second = stamp("b.png", false)
        HorseData.save(first, second)
        val (activity, list) = open()
        HorseData.waitUntil("both stamps listed") { list.childCount == 2 }
        // The rows in the list's order.
        val (a, b) = HorseData.query(StampImage::class.java).let { stamps -> if (stamps[0].id == first.id) first to second else second to first }
        // Identity comparison picks the position, and the row is the laid-out child whose holder
        // is bound at that position.
        fun row(stamp: StampImage) = (0 until list.childCount).map { list.getChildAt(it) }
            .single { list.getChildViewHolder(it).bindingAdapterPosition == (if (stamp === a) 0 else 1) }

        // Edit the display name and description.
        row(a).findViewById<android.view.View>(R.id.edit_button).performClick()
        // Idling lets the edit dialog show and wire its views before they are filled.
        shadowOf(Looper.getMainLooper()).idle()
        val edit = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        edit.findViewById<AutoCompleteTextView>(R.id.display_name)!!.setText("Left mark")
        edit.findViewById<AutoCompleteTextView>(R.id.description)!!.setText("hot iron")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The row is awaited after the store, since the list refreshes after the save arrives.
        HorseData.waitUntil("the display name saved") { HorseData.query(StampImage::class.java).any { it.displayName == "Left mark" } }
        HorseData.waitUntil("the row shows it") { row(a).findViewById<TextView>(R.id.display_name).text.toString() == "Left mark" }

        // Make the other one the default: only one stays default.
        val target = if (b.isDefault) a else b
        row(target).findViewById<android.view.View>(R.id.default_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The map must show exactly one default, proving the old default was cleared and not
        // merely joined.
        HorseData.waitUntil("the new default saved") {
            HorseData.query(StampImage::class.java).associate { it.id to it.isDefault } == mapOf(target.id to true, (if (target === a) b else a).id to false)
        }

        // Delete one.
        row(b).findViewById<android.view.View>(R.id.delete_button).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Only a remains stored, and the list then drops to one row.
        HorseData.waitUntil("the stamp deleted") { HorseData.query(StampImage::class.java).map { it.id } == listOf(a.id) }
        HorseData.waitUntil("its row removed") { list.childCount == 1 }
    }
}
