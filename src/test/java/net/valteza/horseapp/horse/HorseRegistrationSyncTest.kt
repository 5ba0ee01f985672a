/*
 * Runs the sync screen's Start against storage kept as plain files under the app's files folder.
 * local.jpg exists only on the device and must be uploaded into the user's bucket folder.
 * cloud.jpg and the default stamp exist only in the bucket and must be downloaded to the paths
 * their records name in the pictures folder. The shadow_view overlay covers the screen while
 * syncing and goes back to GONE on completion, and the completion toast is what the test polls
 * for.
 */
package net.valteza.horseapp.horse

import android.net.Uri
import android.os.Environment
import android.view.View
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.amplifyframework.datastore.generated.model.StampImage
import java.io.File
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationSyncActivity
import net.valteza.horseapp.horse.RegistrationStore.USER
import net.valteza.horseapp.horse.RegistrationStore.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HorseRegistrationSyncTest {
    /**
     * Every record is unsynchronized and belongs to horse h1. Only the name and the uri decide
     * where the file is looked for.
     */
    private fun media(name: String, uri: String) = HorseMedia.builder().userId(USER).name(name).uri(uri).isDeleted(false)
        .isVideo(false).sizeInBytes(5).isSynchronized(false).horseId("h1").build()

    @Test
    fun startUploadsLocalMediaAndDownloadsMissingOnes() {
        RegistrationStore.reset()
        val app = RuntimeEnvironment.getApplication()
        // The storage stand-in keeps gs://<bucket>/<path> under this folder.
        System.setProperty("firebase.stub.dir", app.filesDir.path)
        // The bucket folder is per user, so the media live under USER's own path.
        val bucket = File(app.filesDir, "storage/horse-registration-media/$USER").apply { mkdirs() }
        val local = File(app.cacheDir, "local.jpg").apply { writeText("photo") }
        // The records for these two point at files in the pictures folder that do not exist yet,
        // which is what makes them downloads.
        File(bucket, "cloud.jpg").writeText("in the cloud")
        File(bucket, "stamp.png").writeText("stamp")
        val pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        HorseData.save(media("local.jpg", Uri.fromFile(local).toString()),
            media("cloud.jpg", Uri.fromFile(File(pictures, "cloud.jpg")).toString()))
        HorseData.save(StampImage.builder().uri(Uri.fromFile(File(pictures, "stamp.png")).toString()).isDefault(true)
            .userId(USER).name("stamp.png").build())

        val activity = Robolectric.buildActivity(HorseRegistrationSyncActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.start_button).performClick()
        // The overlay is visible right after the click, before any idling, so Start shows it at
        // once.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.shadow_view).visibility)
        val done = activity.getString(R.string.horse_registration_synchronization_sync_complete)
        idleUntil("sync") { ShadowToast.getTextOfLatestToast() == done }

        // Each side is checked by its content, proving each file moved in the expected direction.
        assertEquals("photo", File(bucket, "local.jpg").readText())
        assertEquals("in the cloud", File(pictures, "cloud.jpg").readText())
        assertEquals("stamp", File(pictures, "stamp.png").readText())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shadow_view).visibility)
        // At least four toasts: one upload, two downloads and the completion.
        assertTrue(ShadowToast.shownToastCount() >= 4) // 1 uploaded, 2 downloaded, complete

        // A second Start on the same screen has nothing left to move: it completes and gives touch back.
        ShadowToast.reset()
        // The same activity runs Start again and must still reach completion and hide the overlay.
        activity.findViewById<View>(R.id.start_button).performClick()
        idleUntil("second sync") { ShadowToast.getTextOfLatestToast() == done }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shadow_view).visibility)
        System.clearProperty("firebase.stub.dir")
    }

    @Test
    fun startIsRefusedWhenRegistrationIsNotAllowed() {
        RegistrationStore.reset(allowed = false)
        val activity = Robolectric.buildActivity(HorseRegistrationSyncActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.start_button).performClick()
        assertEquals(activity.getString(R.string.horse_registration_not_allow_title),
            org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // A refused Start never shows the overlay.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.shadow_view).visibility)
    }
}
