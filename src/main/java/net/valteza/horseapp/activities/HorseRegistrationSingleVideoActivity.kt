/*
 * Plays one horse video with playback controls and lets the user delete its record from the
 * Amplify DataStore. onCreate logs a screen-view analytics event and sets the layout. onResume
 * reads the HorseMediaEntity from the launching intent, wires the delete button and starts
 * playback. A delete goes through a confirmation dialog, then a DataStore query by user id and
 * media name, then a delete of the first match. Each outcome closes the activity and shows a toast
 * on the UI thread.
 */
package net.valteza.horseapp.activities

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageButton
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseMediaEntity
import timber.log.Timber

private const val TAG = "HorseRegistrationSingleVideoActivity"

private const val SCREEN_NAME = "Horse Registration Single Video"

/**
 * Extras key under which onResume reads the HorseMediaEntity from the intent.
 */
private const val HORSE_MEDIA = "horseMedia"

class HorseRegistrationSingleVideoActivity : AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Assigned in onResume; onDeleteVideo reads its name, so it must not run before onResume has
     * set this.
     */
    private lateinit var horseMediaEntity: HorseMediaEntity

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        // Screen class and name go with the SCREEN_VIEW event, so each visit is logged once per
        // onCreate.
        val bundle = Bundle().apply {
            this.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
            this.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_single_video)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Asks for confirmation and only then touches the DataStore; every callback that changes the
     * UI goes through runOnUiThread.
     */
    private fun onDeleteVideo() {

        AlertDialog.Builder(this).apply {
            setTitle(R.string.horse_registration_delete_image)
            setMessage(R.string.horse_registration_delete_message)
            setPositiveButton(R.string.ok_button) { _: DialogInterface, _: Int ->
                Amplify.DataStore.query(
                    HorseMedia::class.java, Where.matches(
                        HorseMedia.USER_ID.eq(HorseAppApplication.userId)
                            .and(HorseMedia.NAME.eq(horseMediaEntity.name))
                    ), {
                        // Only the first matching record is deleted. If nothing matches, no
                        // callback closes the activity and no toast is shown.
                        if (it.hasNext()) {
                            val horseMedia = it.next()
                            Amplify.DataStore.delete(horseMedia,
                                {
                                    // Finishing and toasting happen on the main thread via
                                    // runOnUiThread.
                                    runOnUiThread {
                                        finish()
                                        // The toast uses applicationContext, so it is still shown
                                        // after finish() has been called on this activity.
                                        Toast.makeText(
                                            applicationContext,
                                            R.string.horse_registration_successfully_delete,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }, {
                                    // A failed delete is recorded in Crashlytics and Timber, and
                                    // the activity still closes with a failure toast.
                                    val crashlytics = FirebaseCrashlytics.getInstance()
                                    crashlytics.recordException(it)
                                    Timber.tag(TAG).e(it)
                                    runOnUiThread {
                                        finish()
                                        Toast.makeText(
                                            applicationContext,
                                            R.string.horse_registration_delete_fail,
                                            Toast.LENGTH_SHORT
                                        ).show()

                                    }
                                })
                        }
                    }, {
                        // A failed query is handled the same way as a failed delete.
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.recordException(it)
                        Timber.tag(TAG).e(it)
                        runOnUiThread {
                            finish()
                            Toast.makeText(
                                applicationContext,
                                R.string.horse_registration_delete_fail,
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                )
            }
            // Cancel only shows a toast; the dialog closes and the video screen stays open.
            setNegativeButton(R.string.cancel_button) { _, _ ->
                Toast.makeText(
                    applicationContext,
                    R.string.cancel_button,
                    Toast.LENGTH_SHORT
                ).show()
            }
            show()
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered on every resume; each call replaces the previous listener.
        findViewById<ImageButton>(R.id.delete_button).setOnClickListener { _ ->
            onDeleteVideo()
        }

        // The intent must carry a HorseMediaEntity under HORSE_MEDIA. If the extra is missing, the
        // cast throws.
        horseMediaEntity = intent.extras?.get(HORSE_MEDIA) as HorseMediaEntity

        val videoView = findViewById<VideoView>(R.id.video)

        val mediaController = MediaController(this)
        // Anchoring places the play, pause and seek controls over the video view.
        mediaController.setAnchorView(videoView)

        //Setting MediaController and URI, then starting the videoView
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(horseMediaEntity.uri)
        videoView.requestFocus()
        // Because this runs in onResume, coming back to the activity sets the URI again and starts
        // playback anew.
        videoView.start()

    }
}
