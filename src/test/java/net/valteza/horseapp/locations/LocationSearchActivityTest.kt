/*
 * Robolectric tests of the location search screens. The user walks from province to district to
 * place, and the place's row starts the map screen with that place's coordinates. Each test begins
 * from one LocationSearchActivity built when the test class is created, and waits with Fixture's
 * idleUntil for the province list to fill. Every following screen is built from the intent that
 * the tap on the previous screen started. The tests also cover the search-by-words tab, and check
 * that both tabs come back after recreate.
 */
package net.valteza.horseapp.locations

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.LocationSearchActivity
import net.valteza.horseapp.activities.LocationSearchDistrictActivity
import net.valteza.horseapp.activities.LocationSearchPlaceActivity
import net.valteza.horseapp.activities.MapboxActivity
import net.valteza.horseapp.locations.Fixture.Companion.idleUntil
import net.valteza.horseapp.locations.Fixture.Companion.rowsOf
import net.valteza.horseapp.maps.ShadowNativeHeap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNativeHeap::class])
class LocationSearchActivityTest {
    // Opened from the drawer with a plain intent; the places come from the bundled list (Room).
    private val screen = Robolectric.buildActivity(LocationSearchActivity::class.java).setup()
    /**
     * This is the first activity only. After screen.recreate() the live instance is screen.get(),
     * which is why the rotation test never uses search.
     */
    private val search = screen.get()

    private fun rows(activity: Activity, list: Int) = rowsOf(activity.findViewById(list))

    private fun texts(activity: Activity, list: Int, text: Int) =
        rows(activity, list).map { it.findViewById<TextView>(text).text.toString() }

    /** Taps the row that shows the text and returns the intent that the tap started. */
    private fun tap(activity: Activity, list: Int, text: String): Intent {
        // first throws NoSuchElementException when no row shows the text. nextStartedActivity
        // takes the oldest started intent off the shadow's list, so each tap's intent is read
        // exactly once.
        rows(activity, list).first { it.findViewById<TextView>(R.id.location_search_sub_text).text == text }.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun provinceThenDistrictThenPlaceOpensTheMapThere() {
        // The safe calls and the 0 fallback cover the moment before the RecyclerView or its
        // adapter exists.
        idleUntil { (search.findViewById<RecyclerView>(R.id.location_search_recyclerview)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Arkhangai", "Khentii", "Tuv", "Uvurkhangai"),
            texts(search, R.id.location_search_recyclerview, R.id.location_search_sub_text).sorted())

        val toDistricts = tap(search, R.id.location_search_recyclerview, "Tuv")
        val districts = Robolectric.buildActivity(LocationSearchDistrictActivity::class.java, toDistricts).setup().get()
        assertEquals(listOf("Erdene", "Zuunmod"), texts(districts, R.id.location_search_recyclerview, R.id.location_search_sub_text).sorted())

        val toPlaces = tap(districts, R.id.location_search_recyclerview, "Erdene")
        // The target class is checked before the screen is built, so a tap that goes to the wrong
        // screen fails here with a clear message.
        assertEquals(LocationSearchPlaceActivity::class.java.name, toPlaces.component!!.className)
        val places = Robolectric.buildActivity(LocationSearchPlaceActivity::class.java, toPlaces).setup().get()
        assertEquals(listOf("Terelj", "Tsonjin Boldog"), texts(places, R.id.location_search_recyclerview, R.id.location_search_sub_text).sorted())

        val toMap = tap(places, R.id.location_search_recyclerview, "Terelj")
        assertEquals(MapboxActivity::class.java.name, toMap.component!!.className)
        // A missing extra would return the 0.0 default and fail this check, which uses a tolerance
        // of 1e-9.
        assertEquals(47.9861, toMap.getDoubleExtra("latitude", 0.0), 1e-9)
        assertEquals(107.4606, toMap.getDoubleExtra("longitude", 0.0), 1e-9)
    }

    @Test
    fun searchByWordsFiltersOnEveryNameInBothScripts() {
        idleUntil { (search.findViewById<RecyclerView>(R.id.location_search_recyclerview)?.adapter?.itemCount ?: 0) > 0 }
        // Selecting the bottom navigation item switches to the by-words tab. Its SearchView is
        // created afterwards, so the next line waits for it.
        search.findViewById<BottomNavigationView>(R.id.location_search_bottom_navigation).selectedItemId = R.id.location_search_by_words
        idleUntil { search.findViewById<SearchView>(R.id.search_all_items) != null }
        val list = R.id.location_search_all_recyclerview
        val query = search.findViewById<SearchView>(R.id.search_all_items)
        // Before any query is typed, the by-words list shows every entry at once.
        assertEquals(8, rows(search, list).size)

        // Cyrillic, any case: the two districts and the place whose names hold it.
        query.setQuery("ЭРДЭНЭ", false)
        idleUntil { rows(search, list).size == 4 }
        // The Latin query in capitals narrows the list to one row. That row shows both scripts, so
        // the filter matches on either name.
        query.setQuery("TERELJ", false)
        idleUntil { rows(search, list).size == 1 }
        assertEquals("Тэрэлж (Terelj)", rows(search, list)[0].findViewById<TextView>(R.id.location_search_place_text).text.toString())
        // A row in the word search starts the map screen directly and skips the district and place
        // screens.
        rows(search, list)[0].performClick()
        val toMap = shadowOf(search).nextStartedActivity
        assertEquals(MapboxActivity::class.java.name, toMap.component!!.className)
        assertEquals(47.9861, toMap.getDoubleExtra("latitude", 0.0), 1e-9)
    }

    @Test
    fun provincesAndTheWordSearchComeBackAfterARotation() {
        idleUntil { (search.findViewById<RecyclerView>(R.id.location_search_recyclerview)?.adapter?.itemCount ?: 0) > 0 }
        // recreate destroys the activity and builds it again, as a rotation does. The province
        // list is asserted with no wait afterwards, so it must be restored at once.
        screen.recreate()
        assertEquals(listOf("Arkhangai", "Khentii", "Tuv", "Uvurkhangai"),
            texts(screen.get(), R.id.location_search_recyclerview, R.id.location_search_sub_text).sorted())

        screen.get().findViewById<BottomNavigationView>(R.id.location_search_bottom_navigation).selectedItemId = R.id.location_search_by_words
        idleUntil { screen.get().findViewById<SearchView>(R.id.search_all_items) != null }
        // The second recreate happens while the by-words tab is selected, so the check is that the
        // tab and its full list come back.
        screen.recreate()
        assertEquals(8, rows(screen.get(), R.id.location_search_all_recyclerview).size)
    }
}
