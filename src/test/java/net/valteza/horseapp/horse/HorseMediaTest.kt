/*
 * Exercises the horse's gallery and the single-image and single-video screens under Robolectric,
 * with each test starting from a reset store that holds one mare. Before the gallery opens, a
 * storage quota in megabytes is written to shared preferences. The gallery refuses media when that
 * quota is zero or already used up. Otherwise it saves picks from a picker or the camera as
 * HorseMedia records, copying picked files under the app's Pictures folder. Picker results are fed
 * back with receiveResult, and saved records are polled through savedMedia. The single screens are
 * built from the intent the gallery starts, and they act once their dialog's positive button is
 * pressed.
 */
package net.valteza.horseapp.horse

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseMedia
import java.io.File
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.HorseRegistrationSingleImageActivity
import net.valteza.horseapp.activities.HorseRegistrationSingleVideoActivity
import net.valteza.horseapp.databases.entities.HorseMediaEntity
import net.valteza.horseapp.horse.HorseData.parcelled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Native graphics: the single-image screen decodes the picture it shows.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class HorseMediaTest {

    /**
     * Fresh for each test through setUp, and the owner of every media record saved below.
     */
    private lateinit var horse: Horse

    @Before
    fun setUp() {
        HorseData.reset()
        horse = HorseData.horse("Saaral", "Эм", 2015)
        HorseData.save(horse)
    }

    /**
     * commit() writes synchronously, so the limit is in place before the gallery is opened.
     */
    private fun storageLimit(megabytes: Int) = HorseData.context
        .getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE).edit()
        .putInt("HORSE_REGISTRATION_STORAGE_LIMIT", megabytes).commit()

    private fun gallery() = HorseData.details(horse, R.id.gallery)

    /**
     * Clicks a menu item and waits for a sign, given by the caller, that it acted, such as a
     * started activity or a new dialog.
     */
    private fun menu(activity: Activity, id: Int, what: String, started: () -> Boolean) {
        shadowOf(activity).clickMenuItem(id)
        HorseData.waitUntil(what, started)
    }

    /**
     * Waits until exactly count records exist, then reads them again; a record added after the
     * wait would also be returned.
     */
    private fun savedMedia(count: Int): List<HorseMedia> {
        HorseData.waitUntil("$count media saved") { HorseData.query(HorseMedia::class.java).size == count }
        return HorseData.query(HorseMedia::class.java)
    }

    @Test
    fun mediaIsRefusedWithoutStorageOrOverTheQuota() {
        storageLimit(0)
        val activity = gallery()
        // A zero limit is refused at once, so idling the main looper is enough to show the dialog,
        // without polling.
        shadowOf(activity).clickMenuItem(R.id.gallery_button)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.horse_registration_storage_not_found_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // 1 MB allowed, 2.6 MB used (rounded to 3): over the quota.
        storageLimit(1)
        HorseData.save(HorseData.media(horse, Uri.parse("content://elsewhere/old.mp4"), video = true, bytes = 2_600_000))
        // The dialog already shown is kept so the new one is found by identity.
        val shown = ShadowAlertDialog.getLatestAlertDialog()
        menu(activity, R.id.camera_button, "the storage exceeded dialog") { ShadowAlertDialog.getLatestAlertDialog() !== shown }
        assertEquals(activity.getString(R.string.horse_registration_storage_exceeded_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun galleryPickIsCopiedUnderPicturesAndSaved() {
        storageLimit(10)
        val activity = gallery()
        // The picker is started for a result; peek leaves it queued for the next line to take.
        menu(activity, R.id.gallery_button, "the picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // Images and videos are offered in one picker.
        assertEquals(listOf("image/*", "video/*"), pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())

        val picked = File(HorseData.context.cacheDir, "picked.png").apply { writeBytes(HorseData.PNG) }
        // The picked file travels as clipData, the form used when several items may come back.
        val result = Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(picked)) }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result)

        val media = savedMedia(1).single()
        // The copy is named by media.name under the external Pictures folder, its URI uses the
        // storage authority's pictures path, and sizeInBytes is the PNG's length.
        assertTrue(media.uri, media.uri.startsWith("content://net.valteza.horseapp.storage/pictures/"))
        assertEquals(listOf(false, HorseData.PNG.size, horse.id, HorseData.USER), listOf(media.isVideo, media.sizeInBytes, media.horseId, media.userId))
        val copy = File(HorseData.context.getExternalFilesDir("Pictures"), media.name)
        assertTrue(copy.readBytes().contentEquals(HorseData.PNG))
        // The grid shows it.
        HorseData.waitUntil("the thumbnail") { activity.findViewById<RecyclerView>(R.id.image_list_recycler_view).adapter?.itemCount == 1 }

        // A picker that returns one item gives it as the result's data, without clipData.
        menu(activity, R.id.gallery_button, "the picker again") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The second pick is given as data only; reaching two records shows that this form is read
        // too.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        savedMedia(2)
    }

    @Test
    fun cameraPhotoIsSaved() {
        storageLimit(10)
        // A resolver entry is registered for both capture actions, so the package manager reports
        // a camera for each.
        for (action in listOf(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE)) {
            shadowOf(HorseData.context.packageManager).addResolveInfoForIntent(Intent(action),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera"; applicationInfo = ApplicationInfo().apply { packageName = "camera" } } })
        }
        val activity = gallery()
        menu(activity, R.id.camera_button, "the camera chooser") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        // The chooser wraps the capture intent, which names the output URI the camera app is to
        // write.
        val capture = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera app writes the photo; the video file stays empty.
        HorseData.context.contentResolver.openOutputStream(output)!!.use { it.write(HorseData.PNG) }
        // An empty result Intent is enough; the photo is found through the output URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())

        val media = savedMedia(1).single()
        // single() also checks that the empty video output gave no second record by the time the
        // wait ended.
        assertEquals(listOf(output.toString(), false), listOf(media.uri, media.isVideo))
    }

    @Test
    fun singleImageSetsTheProfileImageAndDeleteClearsIt() {
        val media = HorseData.media(horse, HorseData.picture("photo.png"))
        HorseData.save(media)
        val activity = gallery()
        val grid = activity.findViewById<RecyclerView>(R.id.image_list_recycler_view)
        // The click needs a laid-out row, so the grid's child count is polled rather than the
        // adapter's item count.
        HorseData.waitUntil("the thumbnail") { grid.childCount == 1 }
        grid.getChildAt(0).performClick()
        // The extra goes through a Parcel, as between two activities of a device.
        val intent = shadowOf(activity).nextStartedActivity.parcelled()
        assertEquals(media.name, intent.getParcelableExtra<HorseMediaEntity>("horseMedia")!!.name)
        // The single-image screen is built from the gallery's own intent, so it reads the same
        // extra.
        val image = Robolectric.buildActivity(HorseRegistrationSingleImageActivity::class.java, intent).setup().get()

        image.findViewById<android.view.View>(R.id.profile_image_button).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the profile-image dialog stores the media's URI on the horse.
        HorseData.waitUntil("the profile image set") { HorseData.query(Horse::class.java).single().profileImageUri == media.uri }

        image.findViewById<android.view.View>(R.id.delete_button).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deleting the media that is the profile image also clears profileImageUri, so both are
        // polled together.
        HorseData.waitUntil("the media deleted and the profile image cleared") {
            HorseData.query(HorseMedia::class.java).isEmpty() && HorseData.query(Horse::class.java).single().profileImageUri == null
        }
        // Runs two seconds of queued main-looper work so the screen can close and show its toast
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(image.isFinishing)
        assertEquals(image.getString(R.string.horse_registration_successfully_delete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun singleVideoDeletesTheMedia() {
        val media = HorseData.media(horse, HorseData.picture("clip.mp4"), video = true)
        HorseData.save(media)
        // The entity is built by hand here instead of from a gallery click, with the saved
        // record's name, URI, size and horse.
        val entity = HorseMediaEntity(media.name, Uri.parse(media.uri), true, media.userId, false, media.sizeInBytes, false, horse.id)
        // The cast picks the Parcelable overload of putExtra.
        val intent = Intent(HorseData.context, HorseRegistrationSingleVideoActivity::class.java).putExtra("horseMedia", entity as android.os.Parcelable)
        val video = Robolectric.buildActivity(HorseRegistrationSingleVideoActivity::class.java, intent).setup().get()

        video.findViewById<android.view.View>(R.id.delete_button).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HorseData.waitUntil("the video deleted") { video.isFinishing }
        assertTrue(HorseData.query(HorseMedia::class.java).isEmpty())
        // Passes when the failure toast is not the latest one, including when no toast was shown.
        assertFalse(ShadowToast.getTextOfLatestToast() == video.getString(R.string.horse_registration_delete_fail))
    }
}
