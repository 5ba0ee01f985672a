/*
 * Robolectric tests of the battery-statistics screen for one unit: the screen is opened with a
 * unit number, then its month headers are compared with the Firestore document it leaves in the
 * local cache. `open` starts the activity and waits until the progress bar is gone, which marks
 * the end of loading. `titles` then reads the header texts. The first test also expands a month
 * and checks the indicator arrow. The second test opens the screen online first, so a cached copy
 * exists, then opens it again while the test server hangs up. It expects the cache notice and the
 * same headers. Each test signs in through `Fixture`, and `tearDown` restores the server
 * afterwards.
 */
package net.valteza.horseapp.locations

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import net.valteza.horseapp.R
import net.valteza.horseapp.TestServer
import net.valteza.horseapp.activities.BatteryStatisticActivity
import net.valteza.horseapp.databases.entities.FirestoreBatteryStatisticDocument
import net.valteza.horseapp.locations.Fixture.Companion.idleUntil
import net.valteza.horseapp.maps.ShadowNativeHeap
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class BatteryStatisticActivityTest {
    /**
     * JUnit makes a new test-class instance for each test method, so every test signs in afresh
     * before any activity is built.
     */
    private val fixture = Fixture().signIn()

    @After
    fun tearDown() = fixture.restoreServer()

    /** Opened as DeviceManagementAdapter's battery button opens it; returns the list once the months are shown. */
    private fun open(unitNo: String): RecyclerView {
        // The screen reads the unit from the "unitNo" extra, the same key the device-management
        // test sees the battery button send.
        val intent = Intent(RuntimeEnvironment.getApplication(), BatteryStatisticActivity::class.java).putExtra("unitNo", unitNo)
        val activity = Robolectric.buildActivity(BatteryStatisticActivity::class.java, intent).setup().get()
        // `idleUntil` pumps the main looper for up to ten seconds until the progress bar is
        // hidden.
        idleUntil { activity.findViewById<View>(R.id.service_status_progress_bar).visibility == View.GONE }
        return activity.findViewById(R.id.service_status_recyclerview)
    }

    /**
     * Reads every adapter position through its bound view holder, so every row must already be
     * laid out by the time this runs.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.parent_text_title).text.toString() }

    /**
     * Turns an ISO date into a full English month name followed by the year, the form the records'
     * `monthYear` is expected to hold.
     */
    private fun monthOf(date: String) = LocalDate.parse(date).let { "${it.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH)} ${it.year}" }

    @Test
    fun statisticsAreGroupedByMonthAndKeptInFirestore() {
        val list = open("HT0101")
        // One collapsed header per month; the server's eight records span two or three months.
        val months = titles(list)
        // The eight server records fall into two or three calendar months, and each month gives
        // one collapsed header.
        assertTrue(months.size in 2..3)

        // `Source.CACHE` reads only the local Firestore copy, so this checks what the screen
        // wrote, not what a server holds.
        val document = Firebase.firestore.collection("horse_app").document("demo").collection("battery_statistic")
            .document("HT0101").get(Source.CACHE).result.toObject(FirestoreBatteryStatisticDocument::class.java)!!
        // Headers must follow the document's group order, each group named by its first record's
        // month.
        assertEquals(months, document.stats.map { it.data.first().monthYear })
        assertEquals(8, document.stats.sumOf { it.data.size })
        // Every record must sit in its own month's group and carry a non-empty description and
        // battery status.
        document.stats.flatMap { it.data }.forEach {
            assertEquals(monthOf(it.date), it.monthYear)
            assertTrue(it.description.isNotEmpty() && it.batteryStatus.isNotEmpty())
        }

        // A tap on a month's header shows its days below it.
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Expanding the first month adds one row per record of that month below the headers, so
        // the count becomes the months plus those records.
        header.performClick()
        assertEquals(months.size + document.stats[0].data.size, list.adapter!!.itemCount)
        // The header's indicator switches to the down arrow once expanded.
        assertEquals(R.drawable.ic_baseline_keyboard_arrow_down_black_24,
            shadowOf(header.findViewById<ImageView>(R.id.indicator).drawable).createdFromResId)
    }

    @Test
    fun whenTheServerFailsTheFirestoreCopyIsShown() {
        // This first, online open stores the Firestore copy that the failing open below falls back
        // to.
        val months = titles(open("HT0102"))
        // The network now fails.
        TestServer.hangingUp {
            val list = open("HT0102")
            // The `notify_cache` toast tells the user the stored copy is being shown instead of
            // fresh data.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notify_cache), ShadowToast.getTextOfLatestToast())
            assertEquals(months, titles(list))
        }
    }
}
