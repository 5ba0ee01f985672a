/*
 * Shows one horse media image in a zoomable view and lets the user delete it or make it the
 * horse's profile image, with the records kept in Amplify DataStore. onCreate logs a screen-view
 * analytics event and inflates the layout. onResume then reads the HorseMediaEntity from the
 * intent extras, binds the image and both buttons, and checks whether this image is already the
 * profile image. Both dialog handlers read that entity, so they only work once onResume has run.
 * Errors are sent to Crashlytics and logged with Timber, and UI changes made inside DataStore
 * callbacks go through runOnUiThread.
 */
package net.valteza.horseapp.activities

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.ortiz.touchview.TouchImageView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseMediaEntity
import timber.log.Timber

/**
 * Key of the intent extra that carries the HorseMediaEntity read in onResume.
 */
private const val HORSE_MEDIA = "horseMedia"
private const val SCREEN_NAME = "Horse Registration Single Image"
/**
 * Used both as the analytics screen class and as the Timber log tag.
 */
private const val TAG = "HorseRegistrationSingleImageActivity"

class HorseRegistrationSingleImageActivity : AppCompatActivity() {

    /**
     * Assigned in onResume, and read by both dialog handlers and the profile-button check; reading
     * it before onResume throws UninitializedPropertyAccessException.
     */
    private lateinit var horseMediaEntity: HorseMediaEntity
    /**
     * Only made visible by the delete flow; the delayed handler in onDeleteImage hides it again.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = Firebase.analytics

        val params = Bundle()
        params.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            TAG
        )
        params.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            SCREEN_NAME
        )

        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            params
        )

        // The layout must be inflated before findViewById can find the progress bar here or the
        // views in onResume.
        setContentView(R.layout.horse_registration_single_image)

        progressBar = findViewById(R.id.progress_bar)

        // Show the Up button in the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Asks for confirmation and, on OK, starts two DataStore operations that run independently: it
     * deletes the HorseMedia record with this user id and name, and it clears profileImageUri on a
     * horse that uses this image. It does not wait for either one; a fixed timer closes the screen
     * instead.
     */
    private fun onDeleteImage() {
        val builder = AlertDialog.Builder(this@HorseRegistrationSingleImageActivity)
        builder.setTitle(R.string.horse_registration_delete_image)
        builder.setMessage(R.string.horse_registration_delete_message)
        builder.setPositiveButton(R.string.ok_button) { di: DialogInterface?, i: Int ->
            progressBar.visibility = View.VISIBLE

            // delete from HorseMedia dataStore
            Amplify.DataStore.query(
                HorseMedia::class.java,
                Where.matches(
                    HorseMedia.USER_ID.eq(HorseAppApplication.userId).and(
                        HorseMedia.NAME.eq(horseMediaEntity.name)
                    )
                ),
                { iterator: Iterator<HorseMedia> ->
                    if (iterator.hasNext()) {
                        // Only the first matching record is deleted. If nothing matches, the
                        // callback does nothing and no message is shown.
                        val horseMedia = iterator.next()

                        Amplify.DataStore.delete(
                            horseMedia,
                            { Timber.tag(TAG).d("Successfully deleted image") },
                            { error: DataStoreException ->
                                FirebaseCrashlytics.getInstance().recordException(error)
                                // On a failed delete the screen closes and a failure toast appears
                                // on the UI thread.
                                Timber.tag(TAG).e(error)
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
                },
                { error: DataStoreException ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    // The query itself failed, so the same failure handling is used as for a
                    // failed delete.
                    Timber.tag(TAG).e(error)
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

            // check to see if this was the profile media
            Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(
                    Horse.PROFILE_IMAGE_URI.eq(horseMediaEntity.uri.toString())
                ),
                { iterator: Iterator<Horse> ->
                    if (iterator.hasNext()) {
                        // The match is on the URI string alone, so only the first horse with this
                        // profile URI is updated.
                        val horse = iterator.next()

                        // copyOfBuilder keeps the id and other fields and only nulls
                        // profileImageUri, so the save replaces the existing horse.
                        Amplify.DataStore.save(
                            horse.copyOfBuilder().profileImageUri(null).build(),
                            { Timber.tag(TAG).d("Successfully unmarked profile image") },
                            { error: DataStoreException ->
                                FirebaseCrashlytics.getInstance().recordException(error)
                                Timber.tag(TAG).e(error)
                            }
                        )
                    }
                },
                { error: DataStoreException ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag(TAG).e(error)
                }
            )

            // Runs on the main looper 1500 ms after OK, whether or not the DataStore calls have
            // finished. It then hides the progress bar, closes the screen and shows the success
            // toast.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    progressBar.visibility = View.GONE
                    finish()
                    Toast.makeText(
                        applicationContext,
                        R.string.horse_registration_successfully_delete,
                        Toast.LENGTH_SHORT
                    ).show()
                },
                1500
            )
        }
        // Cancel only shows a toast with the button's own label; no data changes.
        builder.setNegativeButton(R.string.cancel_button) { di: DialogInterface?, i: Int ->
            Toast.makeText(
                applicationContext,
                R.string.cancel_button,
                Toast.LENGTH_SHORT
            ).show()
        }
        builder.show()
    }

    /**
     * On confirmation, finds the horse by the entity's horse_id and saves a copy with
     * profileImageUri set to this image's URI. A success toast is posted to the UI thread, but
     * failures are only recorded and logged, so the user sees nothing then.
     */
    private fun onSetProfileImage() {
        val builder = AlertDialog.Builder(this@HorseRegistrationSingleImageActivity)
        builder.setTitle(R.string.horse_registration_set_profile_image)
        builder.setPositiveButton(android.R.string.yes) { di: DialogInterface?, i: Int ->
            Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(
                    Horse.ID.eq(horseMediaEntity.horse_id)
                ),
                { iterator: Iterator<Horse> ->
                    if (iterator.hasNext()) {
                        // uri.toString() is the same form that onDeleteImage compares against
                        // Horse.PROFILE_IMAGE_URI and that onResume looks up in HorseMedia.URI.
                        // Storing it any other way would break both matches.
                        val horse = iterator.next().copyOfBuilder()
                            .profileImageUri(
                                horseMediaEntity.uri.toString()
                            )
                            .build()

                        Amplify.DataStore.save(
                            horse,
                            {
                                runOnUiThread {
                                    Toast.makeText(
                                        applicationContext,
                                        R.string.horse_registration_successfully_save,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            },
                            { error: DataStoreException ->
                                FirebaseCrashlytics.getInstance().recordException(error)
                                Timber.tag(TAG).e(error)
                            }
                        )
                    }
                },
                { error: DataStoreException ->
                    FirebaseCrashlytics.getInstance().recordException(error)
                    Timber.tag(TAG).e(error)
                }
            )
        }
        // Declining only shows a toast; the horse is left unchanged.
        builder.setNegativeButton(android.R.string.no) { dialogInterface: DialogInterface?, i: Int ->
            Toast.makeText(
                applicationContext,
                android.R.string.no,
                Toast.LENGTH_SHORT
            ).show()
        }
        builder.show()
    }

    /**
     * Runs on every resume, so the entity is read again and the click listeners are set again each
     * time.
     */
    override fun onResume() {
        super.onResume()

        // If the extra is missing, the null is cast to a non-null type and this throws, ending the
        // activity.
        horseMediaEntity =
            intent.extras?.get(HORSE_MEDIA) as HorseMediaEntity

        val horseImageEntity = findViewById<TouchImageView>(R.id.image)
        horseImageEntity.setImageURI(horseMediaEntity.uri)

        val deleteButton = findViewById<ImageButton>(R.id.delete_button)
        deleteButton.setOnClickListener { onDeleteImage() }

        val profileImageButton = findViewById<ImageButton>(R.id.profile_image_button)
        profileImageButton.setOnClickListener { onSetProfileImage() }

        // Two nested lookups: first the horse by horse_id, then the HorseMedia whose URI equals
        // that horse's profileImageUri. The result decides whether the profile button stays
        // enabled.
        Amplify.DataStore.query(
            Horse::class.java,
            Where.matches(Horse.ID.eq(horseMediaEntity.horse_id)),
            { horses: Iterator<Horse> ->
                if (horses.hasNext()) {
                    val horse = horses.next()
                    // With no profile image set, the button keeps the enabled state it already
                    // has.
                    if (horse.profileImageUri != null) {
                        Amplify.DataStore.query(
                            HorseMedia::class.java,
                            Where.matches(HorseMedia.URI.eq(horse.profileImageUri)),
                            { Iterator: Iterator<HorseMedia> ->
                                if (Iterator.hasNext()) {
                                    // Only the first media record with that URI is compared.
                                    val horseMedia = Iterator.next()

                                    // only enable if it is not already the profile image
                                    runOnUiThread {
                                        // The images are compared by name. If the profile media
                                        // and this entity are both named "a.jpg", isEnabled
                                        // becomes false; if this entity is "b.jpg", it stays true.
                                        profileImageButton.isEnabled =
                                            horseMedia.name != horseMediaEntity.name
                                    }
                                }
                            },
                            { error: DataStoreException ->
                                FirebaseCrashlytics.getInstance().recordException(error)
                                Timber.tag(TAG).e(error)
                            }
                        )
                    }
                }
            },
            { error: DataStoreException ->
                FirebaseCrashlytics.getInstance().recordException(error)
                // If the horse lookup fails, the button state is left unchanged.
                Timber.tag(TAG).e(error)
            }
        )
    }
}
