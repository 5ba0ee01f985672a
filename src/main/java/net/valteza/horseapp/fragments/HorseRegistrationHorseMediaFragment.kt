/*
 * Lets the user view and add photos and videos for one horse, using Amplify DataStore as the
 * record store and files under the app's external pictures directory as the media storage. The
 * horse entity comes from the fragment arguments when attached, and onResume loads that user's
 * records for the horse into mediaList, which populateView splits into an image grid and a video
 * grid. The toolbar buttons first compare the user's total stored bytes with a quota kept in
 * shared preferences, then launch either a camera chooser or a multi-select picker.
 * onActivityResult copies or locates the new file, saves a record through doInsertHorseMedia,
 * appends it to mediaList and redraws. The capture URIs and mediaList are written to saved state
 * so a result can still be matched after the fragment is recreated.
 */
package net.valteza.horseapp.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.DataStoreItemChange
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlin.math.roundToInt
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationHorseImageAdapter
import net.valteza.horseapp.adapters.HorseRegistrationHorseVideoAdapter
import net.valteza.horseapp.databases.entities.HorseMediaEntity
import net.valteza.horseapp.databases.entities.HorseNameEntity
import timber.log.Timber

private const val TAG = "HorseRegistrationHorseMediaFragment"

private const val STORAGE_BUNDLE_USAGE_KEY = "current_usage"
private const val STORAGE_BUNDLE_QUOTA_KEY = "current_quota"

private const val AUTHORITY = "net.valteza.horseapp.storage"

/**
 * Request codes that let onActivityResult tell a camera result from a gallery pick.
 */
private const val OPERATION_CAPTURE_PHOTO = 1
private const val OPERATION_PICK_PHOTO = 2

private const val HORSE_ENTITY = "horseNameEntity"
private const val GROUP_NAME = "groupName"

private const val VIDEO_URI = "videoUri"
private const val PHOTO_URI = "photoUri"
private const val MEDIA_LIST = "mediaList"
private const val USER_ID = "userId"

private const val STORAGE_EXCEEDED_EVENT = "horse_registration_storage_exceeded"

class HorseRegistrationHorseMediaFragment : Fragment(), OnBackPressedHandler {

    companion object {
        /**
         * Only the horse entity is stored, under the same key that onAttach reads, so groupName
         * stays null unless a caller adds it to the arguments itself.
         */
        fun newInstance(horseNameEntity: HorseNameEntity?) : HorseRegistrationHorseMediaFragment {
            val arguments: Bundle = Bundle()

            arguments.putParcelable("horseNameEntity", horseNameEntity)
            return HorseRegistrationHorseMediaFragment().apply {
                setArguments(arguments)
            }
        }
    }

    private lateinit var mContext: Context
    /**
     * Holds every record loaded or added for this horse, including ones flagged deleted;
     * populateView filters those out when it draws.
     */
    private var mediaList = ArrayList<HorseMediaEntity>()

    /**
     * Read by onResume, populateView and doInsertHorseMedia, so arguments without a
     * HorseNameEntity make the first of those throw UninitializedPropertyAccessException.
     */
    private lateinit var horseNameEntity: HorseNameEntity
    private var groupName: String? = null

    /**
     * FileProvider URIs given to the camera apps as output targets; they are kept here and in
     * saved state because the capture result carries no file location of its own.
     */
    private var onRestorePhotoUri: Uri? = null
    private var onRestoreVideoUri: Uri? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Overwritten by every createMediaFile call, so it only ever names the most recently created
     * file.
     */
    private var currentPhotoPath: String? = null

    /**
     * The random UUID is the file prefix, and createTempFile adds its own random digits before the
     * suffix, so each call yields a new empty file. If getExternalFilesDir returns null,
     * createTempFile falls back to the default temporary directory.
     */
    private fun createMediaFile(type: MediaType): File {
        val time = UUID.randomUUID().toString()
        val storageDir: File? = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var ext: String = if (type == MediaType.IMAGE) {
            ".jpg"
        } else {
            ".mp4"
        }
        val file: File = File.createTempFile(
            time,
            ext, /* suffix */
            storageDir /* directory */
        )
        currentPhotoPath = file.absolutePath
        return file
    }

    /**
     * Both onAttach overloads read the same two arguments; assigning the lateinit field twice just
     * stores the same entity again.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onAttach")
        if (arguments != null) {
            arguments?.getParcelable<HorseNameEntity>("horseNameEntity")?.let {
                horseNameEntity = it
            }
        }
        if (arguments != null) {
            arguments?.getString("groupName")?.let {
                groupName = it
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onAttach")

        // Every other method reaches resources, files and the content resolver through this
        // context, so none of them may run before attach.
        mContext = context

        if (arguments != null) {
            arguments?.getParcelable<HorseNameEntity>("horseNameEntity")?.let {
                horseNameEntity = it
            }
        }
        if (arguments != null) {
            arguments?.getString("groupName")?.let {
                groupName = it
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A debug tree is planted only when none exists, so recreating the fragment does not stack
        // trees and print each log line several times.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onActivityCreated")
    }

    override fun onResume() {
        super.onResume()
        // Assigned here rather than at creation; the quota-exceeded branch of
        // onOptionsItemSelected uses it and depends on onResume having run first.
        firebaseAnalytics = Firebase.analytics
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onResume")

        // The list is emptied before the asynchronous query refills it, so a return to this screen
        // does not duplicate entries.
        mediaList.clear()
        // Matches records by both the signed-in user id and this horse's id, so another horse's or
        // user's media never appears here.
        Amplify.DataStore.query(
            HorseMedia::class.java, Where.matches(
                HorseMedia.USER_ID.eq(HorseAppApplication.userId)
                    .and(HorseMedia.HORSE_ID.eq(horseNameEntity.id))
            ),
            { data: Iterator<HorseMedia> ->
                while (data.hasNext()) {
                    val media = data.next()
                    try {
                        // The stream is opened only to prove the file is still readable; a record
                        // whose file is gone throws FileNotFoundException and is left out of
                        // mediaList.
                        val inputStream: InputStream? = mContext.contentResolver.openInputStream(
                            Uri.parse(
                                media.uri
                            )
                        )

                        val mediaEntity: HorseMediaEntity =
                            HorseMediaEntity(
                                media.name,
                                Uri.parse(media.uri),
                                media.isVideo,
                                media.userId,
                                media.isDeleted,
                                media.sizeInBytes,
                                media.isSynchronized,
                                media.horseId
                            )
                        mediaList.add(mediaEntity)

                        inputStream?.close()

                    } catch (e: FileNotFoundException) {
                        // Media whose file is no longer readable is skipped
                    }
                }
                // DataStore callbacks are not guaranteed to run on the main thread, so the view
                // work is posted there. The failure path redraws too, so the grids show whatever
                // is in mediaList after an error.
                ThreadUtils.runOnUiThread {
                    populateView()
                }
            }, { fail: DataStoreException ->
                Timber.tag("HorseRegistrationHorseMediaFragment").e(fail)
                FirebaseCrashlytics.getInstance().recordException(fail)
                ThreadUtils.runOnUiThread {
                    populateView()
                }
            })

    }

    /**
     * Saves the pending capture URIs so a camera result that arrives after recreation can still be
     * matched in onActivityResult.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onSaveInstanceState")
        if (onRestorePhotoUri != null) {
            outState.putString("photoUri", onRestorePhotoUri!!.toString())
        }
        if (onRestoreVideoUri != null) {
            outState.putString("videoUri", onRestoreVideoUri!!.toString())
        }

        // If reading the application's userId throws, mediaList has already been stored and only
        // the user id is missing from the bundle; the error goes to Crashlytics and the log.
        try {
            outState.putParcelableArrayList("mediaList", mediaList)
            outState.putString("userId", HorseAppApplication.userId)
        } catch (e: UninitializedPropertyAccessException) {
            val instance = FirebaseCrashlytics.getInstance()
            instance.recordException(e)
            Timber.tag("HorseRegistrationHorseMediaFragment").e(e)
        }
    }

    /**
     * Restores the saved values, writing userId back to the application only when one was saved.
     * onResume runs after this, clears mediaList and reloads it from DataStore.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        val photoUri = savedInstanceState?.getString("photoUri")
        val videoUri = savedInstanceState?.getString("videoUri")
        val mediaList = savedInstanceState?.getParcelableArrayList<HorseMediaEntity>("mediaList")
        val userId = savedInstanceState?.getString("userId")

        userId?.let {
            HorseAppApplication.userId = it
        }

        if (photoUri != null) {
            onRestorePhotoUri = Uri.parse(photoUri)
        }
        if (videoUri != null) {
            onRestoreVideoUri = Uri.parse(videoUri)
        }
        if (mediaList != null) {
            this.mediaList = mediaList
        }
    }

    /**
     * Both adapters are rebuilt from scratch on every call. With two live photos and one deleted
     * video, for example, the image grid gets two items and the video grid none. When the view
     * does not exist yet, the safe calls skip all RecyclerView work.
     */
    private fun populateView() {
        (activity as? AppCompatActivity)?.supportActionBar?.title = horseNameEntity.name

        val imageList: RecyclerView? = view?.findViewById(R.id.image_list_recycler_view)

        val videoList: RecyclerView? = view?.findViewById(R.id.video_list_recycler_view)

        // Kotlin's filter builds an ArrayList, which is what makes this cast succeed.
        val imageMediaList: ArrayList<HorseMediaEntity> = mediaList.filter { media ->
            !media.is_video && !media.is_deleted
        } as ArrayList<HorseMediaEntity>

        val videoMediaList: ArrayList<HorseMediaEntity> = mediaList.filter { media ->
            media.is_video && !media.is_deleted
        } as ArrayList<HorseMediaEntity>

        // Both grids show three columns in every orientation.
        imageList?.layoutManager = GridLayoutManager(mContext, 3)
        imageList?.adapter = HorseRegistrationHorseImageAdapter(mContext, imageMediaList)

        videoList?.layoutManager = GridLayoutManager(mContext, 3)
        videoList?.adapter = HorseRegistrationHorseVideoAdapter(mContext, videoMediaList)
    }

    /**
     * Decodes the whole image into a bitmap and inserts it into the MediaStore image table with
     * the given title and description; a missing or unreadable source is logged and reported
     * instead of thrown.
     */
    private fun saveImageToGallery(imageUri: Uri, title: String, description: String) {
        try {
            val bitmap = MediaStore.Images.Media.getBitmap(mContext.contentResolver, imageUri)
            MediaStore.Images.Media.insertImage(
                mContext.contentResolver,
                bitmap,
                title,
                description
            )
        } catch (e: FileNotFoundException) {
            val instance = FirebaseCrashlytics.getInstance()
            instance.recordException(e)
            Timber.tag("HorseRegistrationHorseMediaFragment").e(e)
        } catch (e: IOException) {
            val instance = FirebaseCrashlytics.getInstance()
            instance.recordException(e)
            Timber.tag("HorseRegistrationHorseMediaFragment").e(e)
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. If the resolver gives no input stream, the
     * destination is still created and closed empty, so the caller later measures zero bytes and
     * skips the item.
     */
    @Throws(IOException::class)
    private fun copyFile(sourceFile: Uri, destFile: File) {
        val source:InputStream? = mContext.contentResolver.openInputStream(sourceFile)
        val destination = FileOutputStream(destFile)

        val buffer = ByteArray(1024)
        var length: Int

        source?.let {
            while (source.read(buffer).also { length = it } > 0) {
                destination.write(buffer, 0, length)
            }
            it.close()
        }
        destination.close()
    }

    /**
     * This callback only arrives when the hosting activity handles configuration changes itself,
     * so the grids are rebuilt by hand for either orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            populateView()
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateView()
        }
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onConfigurationChanged")
    }

    /**
     * With EXTRA_ALLOW_MULTIPLE set, several picked items come back in the result's clipData
     * rather than in its data field.
     */
    private fun pickImageOrVideo() {
        val pickIntent = Intent(Intent.ACTION_PICK)
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // The two MIME patterns are given as extra MIME types so the picker offers both images
        // and videos.
        pickIntent.setType("*/*")
        pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        startActivityForResult(pickIntent, OPERATION_PICK_PHOTO)
    }

    /**
     * Both output files are created and both URIs stored before the chooser opens, because the
     * result does not say which app the user chose; onActivityResult then checks which file
     * received data.
     */
    private fun captureImageOrVideo() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val destinationFile = createMediaFile(MediaType.IMAGE)
        if (takePictureIntent.resolveActivity(mContext.packageManager) != null) {
            val photoURI = FileProvider.getUriForFile(
                mContext,
                "net.valteza.horseapp.storage",
                destinationFile
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            onRestorePhotoUri = photoURI
            Timber.tag("HorseRegistrationHorseMediaFragment").d("Image location = $photoURI")
        }
        val captureVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        val destinationFile2 = createMediaFile(MediaType.VIDEO)
        if (captureVideoIntent.resolveActivity(mContext.packageManager) != null) {
            val photoURI2 = FileProvider.getUriForFile(
                mContext,
                "net.valteza.horseapp.storage",
                destinationFile2
            )
            captureVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI2)
            onRestoreVideoUri = photoURI2
            Timber.tag("HorseRegistrationHorseMediaFragment").d("Video location = $photoURI2")
        }
        // The video capture is offered as an extra initial intent, so the chooser lists it beside
        // the photo capture, which is the chooser's main intent.
        val intentArray: ArrayList<Intent> = arrayListOf()
        intentArray.add(captureVideoIntent)

        val chooserIntent =
            Intent.createChooser(takePictureIntent, getString(R.string.horse_registration_choose_media))
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray.toTypedArray())
        startActivityForResult(chooserIntent, OPERATION_CAPTURE_PHOTO)
    }

    /**
     * Counts bytes by reading the whole stream to the end. A 2500-byte file, for example, reads
     * 1024, 1024 and 452 before read returns -1, giving 2500. When the resolver returns no stream
     * the result is 0.
     */
    private fun getFileSizeFromUri(context: Context, uri: Uri): Long {
        val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
        var size: Long = 0

        inputStream?.let { stream ->
            val buffer = ByteArray(1024)
            var read: Int = 0
            while (stream.read(buffer).also { read = it } >= 0) {
                size += read
            }
        }
        inputStream?.close()
        return size
    }

    // Anything that cannot be decoded as a bitmap is treated as a video
    private fun getMimeTypeOfUri(context: Context, fileUri: Uri): MediaType {
        // inJustDecodeBounds makes BitmapFactory read only the header without allocating pixels,
        // and it sets outMimeType only when it recognises an image format. The non-null assertion
        // throws when the resolver gives no stream.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val resolver: ContentResolver = context.contentResolver
        val inputStream: InputStream? = resolver.openInputStream(fileUri)
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream!!.close()
        return if (options.outMimeType == null) {
            MediaType.VIDEO
        } else {
            MediaType.IMAGE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onActivityResult")
        // Request code 2 comes from pickImageOrVideo. A single result delivered in the data field
        // is processed as a one-item clip.
        if (requestCode == OPERATION_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            val clipData = data?.clipData ?: data?.data?.let { ClipData.newRawUri("", it) }
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    Timber.tag("HorseRegistrationHorseMediaFragment").d("Uri = " + clipData.getItemAt(i).uri)
                    clipData.let {
                        // The path is used only as a non-null check before the item is processed.
                        val fullpath: String? = clipData.getItemAt(i).uri.path

                        // The file type is found by trying to decode the content, not from any
                        // MIME type the picker reports.
                        var mediaType: MediaType = getMimeTypeOfUri(mContext, clipData.getItemAt(i).uri)
                        var destinationUri: Uri? = null

                        if (fullpath != null) {
                            var isVideo: Boolean = false
                            when(mediaType) {
                                MediaType.VIDEO -> {
                                    isVideo = true
                                    // Each picked item is copied into a new app-owned file, so the
                                    // stored URI stays readable after the picker's temporary grant
                                    // ends.
                                    val destinationFile = createMediaFile(MediaType.VIDEO)
                                    copyFile(clipData.getItemAt(i).uri, destinationFile)
                                    destinationUri = FileProvider.getUriForFile(
                                        mContext,
                                        "net.valteza.horseapp.storage",
                                        destinationFile
                                    )
                                }
                                MediaType.IMAGE -> {
                                    val destinationFile = createMediaFile(MediaType.IMAGE)
                                    copyFile(clipData.getItemAt(i).uri, destinationFile)
                                    destinationUri = FileProvider.getUriForFile(
                                        mContext,
                                        "net.valteza.horseapp.storage",
                                        destinationFile
                                    )
                                }
                            }

                            if (destinationUri != null) {
                                // The display name is the last path segment of the FileProvider
                                // URI; a URI ending in /abc.mp4, for example, gives abc.mp4.
                                val images: List<String> = destinationUri.toString().split("/")
                                val size: Long = getFileSizeFromUri(mContext, destinationUri)
                                // An item that copied zero bytes is neither stored nor shown.
                                if (size > 0) {
                                    // The record is saved to DataStore and added to the local list
                                    // without waiting for the save to finish, so the grid shows it
                                    // even if the save fails later.
                                    doInsertHorseMedia(images[images.size - 1], destinationUri.toString(), isVideo, size.toInt())

                                    // Enter into our media array...
                                    val entity: HorseMediaEntity =
                                        HorseMediaEntity(
                                            images[images.size - 1],
                                            destinationUri,
                                            isVideo,
                                            HorseAppApplication.userId,
                                            false,
                                            size.toInt(),
                                            false,
                                            horseNameEntity.id
                                        )
                                    mediaList.add(entity)
                                    // The grids are rebuilt once for each item added, so a pick of
                                    // five items redraws five times.
                                    populateView()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Both URIs must have been set by captureImageOrVideo or restored from saved state; if
        // either one needed here is missing, this throws UninitializedPropertyAccessException. For
        // example, an empty video file and a filled photo file lead to the photo URI being stored
        // with isVideo false.
        if (requestCode == OPERATION_CAPTURE_PHOTO && resultCode == Activity.RESULT_OK) {
            // A non-empty video file means the video capture was used, otherwise the photo
            val isVideo: Boolean =
                getFileSizeFromUri(mContext, this.onRestoreVideoUri ?: throw UninitializedPropertyAccessException("onRestoreVideoUri")) > 0
            val mediaUri =
                if (isVideo) this.onRestoreVideoUri ?: throw UninitializedPropertyAccessException("onRestoreVideoUri") else onRestorePhotoUri ?: throw UninitializedPropertyAccessException("onRestorePhotoUri")
            Timber.tag("HorseRegistrationHorseMediaFragment").d("Media uri = $mediaUri")
            Timber.tag("HorseRegistrationHorseMediaFragment").d("Media path = ${mediaUri.path}")
            // The decoded type is only logged; isVideo, which is stored, comes from the file-size
            // check above.
            var mediaType: MediaType? = getMimeTypeOfUri(mContext, mediaUri)
            Timber.tag("HorseRegistrationHorseMediaFragment").d("Mime = $mediaType")
            val images: List<String> = mediaUri.toString().split("/")
            val size: Long = getFileSizeFromUri(mContext, mediaUri)
            if (size > 0) {
                doInsertHorseMedia(images[images.size - 1], mediaUri.toString(), isVideo, size.toInt())

                // Enter into our media array...
                val entity: HorseMediaEntity =
                    HorseMediaEntity(
                        images[images.size - 1],
                        mediaUri,
                        isVideo,
                        HorseAppApplication.userId,
                        false,
                        size.toInt(),
                        false,
                        horseNameEntity.id
                    )
                mediaList.add(entity)
                populateView()
            }
        }
    }

    /**
     * New records always start as not deleted and not synchronized, tied to the current user and
     * this horse. The save runs asynchronously and its outcome is only logged or reported, never
     * fed back to mediaList.
     */
    private fun doInsertHorseMedia(filename: String, uri: String, isVideo: Boolean, bytes: Int) {
        val media = HorseMedia.builder()
            .userId(HorseAppApplication.userId)
            .name(filename)
            .uri(uri)
            .isDeleted(false)
            .isVideo(isVideo)
            .sizeInBytes(bytes)
            .isSynchronized(false)
            .horseId(horseNameEntity.id)
            .build()
        Amplify.DataStore.save(
            media,
            { success: DataStoreItemChange<HorseMedia> ->
                Timber.tag("HorseRegistrationHorseMediaFragment").d("Saved media to datastore")
            },
            { failure: DataStoreException ->
                Timber.tag("HorseRegistrationHorseMediaFragment").e(failure)
                FirebaseCrashlytics.getInstance().recordException(failure)
            }
        )
    }

    /**
     * The menu layout supplies the camera and gallery buttons handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_menu_horse_gallery, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The quota is read in megabytes, and a stored value of 0 or no value at all shows the
     * not-found dialog. Otherwise every item choice waits for the usage query before the camera or
     * picker is launched.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val sharedPreferences = mContext.getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE)
        val quota = sharedPreferences.getInt("HORSE_REGISTRATION_STORAGE_LIMIT", 0)
        if (quota == 0) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)

            builder.setTitle(R.string.horse_registration_storage_not_found_title)
            builder.setMessage(R.string.horse_registration_storage_not_found_message)
            ThreadUtils.runOnUiThread {
                builder.show()
            }
        } else {
            // Usage is summed over all of the user's records for every horse, with no filter on
            // the deleted flag.
            Amplify.DataStore.query(
                HorseMedia::class.java,
                Where.matches(HorseMedia.USER_ID.eq(HorseAppApplication.userId)),
                { data: Iterator<HorseMedia> ->
                    var sizeInBytes = 0f
                    while (data.hasNext()) {
                        val media = data.next()
                        sizeInBytes += media.sizeInBytes
                    }
                    // Bytes become decimal megabytes, rounded to the nearest whole number. For
                    // example, 12,600,000 bytes gives 12.6, which rounds to 13; with a quota of 12
                    // that exceeds the limit, while exactly 12 would not.
                    val current_usage = (sizeInBytes / (1000 * 1000)).roundToInt()
                    if (current_usage > quota) {
                        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
                        val bundle = Bundle()
                        bundle.putInt("current_quota", quota)
                        bundle.putInt("current_usage", current_usage)
                        // Logs the quota and usage that triggered the dialog so exceeded limits
                        // show up in analytics.
                        firebaseAnalytics.logEvent("horse_registration_storage_exceeded", bundle)

                        builder.setTitle(R.string.horse_registration_storage_exceeded_title)
                        builder.setMessage(R.string.horse_registration_storage_exceeded_message)
                        ThreadUtils.runOnUiThread {
                            builder.show()
                        }
                    } else {
                        // The camera or picker is launched only when usage is within the quota;
                        // any other menu item gets no action here.
                        when (item.itemId) {
                            R.id.camera_button -> captureImageOrVideo()

                            R.id.gallery_button -> pickImageOrVideo()

                            else -> {

                            }
                        }
                    }
                }, { failure: DataStoreException ->
                    val instance = FirebaseCrashlytics.getInstance()
                    instance.recordException(failure)
                    Timber.tag("HorseRegistrationHorseMediaFragment").e(failure)
                }
            )
        }

        // Returns the superclass result at once, before the asynchronous usage query has finished.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.tag("HorseRegistrationHorseMediaFragment").d("onViewCreated")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.horse_registration_horse_media_fragment, container, false)
        Timber.tag("HorseRegistrationHorseMediaFragment").d("onCreateView")

        // Without this call the fragment's toolbar items would not be added to the menu.
        setHasOptionsMenu(true)

        return view
    }

    /**
     * Answers true for every back press without checking any state.
     */
    override fun onBackPressed(): Boolean {
        return true
    }
}
