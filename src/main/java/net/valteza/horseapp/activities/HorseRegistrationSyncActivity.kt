/*
 * Synchronizes a user's HorseMedia and StampImage records between local storage and a Firebase
 * Storage bucket, guarded by a permission flag read from shared preferences. Pressing Start blocks
 * touches, resets the counters, and starts a download pass and an upload pass. Each pass queries
 * Amplify DataStore for the user's records and queues only the items missing on one side. Queries
 * and remote existence checks are tracked in pendingChecks, queued items raise the totals, and
 * finished items raise the done counts. The run ends either in the delayed check, when nothing was
 * queued, or in whichever callback sees all counts matched with no checks pending; that restores
 * touch and hides the progress bar.
 */
package net.valteza.horseapp.activities

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.amplifyframework.datastore.generated.model.StampImage
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import timber.log.Timber

private const val TAG = "HorseRegistrationSyncActivity"

private const val SCREEN_NAME = "Horse Registration Sync Activity"

/**
 * Same text as the bundle key written in onSaveInstanceState and read in onRestoreInstanceState.
 */
private const val DOWNLOAD_REFERENCE = "downloadReference"

/**
 * Same authority string that is passed to FileProvider.getUriForFile below. FileProvider resolves
 * it against a provider declared in the manifest and throws IllegalArgumentException when none
 * matches.
 */
private const val AUTHORITY = "net.valteza.horseapp.storage"

/**
 * This activity is to
 * 1. Upload all the media (Video, Image, Stamp Image, Any file type that active user created)
 * 2. Download all the media (Video, Image, Stamp Image, Any file type that active user created)
 *
 * So the data will always be in sync for Offline/Online in Data Store
 */
class HorseRegistrationSyncActivity : AppCompatActivity() {

    /**
     * Set to the bucket's root reference, not a per-file one, by doDownloadStamp and
     * doDownloadMedia. It stays unassigned until the first download starts.
     */
    private lateinit var storageRef: StorageReference

    /**
     * Number of items queued for transfer in the current run, used as the progress bar's max. Each
     * finished item moves primary progress by one, so with 3 items queued the bar reads 2 of 3
     * after two callbacks.
     */
    private var maxMainProgress = 0
    private lateinit var progressBar: ProgressBar

    /**
     * Shown while touches are blocked and hidden again when they are restored.
     */
    private lateinit var shadowView: View

    /**
     * A total grows when an item is queued. The matching done count grows in both the success and
     * the failure callback, so a failed transfer still lets the run reach completion.
     */
    private var uploadedMedia: Int = 0
    private var downloadedMedia: Int = 0
    private var totalUploadMedia: Int = 0
    private var totalDownloadMedia: Int = 0

    /**
     * Number of queries and metadata checks that have not reported yet. Completion waits until it
     * is zero, so the totals above are final.
     */
    private val pendingChecks = AtomicInteger(0)

    /**
     * Storage instance for a named bucket, while onRestoreInstanceState resolves saved URLs
     * through the default instance. Every remote path is userId + "/" + name, e.g. user u1 and
     * name ride.mp4 give u1/ride.mp4.
     */
    private val storage = Firebase.storage("gs://horse-registration-media")

    // [START declare_analytics]
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    // [END declare_analytics]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // [START shared_app_measurement]
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = Firebase.analytics
        // [END shared_app_measurement]

        val bundle = Bundle()
        // Logs a manual screen_view event with the class and name of this screen.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HorseRegistrationSyncActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Horse Registration Sync Activity")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_synchronization)

        // Plants a debug tree only when none exists, so recreating the activity does not add a
        // second tree and double every log line.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        /* initialize ToolBar */
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        shadowView = findViewById<View>(R.id.shadow_view)

        /* Retrieving Shared Preference from other session */
        val sharedPref = getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE)
        /* indicate whether the active user is allowed to access Horse Registration App */
        val allowPermission: Boolean = sharedPref.getBoolean("HORSE_REGISTRATION_IS_ALLOWED", false)

        // The permission flag is read once in onCreate and captured by this listener, so a later
        // change to the preference applies only after the activity is recreated. When the key is
        // absent the flag defaults to false and Start shows the refusal dialog.
        val start_button = findViewById<Button>(R.id.start_button)
        start_button.setOnClickListener { view: View ->
            if (!allowPermission) {
                // [START prohibited_access_logging]
                // log user Id the access Horse Registration without authorization
                val bundle = Bundle()
                // Records the refused user's id as an analytics event before the dialog is shown.
                bundle.putString("userId", HorseAppApplication.userId)
                firebaseAnalytics.logEvent("horse_registration_access_prohibited", bundle)
                // [END prohibited_access_logging]

                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.horse_registration_not_allow_title)
                builder.setMessage(R.string.horse_registration_not_allow_message)
                // No buttons are set on the dialog and no sync work starts on this branch.
                builder.show()
            } else {
                progressBar.visibility = View.VISIBLE

                // Blocks every touch on the window, Start included, until
                // setSynchronizationComplete or the empty-run branch of checkIfRequireSynchronize
                // restores it.
                setActivityTouchable(false)
                // Each run counts its own items, so a second Start with nothing left to do sees zero totals.
                maxMainProgress = 0; uploadedMedia = 0; downloadedMedia = 0; totalUploadMedia = 0; totalDownloadMedia = 0
                // Both passes only start asynchronous DataStore queries and return at once, so
                // calling them in this order does not order their callbacks. The delayed check is
                // posted last and handles the case where neither pass queues anything.
                downloadFromCloudToLocal()
                uploadFromLocalToCloud()
                checkIfRequireSynchronize()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        /* reset the progress bar to a determinate, empty state */
        progressBar.isIndeterminate = false
        // Runs on every return to the foreground, so the bar starts from zero; the counters are
        // left as they are.
        progressBar.progress = 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // storageRef is lateinit and is assigned only once a download has begun, so this check
        // keeps the save from throwing UninitializedPropertyAccessException.
        if (::storageRef.isInitialized) {
            outState.putString("downloadReference", storageRef.toString())
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val downloadReference = savedInstanceState.getString("downloadReference") ?: return

        // Resolves the saved URL through the default Firebase Storage instance.
        storageRef = Firebase.storage.getReferenceFromUrl(downloadReference)

        // Lists download tasks still running under the restored reference after recreation. Each
        // one gets a listener scoped to this activity that only logs, so these tasks do not
        // advance the counters or the bar.
        val task = storageRef.activeDownloadTasks
        if (task.size > 0) {
            val downloadTask = task.iterator()
            while (downloadTask.hasNext()) {
                val fileDownloadTask: FileDownloadTask = downloadTask.next()
                // handle the successful download
                fileDownloadTask.addOnSuccessListener(this) {
                    Timber.tag("HorseRegistrationSyncActivity").d("Successfully downloaded in background")
                }
            }
        }
    }

    /**
     * After a short delay, finish the synchronization if there was nothing to upload or download
     */
    private fun checkIfRequireSynchronize() {
        // Fires 3000 ms later on the main thread, and checks again while queries or metadata checks
        // are still pending. If any item was queued, completion is left to the per-item callbacks.
        Handler(Looper.getMainLooper()).postDelayed({
            // Waiting again while checks are pending means the empty-run decision is made only
            // after every query and metadata callback has reported and the totals can no longer
            // grow. If the queries take 4 s, the check at 3 s re-posts and the one at 6 s decides.
            if (pendingChecks.get() > 0) {
                checkIfRequireSynchronize()
            } else if (totalUploadMedia == 0 && totalDownloadMedia == 0) {
                // Nothing was queued, so no per-item callback will end the run; it is finished
                // here instead.
                progressBar.visibility = View.GONE
                setActivityTouchable(true)
                Toast.makeText(
                    this,
                    R.string.horse_registration_synchronization_sync_complete,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }, 3000)
    }

    /**
     * Called once for each increment of pendingChecks, from success and failure callbacks alike,
     * so the count returns to zero even when a query or metadata check fails.
     */
    private fun onCheckFinished() {
        pendingChecks.decrementAndGet()
        // Re-testing after every decrement covers transfers that finished while a check was still
        // pending, whose own callbacks declined to complete because pendingChecks was nonzero.
        checkSynchronizationComplete()
    }

    private fun checkSynchronizationComplete() {
        // Runs the test and any UI work it triggers on the main thread, whichever thread the
        // caller is on.
        runOnUiThread {
            // The nonzero-total condition leaves runs with nothing queued to
            // checkIfRequireSynchronize. Example: totals 2 upload and 1 download, with done counts
            // 2 and 1 and no pending checks, complete; with done counts 2 and 0 the run waits.
            if (pendingChecks.get() == 0 && totalUploadMedia + totalDownloadMedia > 0 &&
                uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia
            ) {
                setSynchronizationComplete()
            }
        }
    }

    /**
     * Upload all the HorseMedia and StampImage encoded in URI to Google Cloud if that not already exist.
     */
    private fun uploadFromLocalToCloud() {
        // One pending check covers the whole query. It is released after the loop or in the error
        // callback.
        pendingChecks.incrementAndGet()
        Amplify.DataStore.query(
            HorseMedia::class.java,
            Where.matches(HorseMedia.USER_ID.eq(HorseAppApplication.userId)),
            { horseMedia ->
                while (horseMedia.hasNext()) {
                    val media: HorseMedia = horseMedia.next()
                    val rootRef = storage.reference
                    // Records with the same name map to the same remote object.
                    val fileRef = rootRef.child(HorseAppApplication.userId + "/" + media.name)

                    // Counted before the request starts, so the query's release after the loop
                    // cannot bring pendingChecks to zero while this probe is still out.
                    pendingChecks.incrementAndGet()
                    // Metadata is used as an existence probe. Success means the object is already
                    // in the bucket and the record is skipped.
                    fileRef.metadata
                        .addOnSuccessListener {
                            Timber.tag("HorseRegistrationSyncActivity")
                                .d("Object " + media.name + " already existed, skip upload")
                            onCheckFinished()
                        }
                        .addOnFailureListener {
                            // Any metadata failure, not only a missing object, is treated as
                            // absent and leads to an upload.
                            Timber.tag("HorseRegistrationSyncActivity")
                                .d("Uploading " + media.name)
                            // increase the total progress count
                            maxMainProgress++
                            progressBar.max = maxMainProgress
                            // Raising the total before the transfer starts keeps uploadedMedia
                            // from matching totalUploadMedia too early when uploads finish
                            // quickly.
                            totalUploadMedia++
                            doUploadMedia(media)
                            onCheckFinished()
                        }
                }
                // Released only after every record's probe has been counted.
                onCheckFinished()
            },
            {
                // A failed query is logged and released like a successful one, so the run can
                // still finish with what the other queries found.
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSyncActivity").e(it)
                onCheckFinished()
            }
        )

        // Same pattern for StampImage, with its own pending check, so both queries must report
        // before the run can end.
        pendingChecks.incrementAndGet()
        Amplify.DataStore.query(
            StampImage::class.java,
            Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId)),
            { stampImage ->
                while (stampImage.hasNext()) {
                    val image: StampImage = stampImage.next()
                    val rootRef = storage.reference
                    val fileRef = rootRef.child(HorseAppApplication.userId + "/" + image.name)

                    pendingChecks.incrementAndGet()
                    fileRef.metadata
                        .addOnSuccessListener {
                            Timber.tag("HorseRegistrationSyncActivity")
                                .d("Object " + image.name + " already existed, skip upload")
                            onCheckFinished()
                        }
                        .addOnFailureListener {
                            Timber.tag("HorseRegistrationSyncActivity")
                                .d("Uploading " + image.name)
                            // increase the total progress count
                            maxMainProgress++
                            progressBar.max = maxMainProgress
                            // Stamp uploads share totalUploadMedia with HorseMedia uploads, so
                            // completion waits for both kinds.
                            totalUploadMedia++
                            doUploadStamp(image)
                            onCheckFinished()
                        }
                }
                onCheckFinished()
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSyncActivity").e(it)
                onCheckFinished()
            }
        )
    }

    /**
     * Upload a new StampImage from URI to Google Cloud if the file not yet exist
     */
    private fun doUploadStamp(stampImage: StampImage) {
        // The record's uri string is parsed and handed to putFile, which reads the content from
        // that uri.
        val file: Uri = Uri.parse(stampImage.uri)
        val storageRef = storage.reference
        val fileRef = storageRef.child(HorseAppApplication.userId + "/" + stampImage.name)
        // Uploads to the same userId/name path that the metadata probe checked.
        val uploadTask = fileRef.putFile(file)
        uploadTask.addOnProgressListener { taskSnapshot ->
            val progress: Long = 100 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount
            // Percentage of the current file: 512 of 2048 bytes gives 100*512/2048 = 25.
            // Multiplying first keeps integer division from truncating the result to 0.
            progressBar.secondaryProgress = progress.toInt()

            Timber.tag("HorseRegistrationSyncActivity").d("Upload is $progress done")
        }.addOnPausedListener {
            Timber.tag("HorseRegistrationSyncActivity").d("Upload is paused")
        }.addOnFailureListener {
            // A failure counts as finished. Progress and uploadedMedia still advance, so one bad
            // file does not hold the run open.
            Timber.tag("HorseRegistrationSyncActivity").e(it)
            FirebaseCrashlytics.getInstance().recordException(it)
            // Handle unsuccessful uploads
            progressBar.progress = progressBar.progress + 1
            // The prefix increment counts this upload before comparing. If downloads are
            // unfinished or checks are pending, a later callback or onCheckFinished makes the
            // decision.
            if (++uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                // all the file are uploaded and downloaded
                runOnUiThread {
                    setSynchronizationComplete()
                }
            }
        }.addOnSuccessListener { taskSnapshot ->
            // Handle successful uploads on complete
            runOnUiThread { Toast.makeText(this, "Uploaded " + stampImage.name, Toast.LENGTH_SHORT).show() }

            progressBar.progress = progressBar.progress + 1
            // Only one of the success and failure listeners runs per upload, so each upload raises
            // uploadedMedia once.
            if (++uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                // all the file are uploaded and downloaded
                runOnUiThread {
                    setSynchronizationComplete()
                }
            }
        }
    }

    /**
     * Same steps as doUploadStamp for a HorseMedia record: parse its uri, upload it to
     * userId/name, advance progress and uploadedMedia on success or failure, and end the run when
     * all counts match and no checks are pending.
     */
    private fun doUploadMedia(horseMedia: HorseMedia) {
        val file: Uri = Uri.parse(horseMedia.uri)
        val storageRef = storage.reference
        val fileRef = storageRef.child(HorseAppApplication.userId + "/" + horseMedia.name)
        val uploadTask = fileRef.putFile(file)
        uploadTask.addOnProgressListener { taskSnapshot ->
            val progress: Long = 100 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount
            progressBar.secondaryProgress = progress.toInt()

            Timber.tag("HorseRegistrationSyncActivity").d("Upload is $progress done")
        }.addOnPausedListener {
            Timber.tag("HorseRegistrationSyncActivity").d("Upload is paused")
        }.addOnFailureListener {
            Timber.tag("HorseRegistrationSyncActivity").e(it)
            FirebaseCrashlytics.getInstance().recordException(it)
            // Handle unsuccessful uploads
            progressBar.progress = progressBar.progress + 1
            if (++uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                // all the file are uploaded and downloaded
                runOnUiThread {
                    setSynchronizationComplete()
                }
            }
        }.addOnSuccessListener { taskSnapshot ->
            // Handle successful uploads on complete
            runOnUiThread { Toast.makeText(this, "Uploaded " + horseMedia.name, Toast.LENGTH_SHORT).show() }

            progressBar.progress = progressBar.progress + 1
            if (++uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                // all the file are uploaded and downloaded
                runOnUiThread {
                    setSynchronizationComplete()
                }
            }
        }
    }

    /**
     * Download all the HorseMedia and StampImage encoded in URI from Google Cloud if local not
     * already contains.
     */
    private fun downloadFromCloudToLocal() {
        // One pending check for the query; downloads themselves are counted only through the
        // totals.
        pendingChecks.incrementAndGet()
        Amplify.DataStore.query(
            HorseMedia::class.java,
            Where.matches(HorseMedia.USER_ID.eq(HorseAppApplication.userId)),
            { horseMedia ->
                while (horseMedia.hasNext()) {
                    val media: HorseMedia = horseMedia.next()
                    try {
                        val mediaFile: Uri = Uri.parse(media.uri)
                        // Opening and at once closing a stream only probes whether the stored
                        // local uri still resolves. A missing target throws FileNotFoundException,
                        // and the record is then queued for download.
                        val inputStream: InputStream? = contentResolver.openInputStream(mediaFile)

                        inputStream?.close()
                    } catch (e: FileNotFoundException) {
                        // increase the total progress count
                        maxMainProgress++
                        progressBar.max = maxMainProgress

                        // Raised before doDownloadMedia runs, because that call may finish the
                        // item synchronously and raise downloadedMedia straight away.
                        totalDownloadMedia++
                        doDownloadMedia(media)
                    }
                }
                // Items with unsupported names finish inside the loop while this query is still
                // pending. This release then re-tests, so those items can still complete the run.
                onCheckFinished()
            },
            {
                // The error is logged and released so the run does not wait on a query that will
                // never report.
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSyncActivity").e(it)
                onCheckFinished()
            }
        )

        // Same probe for StampImage records, with its own pending check.
        pendingChecks.incrementAndGet()
        Amplify.DataStore.query(
            StampImage::class.java,
            Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId)),
            { stampImage ->
                while (stampImage.hasNext()) {
                    val image: StampImage = stampImage.next()
                    try {
                        val imageFile: Uri = Uri.parse(image.uri)
                        val inputStream: InputStream? = contentResolver.openInputStream(imageFile)

                        inputStream?.close()
                    } catch (e: FileNotFoundException) {
                        // increase the total progress count
                        maxMainProgress++
                        progressBar.max = maxMainProgress

                        // Stamp downloads share totalDownloadMedia with HorseMedia downloads.
                        totalDownloadMedia++
                        doDownloadStamp(image)
                    }
                }
                onCheckFinished()
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSyncActivity").e(it)
                onCheckFinished()
            }
        )
    }

    /**
     * Storage the image to user external files: Android -> data ->
     * net.valteza.horseapp -> files
     */
    private fun doDownloadStamp(stampImage: StampImage) {
        Timber.tag("HorseRegistrationSyncActivity").d("Downloading " + stampImage.name)
        // Only names that split into exactly two parts on '.' are downloaded. photo.jpg gives
        // [photo, jpg] and proceeds, while scan.v2.png (three parts) or stamp (one part) are
        // counted as done without a transfer.
        val split: List<String> = stampImage.name.split(".")
        // App-specific external pictures directory; the downloaded file keeps the record's name
        // there.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        if (split.size == 2) {
            val localFile: File = File(storageDir, stampImage.name)
            // This root reference is what onSaveInstanceState later stores.
            storageRef = storage.reference
            val fileRef = storageRef.child(HorseAppApplication.userId + "/" + stampImage.name)
            // getFile writes the object's bytes into localFile under the same userId/name path
            // used for uploads.
            var downloadTask = fileRef.getFile(localFile)
            downloadTask.addOnSuccessListener {
                // Successfully downloaded data to local file
                runOnUiThread { Toast.makeText(this, "Downloaded " + stampImage.name, Toast.LENGTH_SHORT).show() }

                // The content uri is built only for logging. FileProvider throws
                // IllegalArgumentException if localFile lies outside the paths configured for this
                // authority.
                val contentUri: Uri =
                    FileProvider.getUriForFile(this, "net.valteza.horseapp.storage", localFile)
                Timber.tag("HorseRegistrationSyncActivity").d("File Provider: " + contentUri)

                // Success advances both the bar and downloadedMedia before the completion test.
                progressBar.progress = progressBar.progress + 1
                downloadedMedia++
                if (uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                    runOnUiThread {
                        setSynchronizationComplete()
                    }
                }
            }.addOnFailureListener {
                // Handle failed download
                Timber.tag("HorseRegistrationSyncActivity").e("Unable to download " + stampImage.name)
                // A failed download still counts as finished, matching the upload paths, so the
                // totals can still be met.
                progressBar.progress = progressBar.progress + 1
                downloadedMedia++

                if (uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                    runOnUiThread {
                        setSynchronizationComplete()
                    }
                }
            }
        } else {
            // Skipped names count as done and go through checkSynchronizationComplete, which holds
            // off while the query that queued them is still pending.
            progressBar.progress = progressBar.progress + 1
            downloadedMedia++
            checkSynchronizationComplete()
        }
    }

    /**
     * Same steps as doDownloadStamp for a HorseMedia record: the two-part name test, download into
     * the pictures directory, a logged FileProvider uri, and a done count raised on success,
     * failure or skip.
     */
    private fun doDownloadMedia(horseMedia: HorseMedia) {
        Timber.tag("HorseRegistrationSyncActivity").d("Downloading " + horseMedia.name)
        val split: List<String> = horseMedia.name.split(".")
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // A name like clip.mp4 proceeds; my.clip.mp4 or clip is counted as done without a
        // transfer.
        if (split.size == 2) {
            val localFile: File = File(storageDir, horseMedia.name)
            storageRef = storage.reference
            val fileRef = storageRef.child(HorseAppApplication.userId + "/" + horseMedia.name)
            var downloadTask = fileRef.getFile(localFile)
            downloadTask.addOnSuccessListener {
                // Successfully downloaded data to local file
                runOnUiThread { Toast.makeText(this, "Downloaded " + horseMedia.name, Toast.LENGTH_SHORT).show() }

                val mediaUri: Uri =
                    FileProvider.getUriForFile(this, "net.valteza.horseapp.storage", localFile)
                Timber.tag("HorseRegistrationSyncActivity").d("File Provider: " + mediaUri)

                progressBar.progress = progressBar.progress + 1
                downloadedMedia++
                if (uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                    runOnUiThread {
                        setSynchronizationComplete()
                    }
                }
            }.addOnFailureListener {
                // Handle failed download
                Timber.tag("HorseRegistrationSyncActivity").e("Unable to download " + horseMedia.name)
                progressBar.progress = progressBar.progress + 1
                downloadedMedia++
                if (uploadedMedia == totalUploadMedia && downloadedMedia == totalDownloadMedia && pendingChecks.get() == 0) {
                    runOnUiThread {
                        setSynchronizationComplete()
                    }
                }
            }
        } else {
            // The skip path re-tests through checkSynchronizationComplete, since no download
            // callback will run for this item.
            progressBar.progress = progressBar.progress + 1
            downloadedMedia++
            checkSynchronizationComplete()
        }
    }

    /**
     * Ends a run: shows the confirmation toast, hides the progress bar and restores touch input.
     */
    private fun setSynchronizationComplete() {
        Toast.makeText(
            this,
            R.string.horse_registration_synchronization_sync_complete,
            Toast.LENGTH_SHORT
        ).show()
        progressBar.visibility = View.GONE
        setActivityTouchable(true)
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from receiving touch events, while the shadow view gives
     * the visual cue. The flag and the view are always toggled together.
     */
    private fun setActivityTouchable(isTouchable: Boolean) {
        if (isTouchable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            shadowView.visibility = View.GONE
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            shadowView.visibility = View.VISIBLE
        }
    }
}
