/*
 * Checks the place rows that PlaceViewModel hands on when no test has inserted any: their count,
 * their order and every column of one row.
 */
package net.valteza.horseapp.databases

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import net.valteza.horseapp.views.PlaceViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlaceTableTest {

    @Test
    fun placeListIsSeededFromTheCsvAndHandedOnByPlaceViewModel() {
        val app = RuntimeEnvironment.getApplication()
        val store = ViewModelStore()
        val placeViewModel = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app))
            .get(PlaceViewModel::class.java)

        // Skips null and empty lists and returns the first list that has rows.
        val places = placeViewModel.allLocationData.await { it.isNotEmpty() }

        // Eight rows in all. In the order check below, Өвөрхангай comes after Хэнтий because the
        // order follows code points: Ө is U+04E8, above Х at U+0425.
        assertEquals(8, places.size)
        // The DAO orders by province, district and place in Cyrillic.
        assertEquals(listOf("Архангай", "Архангай", "Төв", "Төв", "Төв", "Хэнтий", "Өвөрхангай", "Өвөрхангай"),
            places.map { it.provinceCyrillic })
        val terelj = places.single { it.placeEnglish == "Terelj" }
        assertEquals(listOf("Тэрэлж", "Erdene", "Эрдэнэ", "Tuv"),
            listOf(terelj.placeCyrillic, terelj.districtEnglish, terelj.districtCyrillic, terelj.provinceEnglish))
        // The coordinates are doubles, so they are compared within 1e-9.
        assertEquals(47.9861, terelj.latitude, 1e-9)
        assertEquals(107.4606, terelj.longitude, 1e-9)
        // Clearing the store ends the ViewModel's scope along with the test.
        store.clear()
    }
}
