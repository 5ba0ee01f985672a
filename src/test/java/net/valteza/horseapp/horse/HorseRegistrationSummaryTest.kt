/*
 * Seeds two groups, one tag, seven horses of chosen ages, genders and statuses, and one media
 * record. It then checks every counter, age cell, the storage and horse overview line, and the
 * per-group and per-tag lists of the summary screen. The summary fills its views asynchronously,
 * so each block of asserts follows an idleUntil on the views it reads. The limits passed to reset
 * in setUp reappear as the overview's 20 and 30.
 */
package net.valteza.horseapp.horse

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.amplifyframework.datastore.generated.model.Tag
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationSummaryActivity
import net.valteza.horseapp.horse.RegistrationStore.horse
import net.valteza.horseapp.horse.RegistrationStore.idleUntil
import net.valteza.horseapp.horse.HorseData.save
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HorseRegistrationSummaryTest {
    @Before
    fun setUp() = RegistrationStore.reset(storageLimit = 20, horseLimit = 30)

    @Test
    fun summaryCountsGroupsHorsesAgeCellsTagsAndStorage() {
        val herd = RegistrationStore.group("Herd")
        val tag = Tag.builder().userId(RegistrationStore.USER).tag("Racer").build()
        save(herd, RegistrationStore.group("Empty"), tag)
        // Ages are years back from the current year, so the age cells stay the same whatever year
        // the test runs. The sold mare is the only horse with a non-active status.
        save(
            horse("Foal", 0, group = herd, tagIds = listOf(tag.id)),
            horse("Filly", 1, gender = "Эм", group = herd),
            horse("Young mare", 3, gender = "Эм", group = herd),
            horse("Stallion", 4, stallion = true, group = herd),
            horse("Gelding", 5),
            horse("Old mare", 9, gender = "Эм", tagIds = listOf(tag.id)),
            horse("Sold", 6, gender = "Эм", status = "Зарсан"),
        )
        // This single media record of 2,600,000 bytes is the only storage use counted; the
        // overview expects 3 for it.
        save(HorseMedia.builder().userId(RegistrationStore.USER).name("a.jpg").uri("file:///a.jpg").isDeleted(false)
            .isVideo(false).sizeInBytes(2_600_000).isSynchronized(false).horseId("h").build())

        val activity = Robolectric.buildActivity(HorseRegistrationSummaryActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        idleUntil("summary") {
            text(R.id.overview).isNotEmpty() && text(R.id.total_mares).isNotEmpty() && text(R.id.male_0).isNotEmpty()
        }

        // Expected in order: 2 groups, 6 horses (all but the sold one), 7 stored horses, 1
        // stallion and 1 mare.
        assertEquals(listOf("2", "6", "7", "1", "1"),
            listOf(R.id.total_groups, R.id.total_horses, R.id.total_horses_all, R.id.total_stallions, R.id.total_mares).map(::text))
        // One horse per age cell; the sold mare is left out, the old mare is in the 7+ cell.
        val cells = mapOf(R.id.male_0 to "1", R.id.female_1 to "1", R.id.female_3 to "1", R.id.male_4_stallion to "1",
            R.id.male_4 to "0", R.id.male_5 to "1", R.id.female_6 to "0", R.id.female_15 to "1", R.id.male_15 to "0")
        // mapOf keeps insertion order, so keys and values line up cell by cell.
        assertEquals(cells.values.toList(), cells.keys.map(::text))
        // The overview has four arguments: 3 of 20 for storage and 6 of 30 for horses.
        assertEquals(activity.getString(R.string.horse_registration_overview, 3, 20, 6, 30), text(R.id.overview))

        val groups = activity.findViewById<RecyclerView>(R.id.horse_registration_group_summary_recyclerview)
        val tags = activity.findViewById<RecyclerView>(R.id.horse_registration_tag_summary_recyclerview)
        idleUntil("lists") {
            groups.childCount == 2 && tags.childCount == 1 &&
                groups.getChildAt(1).findViewById<TextView>(R.id.total_horses).text.isNotEmpty() &&
                tags.getChildAt(0).findViewById<TextView>(R.id.tag_count).text.isNotEmpty()
        }
        val herdRow = groups.getChildAt(1) // sorted by name: Empty, Herd
        // Herd holds Foal, Filly, Young mare and Stallion, which makes 4; Gelding and Old mare
        // have no group.
        assertEquals("4", herdRow.findViewById<TextView>(R.id.total_horses).text.toString())
        assertEquals("Herd\n(Унага: 1. Даага: 1. Шүдлэн: 0)", herdRow.findViewById<TextView>(R.id.name).text.toString())
        // Foal and Old mare carry the tag, so its count is 2.
        assertEquals("2", tags.getChildAt(0).findViewById<TextView>(R.id.tag_count).text.toString())
    }
}
