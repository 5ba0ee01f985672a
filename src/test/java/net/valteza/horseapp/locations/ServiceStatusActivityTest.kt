/*
 * Checks that the service status screen lists the units from the list held in HorseAppApplication
 * when the offline flag is set. The test fills that static list and sets the flag before building
 * the activity, because the screen reads them during setup. It then reads the second row's views
 * through the RecyclerView's view holder. At the end it clears the flag again.
 */
package net.valteza.horseapp.locations

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.ServiceStatusActivity
import net.valteza.horseapp.databases.entities.ServiceStatusEntity
import net.valteza.horseapp.maps.ShadowNativeHeap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class ServiceStatusActivityTest {

    @Test
    fun unitsServiceStatusIsShownAsTheAppHoldsIt() {
        // As MainActivity keeps it, here read back from its Firestore copy while offline.
        HorseAppApplication.offline = true
        HorseAppApplication.serviceStatusDataObject = arrayListOf(
            ServiceStatusEntity("HT0101", "2027-08-11", "2026-12-14 13:24:00", "08:00", "120", "Service active", "#C8E6C9"),
            ServiceStatusEntity("HT0102", "2027-01-03", "2026-12-14 12:50:00", "09:00", "15", "Renew soon", "#FFF9C4"))
        val activity = Robolectric.buildActivity(ServiceStatusActivity::class.java).setup().get()

        val list = activity.findViewById<RecyclerView>(R.id.service_status_recyclerview)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // test relies on setup() having drawn both rows. Position 1 is the second entity.
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("HT0102", second.findViewById<TextView>(R.id.service_status_unit_no).text)
        assertEquals("Renew soon", second.findViewById<TextView>(R.id.service_status_information).text)
        // The entity's colour string #FFF9C4 has no alpha, so it is expected as the opaque
        // 0xFFFFF9C4. toInt() turns that Long literal into the signed Int that ColorDrawable
        // reports.
        assertEquals(0xFFFFF9C4.toInt(), (second.findViewById<CardView>(R.id.service_status_card_view).background as ColorDrawable).color)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.service_status_progress_bar).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.toolbar_image_view).visibility)
        // The flag lives on the application class for every test in the process, so it is cleared
        // for the next test.
        HorseAppApplication.offline = false
    }
}
