/*
 * Robolectric tests of the offline map management screen. The screen keeps each region's download
 * progress in the OFFLINE_MAP_PREFERENCE preferences, keyed by region name. The tests cover the
 * region rows and their icons, downloading and then removing a region, pull to refresh, the image
 * dialog across a rotation, and the periodic list refresh stopping once the screen is gone. Each
 * test instance signs in through Fixture and restores its server afterwards. Regions held by the
 * region manager are counted through offlineRegions, and time is driven with Fixture's advance and
 * idleUntil.
 */
package net.valteza.horseapp.locations

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.MapManagementActivity
import net.valteza.horseapp.fragments.MapManagementMoreDialogFragment
import net.valteza.horseapp.locations.Fixture.Companion.advance
import net.valteza.horseapp.locations.Fixture.Companion.idleUntil
import net.valteza.horseapp.locations.Fixture.Companion.rowsOf
import net.valteza.horseapp.maps.ShadowNativeHeap
import net.valteza.horseapp.maps.offlineRegions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class MapManagementActivityTest {
    /**
     * Fixture is created and signed in once per test instance; tearDown restores its server after
     * each test.
     */
    private val fixture = Fixture().signIn()
    // On a device the manifest's provider hands Picasso its context; Robolectric starts no provider itself.
    private val picasso = Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    /**
     * The tests read progress with a default of -1, so an absent key can be told apart from a
     * stored 0.
     */
    private val progress = RuntimeEnvironment.getApplication().getSharedPreferences("OFFLINE_MAP_PREFERENCE", Context.MODE_PRIVATE)

    @After
    fun tearDown() = fixture.restoreServer()

    /** Opened from the drawer with a plain intent; returns it once the region list has come. */
    private fun open(): MapManagementActivity {
        val activity = Robolectric.buildActivity(MapManagementActivity::class.java).setup().get()
        // The progress bar going to GONE is taken as the sign that the region list has arrived.
        idleUntil { activity.findViewById<View>(R.id.map_management_progress_bar).visibility == View.GONE }
        return activity
    }

    /**
     * first throws NoSuchElementException if no row shows the name.
     */
    private fun row(activity: MapManagementActivity, name: String) = rowsOf(activity.findViewById(R.id.map_management_recyclerview))
        .first { it.findViewById<TextView>(R.id.recyclerTextView).text == name }

    private fun status(row: View) = row.findViewById<TextView>(R.id.recyclerDownloadStatus).text.toString()

    /**
     * createdFromResId gives the resource id the drawable was loaded from, so icons are compared
     * by resource id.
     */
    private fun icon(row: View) = shadowOf(row.findViewById<ImageButton>(R.id.recyclerDownloadButton).drawable).createdFromResId

    private fun tapButtonAndConfirm(row: View) {
        row.findViewById<View>(R.id.recyclerDownloadButton).performClick()
        // This reads a platform android.app.AlertDialog through ShadowAlertDialog, not the
        // androidx dialog used on other screens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun regionsAreListedWithTheProgressKeptForEach() {
        // A download of Terelj that stopped at 40 %: it is offered again.
        progress.edit().putInt("Terelj", 40).commit()
        val activity = open()
        val terelj = row(activity, "Terelj")
        // Both values are compared as strings so the status and the icon fit in one list.
        assertEquals(listOf("40%", R.drawable.ic_baseline_add_circle.toString()), listOf(status(terelj), icon(terelj).toString()))
        // A region with no stored progress shows 0%.
        assertEquals("0%", status(row(activity, "Tov")))
        // Khentii is not in the user's plan.
        val khentii = row(activity, "Khentii")
        // A region outside the plan gets the purchase icon instead of the add icon, and tapping it
        // opens the purchase dialog rather than the download confirmation.
        assertEquals(R.drawable.ic_baseline_monetization_on_24, icon(khentii))
        khentii.findViewById<View>(R.id.recyclerDownloadButton).performClick()
        assertEquals(activity.getString(R.string.mapbox_purchase_map_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun regionIsDownloadedThenRemoved() {
        // The count is taken first because the region manager may already hold regions, so the
        // test checks only the change.
        val before = offlineRegions().size
        val activity = open()
        tapButtonAndConfirm(row(activity, "Tov"))
        // Task by task: the region is reported downloaded once, when both of its sub-regions are in.
        var successes = 0
        // Running the main looper one task at a time, and comparing the toast count before and
        // after each task, catches every success toast. Idling in one go would leave only the last
        // toast visible.
        val looper = shadowOf(Looper.getMainLooper())
        while (!looper.isIdle) {
            val shown = ShadowToast.shownToastCount()
            looper.runOneTask()
            if (ShadowToast.shownToastCount() > shown &&
                ShadowToast.getTextOfLatestToast() == activity.getString(R.string.mapbox_download_success_toast)) successes++
        }
        assertEquals(1, successes)
        // Tov ends at 100, and Terelj, which was never started, still has no key (-1).
        assertEquals(100, progress.getInt("Tov", -1))
        assertEquals(-1, progress.getInt("Terelj", -1))
        // Tov's two sub-regions; a fresh screen finds them in the region manager.
        assertEquals(before + 2, offlineRegions().size)
        val again = open()
        val tov = row(again, "Tov")
        assertEquals(listOf("100%", R.drawable.ic_baseline_check.toString()), listOf(status(tov), icon(tov).toString()))

        // The same button on a downloaded row removes the region, again after confirmation.
        tapButtonAndConfirm(tov)
        idleUntil { ShadowToast.getTextOfLatestToast() == again.getString(R.string.mapbox_remove_success_toast) }
        // Removal stores 0 rather than deleting the key, since the -1 default is not returned.
        assertEquals(0, progress.getInt("Tov", -1))
        assertEquals(R.drawable.ic_baseline_add_circle, icon(row(again, "Tov")))
        assertEquals(before, offlineRegions().size)
    }

    @Test
    fun pullToRefreshLoadsTheRegionsAgain() {
        val activity = open()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.map_management_swipe_container)
        // SwipeRefreshLayout keeps its listener in a private field, which is read by reflection so
        // onRefresh can be called directly without simulating a swipe.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh installs a new adapter, so the wait below compares adapters by identity.
        val before = activity.findViewById<RecyclerView>(R.id.map_management_recyclerview).adapter
        advance(3)
        idleUntil { activity.findViewById<RecyclerView>(R.id.map_management_recyclerview).adapter !== before }
        // After the refresh the list holds the three regions again.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.map_management_recyclerview).adapter!!.itemCount)
    }

    @Test
    fun theImageDialogComesBackAfterARotation() {
        val screen = Robolectric.buildActivity(MapManagementActivity::class.java).setup()
        idleUntil { screen.get().findViewById<View>(R.id.map_management_progress_bar).visibility == View.GONE }
        row(screen.get(), "Tov").performClick()
        // Idling lets the click's dialog fragment commit before it is looked up by its "dialog"
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val image = (screen.get().supportFragmentManager.findFragmentByTag("dialog") as MapManagementMoreDialogFragment).image
        screen.recreate()
        val dialog = screen.get().supportFragmentManager.findFragmentByTag("dialog") as MapManagementMoreDialogFragment
        // After the recreate, the fragment manager has restored the fragment with the same image,
        // and its dialog is showing again.
        assertEquals(image, dialog.image)
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun leavingTheScreenStopsTheListRefresh() {
        val screen = Robolectric.buildActivity(MapManagementActivity::class.java).setup()
        idleUntil { screen.get().findViewById<View>(R.id.map_management_progress_bar).visibility == View.GONE }
        var refreshes = 0
        // The observer counts onChanged calls on the adapter. It stays attached after the activity
        // is destroyed, so it would still count any refresh that kept running.
        screen.get().findViewById<RecyclerView>(R.id.map_management_recyclerview).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() { override fun onChanged() { refreshes++ } })
        advance(4)
        // After advance(4) the list has been refreshed once.
        assertEquals(1, refreshes)
        screen.pause().stop().destroy()
        advance(10)
        // The count stays at 1 through advance(10) after destroy, which shows the refresh stopped
        // with the screen.
        assertEquals(1, refreshes)
    }
}
