/*
 * Opens the search-result details screen by a horse id and checks the name, group, age label and
 * stamp names it shows, plus the action bar title.
 */
package net.valteza.horseapp.horse

import android.content.Intent
import android.widget.TextView
import com.amplifyframework.datastore.generated.model.StampImage
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationSearchResultDetailsActivity
import net.valteza.horseapp.horse.RegistrationStore.USER
import net.valteza.horseapp.horse.RegistrationStore.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HorseRegistrationSearchResultDetailsTest {
    @Test
    fun detailsShowTheHorseWithItsGroupAgeLabelAndStampName() {
        RegistrationStore.reset()
        val herd = RegistrationStore.group("Herd")
        val stamp = StampImage.builder().uri("file:///stamp.png").isDefault(true).userId(USER).name("stamp.png")
            .displayName("Moon").build()
        // A five-year-old stallion whose left stamp URI is the saved stamp's and whose right stamp
        // URI is the literal "None".
        val horse = RegistrationStore.horse("Saaral", 5, stallion = true, group = herd).copyOfBuilder()
            .leftStampUri("file:///stamp.png").rightStampUri("None").build()
        HorseData.save(herd)
        HorseData.save(stamp)
        HorseData.save(horse)

        // Only the horse id is passed; the screen loads the rest from the store.
        val intent = Intent(RuntimeEnvironment.getApplication(), HorseRegistrationSearchResultDetailsActivity::class.java)
            .putExtra("horseId", horse.id)
        val activity = Robolectric.buildActivity(HorseRegistrationSearchResultDetailsActivity::class.java, intent).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // Polled until the name and the left stamp are filled, as they load asynchronously.
        idleUntil("details") { text(R.id.horse_name).isNotEmpty() && text(R.id.left_stamp).isNotEmpty() }

        // The right stamp, given as "None", shows an empty text, while the left one shows the
        // stamp's display name.
        assertEquals(listOf("Saaral", "Herd", "Хавчиг Азарга (5)", "Moon", ""),
            listOf(R.id.horse_name, R.id.group, R.id.age_and_gender, R.id.left_stamp, R.id.right_stamp).map(::text))
        // The action bar is titled with the horse's name.
        assertEquals("Saaral", activity.supportActionBar?.title)
    }
}
