/*
 * Shows the current user's horse stamp images in a list and lets the user add new ones from the
 * camera or the gallery, but only when a stored preference allows registration. On each resume
 * without an adapter, it waits 800 ms and queries Amplify DataStore for StampImage records
 * matching HorseAppApplication.userId, skipping any whose URI cannot be opened. New images are
 * written to an app-specific Pictures file behind a FileProvider URI, measured, and saved as
 * StampImage records. onActivityResult dispatches on the request code. The stampImageEntity list
 * is shared with the adapter, and the capture URI and the list survive recreation through the
 * saved-state bundle.
 */
package net.valteza.horseapp.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplifyframework.core.Amplify
import com.amplifyframework.core.Consumer
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.DataStoreItemChange
import com.amplifyframework.datastore.generated.model.StampImage
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationHorseStampAdapter
import net.valteza.horseapp.databases.entities.StampImageEntity

import timber.log.Timber

/**
 * Sent as the screen name of the screen_view analytics event logged in onCreate.
 */
private const val SCREEN_NAME = "Horse Registration Horse Stamp Activity"

private const val TAG = "HorseRegistrationHorseStampActivity"

/**
 * Request codes passed to startActivityForResult and matched in onActivityResult, so the two
 * values must stay distinct.
 */
private const val OPERATION_PICK_PHOTO = 2
private const val OPERATION_CAPTURE_PHOTO = 1

/**
 * getUriForFile throws IllegalArgumentException unless a FileProvider with this authority is
 * configured to cover the pictures directory.
 */
private const val AUTHORITY: String = "net.valteza.horseapp.storage"

/**
 * Saved-state bundle keys; USER_ID is also reused as the parameter name of the prohibited-access
 * analytics event.
 */
private const val PHOTO_URI = "photoUri"
private const val STAMP_IMAGE_ENTITY = "stampImageEntity"
private const val USER_ID = "userId"

class HorseRegistrationHorseStampActivity : AppCompatActivity() {
    /**
     * Stays null until the first successful retrieveStampImages, and onResume uses that null to
     * decide whether to load.
     */
    private var horseRegistrationStampImageAdapter: HorseRegistrationHorseStampAdapter? = null

    /**
     * The adapter holds this same list object, so retrieveStampImages clears and refills it in
     * place and insertions are followed by notify calls.
     */
    private var stampImageEntity = arrayListOf<StampImageEntity>()

    private lateinit var progressBar: View

    /**
     * Set by captureImage just before the camera launches and read in the capture branch of
     * onActivityResult; reading it before any capture throws because it is lateinit.
     */
    private lateinit var onRestorePhotoUri: Uri
    /**
     * Holds the absolute path of the most recently created media file.
     */
    private var currentPhotoPath: String? = null

    /**
     * Assigned inside the DataStore save callback, on the thread that callback runs on.
     */
    private var activityResultEntity: StampImageEntity? = null

    /**
     * Refreshed from shared preferences on every onResume; it gates both the camera and the
     * gallery menu items.
     */
    private var isAllowHorseRegistration = false

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Planting only when no tree exists keeps log lines from being duplicated each time the
        // activity is recreated.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HorseRegistrationHorseStampActivity")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // Inflate the layout for this activity
        setContentView(R.layout.horse_registration_horse_stamp)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)
        progressBar = findViewById<ProgressBar>(R.id.progress_bar)
    }

    /**
     * Runs before onResume, so the user id and capture URI are back in place before the delayed
     * retrieval or a pending camera result reads them.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.tag(TAG).d("onRestoreInstanceState")
        savedInstanceState.getString(PHOTO_URI)?.let {
            val photoUri = it.toUri()
            onRestorePhotoUri = photoUri
        }

        savedInstanceState.getString(USER_ID)?.let {
            // Writes into application-wide state, which may be empty if the process was recreated
            // while the camera was open.
            HorseAppApplication.userId = it
        }

        savedInstanceState.getParcelableArrayList<StampImageEntity>(STAMP_IMAGE_ENTITY)?.let {
            stampImageEntity = it
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.tag(TAG).d("onSaveInstanceState")
        // The isInitialized check is needed because the lateinit URI exists only after a capture
        // has started.
        if (::onRestorePhotoUri.isInitialized) {
            outState.putString(PHOTO_URI, onRestorePhotoUri.toString())
        }
        // The list is stored first, so it is still saved even if reading
        // HorseAppApplication.userId throws UninitializedPropertyAccessException. That exception
        // is recorded to Crashlytics and Timber instead of crashing.
        try {
            outState.putParcelableArrayList(STAMP_IMAGE_ENTITY, stampImageEntity)
            outState.putString(USER_ID, HorseAppApplication.userId)
        } catch (e: UninitializedPropertyAccessException) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.recordException(e)
            Timber.tag(TAG).e(e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.toolbar_menu_horse_gallery, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Camera and gallery share one gate: when registration is not allowed, an analytics event
        // carrying the user id is logged and an explanatory dialog is shown instead.
        when (item.itemId) {
            R.id.camera_button -> {
                if (!isAllowHorseRegistration) {
                    val bundle = Bundle()
                    bundle.putString(USER_ID, HorseAppApplication.userId)
                    firebaseAnalytics.logEvent("horse_registration_access_prohibited", bundle)

                    val alertDialog: AlertDialog.Builder = this.let {
                        AlertDialog.Builder(it)
                    }
                    alertDialog.setTitle(R.string.horse_registration_not_allow_title)
                    alertDialog.setMessage(R.string.horse_registration_not_allow_message)
                    alertDialog.show()
                } else {
                    captureImage()
                }
            }
            R.id.gallery_button -> {
                if (!isAllowHorseRegistration) {
                    val bundle = Bundle()
                    bundle.putString(USER_ID, HorseAppApplication.userId)
                    firebaseAnalytics.logEvent("horse_registration_access_prohibited", bundle)

                    val alertDialog: AlertDialog.Builder = this.let {
                        AlertDialog.Builder(it)
                    }
                    alertDialog.setTitle(R.string.horse_registration_not_allow_title)
                    alertDialog.setMessage(R.string.horse_registration_not_allow_message)
                    alertDialog.show()
                } else {
                    pickImage()
                }
            }
        }
        // Handled items still fall through to super, which also processes the home/up action.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        Timber.tag(TAG).d("onResume")
        // Read on every resume, so a permission change made elsewhere applies as soon as the user
        // returns.
        isAllowHorseRegistration = this.getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE",
            Context.MODE_PRIVATE).getBoolean("HORSE_REGISTRATION_IS_ALLOWED", false)

        super.onResume()
        // Only loads while no adapter exists; if the query fails, the adapter stays null and the
        // next resume tries again.
        if (horseRegistrationStampImageAdapter == null) {
            Handler(Looper.getMainLooper()).postDelayed( {
                Timber.tag(TAG).d("retrieveStampImages")
                retrieveStampImages()
            }, 800)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.tag(TAG).d("onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        // A picked gallery image is copied into the app's own file, so the stored stamp URI is a
        // FileProvider URI rather than the gallery's.
        if (requestCode == OPERATION_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            val filesUri: Uri? = data?.data
            filesUri?.let { fileUrI: Uri ->
                Timber.tag(TAG).d("Uri = $fileUrI")
                val destFile: File = createMediaFile()
                copyFile(fileUrI, destFile)
                val mediaUri = FileProvider.getUriForFile(
                    this,
                    AUTHORITY,
                    destFile
                )
                // The last path segment becomes the stamp name; a URI ending in /a1b2.jpg yields
                // a1b2.jpg.
                val pathSegments = mediaUri?.toString()?.split("/")
                val imageSizeBytes = mediaUri?.let {
                    getFileSizeFromUri(
                        this,
                        it
                    )
                } ?: 0
                // Empty files are not stored
                if (imageSizeBytes > 0) {
                    // doInsertHorseStamp returns before the save finishes, so the entity is added
                    // to the shared list right away without waiting for DataStore.
                    mediaUri?.let { doInsertHorseStamp(it.toString(), pathSegments?.last()!!) }?.let { stamp ->
                        stampImageEntity.add(StampImageEntity(stamp.id, stamp.name, stamp.displayName,
                            stamp.description, stamp.isDefault, stamp.uri.toUri()))
                        runOnUiThread {
                            // The new item is the last element, so its index is size - 1; if the
                            // adapter is still null, the call does nothing.
                            horseRegistrationStampImageAdapter?.notifyItemInserted(stampImageEntity.size - 1)
                        }
                    }
                }
            }
        }
        if (requestCode == OPERATION_CAPTURE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                Timber.tag(TAG).d("Media uri = $onRestorePhotoUri")
                Timber.tag(TAG).d("Media path = ${onRestorePhotoUri.path}")
                // The camera wrote into the FileProvider file prepared by captureImage, so its
                // size and name come from the saved URI, not from the result intent.
                val pathSegments = onRestorePhotoUri.toString().split("/")
                val imageSizeBytes = getFileSizeFromUri(this, onRestorePhotoUri)

                // Empty files are not stored
                if (imageSizeBytes > 0) {
                    doInsertHorseStamp(onRestorePhotoUri.toString(), pathSegments.last())
                    // Instead of inserting a single item, the whole list is reloaded after 500 ms,
                    // by which point the asynchronous save is expected to have landed.
                    Handler(Looper.getMainLooper()).postDelayed( {
                        Timber.tag(TAG).d("Inserted new stamp")
                        retrieveStampImages()
                    }, 500)
                }
            }
        }
    }

    /**
     * Builds a StampImage owned by the current user with isDefault false, starts an asynchronous
     * save, and returns the built record at once.
     */
    private fun doInsertHorseStamp(path: String, notation: String): StampImage {
        val stampImage: StampImage = StampImage.builder().uri(path).isDefault(false).userId(HorseAppApplication.userId).name(notation).build()
        Amplify.DataStore.save(
            stampImage,
            Consumer { saved: DataStoreItemChange<StampImage> ->
                activityResultEntity = StampImageEntity(stampImage.id, stampImage.name, null, null, false, stampImage.uri.toUri())

                // Callbacks may run off the main thread, so the Toast is posted to the UI thread.
                runOnUiThread {
                    Toast.makeText(this, R.string.horse_registration_successfully_save, Toast.LENGTH_SHORT).show()
                }
            },
            Consumer { failure: DataStoreException ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag(TAG).e(failure)
            }
        )
        return stampImage
    }

    /**
     * Counts bytes by reading the whole stream: a 2500-byte file reads as 1024 + 1024 + 452 =
     * 2500. It returns 0 when the resolver yields no stream, and openInputStream throws
     * FileNotFoundException for a missing file.
     */
    private fun getFileSizeFromUri(context: Context, uri: Uri): Long {
        var inputStream = context.contentResolver.openInputStream(uri)
        var sizeBytes: Long = 0
        inputStream?.let { it: InputStream ->
            val buf = ByteArray(1024)
            var n: Int
            while ((it.read(buf).also { n = it}) >= 0) {
                sizeBytes += n
            }
        }
        inputStream?.close()

        return sizeBytes
    }

    /**
     * createTempFile makes an empty file named with a UUID prefix, a random suffix and .jpg; a
     * null external directory falls back to the default temp directory.
     */
    private fun createMediaFile(): File {
        // Create an image file name
        val storageDirectory: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(UUID.randomUUID().toString(), ".jpg", storageDirectory).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * The chosen image's URI comes back in the result intent's data and is handled under
     * OPERATION_PICK_PHOTO.
     */
    private fun pickImage() {
        // Pick an image from the media gallery
        val pickImageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            type = "image/*"
        }
        startActivityForResult(pickImageIntent, OPERATION_PICK_PHOTO)
    }

    private fun captureImage() {
        // Capture an image
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The file is created before the check for a camera app, so the camera is only launched
        // when an activity resolves the intent.
        val destFile: File = createMediaFile()
        // Ensure that there's a camera activity to handle the intent
        takePictureIntent.resolveActivity(packageManager)?.also {
            val photoFile: File? = destFile
            photoFile?.also {
                val photoUri: Uri = FileProvider.getUriForFile(
                    this,
                    AUTHORITY,
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                // onActivityResult reads the file location from this field, so it must be set
                // before the camera starts.
                onRestorePhotoUri = photoUri
                Timber.tag(TAG).d("Image location = $photoUri")
                startActivityForResult(takePictureIntent, OPERATION_CAPTURE_PHOTO)
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1; a null input stream leaves an empty
     * destination file.
     */
    private fun copyFile(sourceFile: Uri?, destFile: File) {
        val inputStream = contentResolver.openInputStream(sourceFile!!)
        val outputStream = FileOutputStream(destFile)

        val buf = ByteArray(1024)
        var len: Int
        if (inputStream != null) {
            while ((inputStream.read(buf).also { len = it }) > 0) {
                outputStream.write(buf, 0, len)
            }
            inputStream.close()
        }
        outputStream.close()
    }

    private fun retrieveStampImages() {
        // The query fills a separate list; the list the adapter shares is cleared and refilled on
        // the UI thread.
        Amplify.DataStore.query(
            StampImage::class.java, Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId)),
            Consumer { stamps: Iterator<StampImage> ->
                val loadedStamps = arrayListOf<StampImageEntity>()

                while (stamps.hasNext()) {
                    val stamp = stamps.next()
                    try {
                        val fl: Uri = stamp.uri.toUri()
                        // Opening the stream only checks that the image is still readable; use
                        // closes it right away.
                        this.contentResolver.openInputStream(fl).use {
                            loadedStamps.add(StampImageEntity(stamp.id, stamp.name, stamp.displayName,
                                stamp.description, stamp.isDefault, stamp.uri.toUri()))
                        }
                    } catch (e: FileNotFoundException) {
                        // Stamps whose image file is missing are skipped
                    }
                }

                // The posted runnable only logs; the UI update below runs without waiting for it.
                Handler(Looper.getMainLooper()).postDelayed( {
                    Timber.tag(TAG).d("Wait for amplify")
                }, 800)
                // Each call builds a new layout manager and adapter over the same list. The
                // progress bar is hidden here only when the list is empty; otherwise it is handed
                // to the adapter.
                runOnUiThread {
                    stampImageEntity.clear()
                    stampImageEntity.addAll(loadedStamps)
                    if (stampImageEntity.size == 0) {
                        progressBar.visibility = View.INVISIBLE
                    }

                    val recyclerView: RecyclerView = findViewById(R.id.image_list_recycler_view)
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    horseRegistrationStampImageAdapter = HorseRegistrationHorseStampAdapter(this,
                        stampImageEntity, progressBar)
                    recyclerView.adapter = horseRegistrationStampImageAdapter
                }
            },
            Consumer { failure: DataStoreException ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag(TAG).e(failure)
            }
        )
    }
}
