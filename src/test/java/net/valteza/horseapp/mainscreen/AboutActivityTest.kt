package net.valteza.horseapp.mainscreen

import android.widget.TextView
import java.util.Calendar
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @Test
    fun showsTheVersionAndThisYear() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        assertEquals("Version 5.1.0 (21)", about.findViewById<TextView>(R.id.about_version_text).text)
        // The year is read from Calendar when the assertion runs, so the expected text follows the
        // clock.
        assertEquals(
            "© ${Calendar.getInstance().get(Calendar.YEAR)} HorseApp",
            about.findViewById<TextView>(R.id.about_copyright_text).text
        )
    }
}
