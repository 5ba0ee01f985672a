/*
 * Walks the horse-list screens under Robolectric over records saved in RegistrationStore. The
 * tests cover the group list with its counts and sizes, a group's horse list with parents, sorting
 * and the add button, the quota and permission refusals, and Up from the details screen back to
 * the list. Each test resets the store, with a horse quota or permission flag where it matters,
 * builds activities directly with Robolectric and polls with idleUntil because rows fill in
 * asynchronously. Since Robolectric keeps no task, started activities are read from the shadow and
 * built again by hand, and UpShadow with returnUp plays the system's part in Up navigation.
 */
package net.valteza.horseapp.horse

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.amplifyframework.datastore.generated.model.Pedigree
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationHorseDetailsActivity
import net.valteza.horseapp.activities.HorseRegistrationHorseGroupListActivity
import net.valteza.horseapp.activities.HorseRegistrationHorseListActivity
import net.valteza.horseapp.activities.HorseRegistrationNewHorseActivity
import net.valteza.horseapp.horse.RegistrationStore.USER
import net.valteza.horseapp.horse.RegistrationStore.horse
import net.valteza.horseapp.horse.RegistrationStore.idleUntil
import net.valteza.horseapp.horse.HorseData.rows
import net.valteza.horseapp.horse.HorseData.save
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp") // every row on screen
class HorseRegistrationHorseListTest {
    /**
     * Sends a single ACTION_UP at (1, 1), with down time 0 and event time 50, straight to the view
     * and without a matching ACTION_DOWN.
     */
    private fun tap(view: View) = view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1f, 1f, 0))

    @Test
    fun groupListOpensTheGroupsHorsesWithParentsSortingAndAddButton() {
        // A quota of five horses, so the four saved below leave room for the add button.
        RegistrationStore.reset(horseLimit = 5)
        val herd = RegistrationStore.group("Herd")
        save(herd, RegistrationStore.group("Annex"))
        // The second argument is the age in years: 9, 8, 6 and 1 give the oldest-first order
        // asserted later.
        val sire = horse("Khar", 9, stallion = true, group = herd, color = "Хар")
        val dam = horse("Tsagaan", 8, gender = "Эм", group = herd, color = "Цагаан")
        val foal = horse("Bor", 1, group = herd, color = "Бор")
        save(sire, dam, foal, horse("Sold", 6, status = "Зарсан", group = herd))
        save(Pedigree.builder().userId(USER).horseId(foal.id).sireHorseId(sire.id).damHorseId(dam.id).build())
        // A 3 MB record whose file does not exist, for the group size check.
        save(HorseMedia.builder().userId(USER).name("x.jpg").uri("file:///nowhere.jpg").isDeleted(false).isVideo(false)
            .sizeInBytes(3_000_000).isSynchronized(false).horseId(foal.id).build())

        val groups = Robolectric.buildActivity(HorseRegistrationHorseGroupListActivity::class.java).setup().get()
        val groupRows = groups.findViewById<RecyclerView>(R.id.horse_registration_group_list_recyclerview)
        // Both rows and the Herd row's total are polled, so the assertions below do not read an
        // empty total.
        idleUntil("group rows") { groupRows.childCount == 2 && rows(groupRows, R.id.total_horses)[1].isNotEmpty() }
        // Rows are numbered from 1, and groups come sorted by name.
        assertEquals(listOf("1", "2"), rows(groupRows, R.id.group_list_id_number))
        assertEquals(listOf("Annex", "Herd"), rows(groupRows, R.id.group_name))
        assertEquals("3", rows(groupRows, R.id.total_horses)[1]) // the sold horse is not counted
        assertEquals("0MB", rows(groupRows, R.id.total_size)[1]) // the file behind the media is gone

        // Row 1 is Herd; clicking it starts the horse list with the group's name as an extra.
        groupRows.getChildAt(1).performClick()
        val opened = shadowOf(groups).nextStartedActivity
        assertEquals(HorseRegistrationHorseListActivity::class.java.name, opened.component?.className)
        assertEquals("Herd", opened.getStringExtra("groupName"))

        // The started intent is replayed by hand into a new activity.
        val list = Robolectric.buildActivity(HorseRegistrationHorseListActivity::class.java, opened).setup().get()
        val horses = list.findViewById<RecyclerView>(R.id.horse_registration_horse_list_recyclerview_item)
        // The wait also needs a description naming Khar, so the pedigree text is in place as well
        // as the four rows.
        idleUntil("horse rows") { horses.childCount == 4 && rows(horses, R.id.description).any { "Khar" in it } }
        // Oldest first; parents by pedigree.
        assertEquals(listOf("Khar", "Tsagaan", "Sold", "Bor"), rows(horses, R.id.title))
        // The foal's row is fourth: the sire's name and colour, then the dam's name and colour.
        assertEquals("Эц: Khar Хар / Эх: Tsagaan Цагаан", rows(horses, R.id.description)[3])
        // Only the start of the label is fixed; whatever follows the opening bracket is not
        // checked.
        assertTrue(rows(horses, R.id.color_traditional_name)[3].startsWith("Бор Эр Даага ("))

        shadowOf(list).clickMenuItem(R.id.by_name)
        idleUntil("sorted by name") { rows(horses, R.id.title) == listOf("Bor", "Khar", "Sold", "Tsagaan") }
        assertEquals(listOf("1", "2", "3", "4"), rows(horses, R.id.counter))
        // Bor, the foal, is first by name; its details open with a HorseNameEntity carrying its
        // id.
        horses.getChildAt(0).performClick()
        val details = shadowOf(list).nextStartedActivity
        assertEquals(HorseRegistrationHorseDetailsActivity::class.java.name, details.component?.className)
        assertEquals(foal.id, details.getParcelableExtra<net.valteza.horseapp.databases.entities.HorseNameEntity>("horseNameEntity")?.id)

        // 4 horses within a quota of 5: a tap on the add button opens the new-horse form for this group.
        val add = list.findViewById<View>(R.id.floating_button)
        var newHorse: Intent? = null
        // The tap is repeated on each poll until a started activity appears; nextStartedActivity
        // removes the intent it returns, so the first non-null one is kept in newHorse.
        idleUntil("new horse form") { tap(add); newHorse = shadowOf(list).nextStartedActivity; newHorse != null }
        assertEquals(HorseRegistrationNewHorseActivity::class.java.name, newHorse!!.component?.className)
        assertEquals("Herd", newHorse!!.getStringExtra("groupName"))
    }

    @Test
    fun recreatedGroupListShowsEachGroupOnce() {
        RegistrationStore.reset()
        save(RegistrationStore.group("Herd"), RegistrationStore.group("Annex"))
        val groups = Robolectric.buildActivity(HorseRegistrationHorseGroupListActivity::class.java).setup()
        idleUntil("group rows") { groups.get().findViewById<RecyclerView>(R.id.horse_registration_group_list_recyclerview).childCount == 2 }
        // recreate() gives a new activity instance, so the list must be looked up again from it.
        groups.recreate()
        val groupRows = groups.get().findViewById<RecyclerView>(R.id.horse_registration_group_list_recyclerview)
        idleUntil("group rows again") { groupRows.childCount > 0 }
        // Exactly two names are expected, so a group shown twice after recreation fails the check.
        assertEquals(listOf("Annex", "Herd"), rows(groupRows, R.id.group_name))
    }

    @Test
    fun anEmptyGroupHidesTheSpinner() {
        RegistrationStore.reset()
        save(RegistrationStore.group("Herd"))
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), HorseRegistrationHorseListActivity::class.java)
            .putExtra("groupName", "Herd")
        val list = Robolectric.buildActivity(HorseRegistrationHorseListActivity::class.java, intent).setup().get()
        // With no horses in the group, the loading spinner ends INVISIBLE.
        idleUntil("spinner hidden") { list.findViewById<View>(R.id.loading_spinner).visibility == View.INVISIBLE }
    }

    @Test
    fun addButtonIsRefusedOverTheHorseQuota() {
        // Two horses against a quota of one; neither is given a group in this test.
        RegistrationStore.reset(horseLimit = 1)
        save(horse("A", 3), horse("B", 4))
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), HorseRegistrationHorseListActivity::class.java)
            .putExtra("groupName", "Herd")
        val list = Robolectric.buildActivity(HorseRegistrationHorseListActivity::class.java, intent).setup().get()
        // The dialog shows on opening the list, without a tap on the add button.
        idleUntil("exceeded dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(list.getString(R.string.horse_registration_horse_exceeded_title),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun listClosesWhenRegistrationIsNotAllowed() {
        RegistrationStore.reset(allowed = false)
        // No intent extras are needed, and the refusal shows during setup, so no wait is used.
        val list = Robolectric.buildActivity(HorseRegistrationHorseListActivity::class.java).setup().get()
        val refusal = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(list.getString(R.string.horse_registration_not_allow_title), shadowOf(refusal).title)
        refusal.dismiss()
        // Dismissing the dialog lets the screen finish once the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(list.isFinishing)
    }

    /**
     * UpShadow replaces Activity.navigateUpTo for this test only, recording the Up intent.
     */
    @Test
    @Config(shadows = [UpShadow::class])
    fun upFromHorseDetailsBringsBackTheListOfItsGroup() {
        RegistrationStore.reset()
        val herd = RegistrationStore.group("Herd")
        save(herd, horse("Bor", 1, group = herd))
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), HorseRegistrationHorseListActivity::class.java)
            .putExtra("groupName", "Herd")
        val list = Robolectric.buildActivity(HorseRegistrationHorseListActivity::class.java, intent).setup()
        val horses = list.get().findViewById<RecyclerView>(R.id.horse_registration_horse_list_recyclerview_item)
        idleUntil("horse row") { horses.childCount == 1 }
        horses.getChildAt(0).performClick()
        val details = Robolectric.buildActivity(HorseRegistrationHorseDetailsActivity::class.java,
            shadowOf(list.get()).nextStartedActivity).setup().get()

        // Up is the home menu item; the shadow finishes the details screen and keeps the intent.
        shadowOf(details).clickMenuItem(android.R.id.home)
        assertTrue(details.isFinishing)
        // UpShadow.up is static and outlives the test, but the click just above sets it.
        val parent = returnUp(list, UpShadow.up!!)
        assertEquals(HorseRegistrationHorseListActivity::class.java, parent.javaClass)
        assertEquals("Herd", parent.intent.getStringExtra("groupName"))
    }

    /** Robolectric keeps no task: the system's part in Up (Activity.navigateUpTo) keeps the intent and closes the screen. */
    @Implements(Activity::class)
    class UpShadow : ShadowActivity() {
        /**
         * The activity this shadow belongs to, injected by Robolectric so that finish() runs on
         * the real object.
         */
        @RealObject private lateinit var activity: Activity

        @Implementation
        fun navigateUpTo(upIntent: Intent): Boolean {
            // Kept for returnUp; returning true tells the caller the navigation went ahead.
            up = upIntent
            activity.finish()
            return true
        }

        /**
         * Static, so the test can read the intent without reaching the shadow instance.
         */
        companion object { var up: Intent? = null }
    }

    /** What the system does with Up's intent when [opened] is in the task: a singleTop parent gets it, else a new one starts. */
    private fun returnUp(opened: ActivityController<out Activity>, up: Intent): Activity =
        if (opened.get().javaClass.name == up.component?.className &&
            opened.get().packageManager.getActivityInfo(up.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
        ) opened.newIntent(up).get()
        else Robolectric.buildActivity(Class.forName(up.component!!.className).asSubclass(Activity::class.java), up).setup().get()
}
