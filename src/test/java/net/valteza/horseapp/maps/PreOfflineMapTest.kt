/*
 * Robolectric tests for PreOfflineMap, built over a bare AppCompatActivity and a ProgressBar. Each
 * test starts with every stored offline region purged and the tile limit set to 6000. It then
 * calls isPreOfflineMapDownloaded, idles the looper and presses the positive button of the dialog
 * that appears. Results are read from the stored region's tile pyramid and metadata, the latest
 * toast, the bar's visibility and the window's FLAG_NOT_TOUCHABLE bit.
 */
package net.valteza.horseapp.maps

import android.content.DialogInterface
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.mapbox.PreOfflineMap
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The base offline region, as MainActivity starts it with its progress bar. */
@RunWith(RobolectricTestRunner::class)
class PreOfflineMapTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and bar.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val bar = ProgressBar(activity)

    @Before
    fun noRegions() {
        // Purges report through callbacks, so the idle below lets each one finish before the test
        // runs.
        offlineRegions().forEach { it.purge { } }
        idle()
        HorseAppApplication.allowedTile = 6000
    }

    private fun acceptDownload() {
        PreOfflineMap(activity, bar, activity).isPreOfflineMapDownloaded()
        // Idling lets the question dialog appear, so that the next line can press its positive
        // button.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun baseRegionIsDownloadedOnceOverTheCountryAtZoomTwoToFive() {
        acceptDownload()
        // single throws unless exactly one region exists, so a duplicate download fails the test.
        val region = offlineRegions().single()
        val definition = region.tilePyramidDefinition
        assertEquals(listOf(41.54893, 87.70255, 52.1701, 119.9889), listOf(
            definition.bounds.southwest.latitude(), definition.bounds.southwest.longitude(),
            definition.bounds.northeast.latitude(), definition.bounds.northeast.longitude()))
        assertEquals(listOf(2.0, 5.0), listOf(definition.minZoom, definition.maxZoom))
        assertEquals("{\"REGION_ID\":99999999}", String(region.metadata))
        assertEquals("Offline map downloaded", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, bar.visibility)
        // The bit must be cleared once the download ends, so that the screen takes touches again.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // Once it is there, the main screen asks no more.
        val asked = ShadowDialog.getLatestDialog()
        PreOfflineMap(activity, bar, activity).isPreOfflineMapDownloaded()
        idle()
        assertEquals(asked, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aRegionOverTheAccountsTileLimitIsRefused() {
        // At zoom 5 alone, the country box covers tile columns 23 to 26 and rows 10 to 11 of the
        // standard 256-pixel Web Mercator grid. That is eight tiles, already more than 5.
        HorseAppApplication.allowedTile = 5
        acceptDownload()
        assertEquals("The map holds more tiles than your limit of 5", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, bar.visibility)
        // After a refusal, the bar and touch must be restored just as after a successful download.
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
