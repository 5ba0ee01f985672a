/*
 * Shows one horse's record in a screen whose bottom navigation swaps detail, edit, media and
 * pedigree fragments in and out of a single container, and offers deletion behind a confirmation
 * dialog. onCreate reads the horse entity and group name from the launching intent into fields,
 * and the navigation listener passes those fields to each fragment factory. Deletion runs as a
 * chain of asynchronous DataStore callbacks. First the horse's media records for the current user
 * are queried and any unreachable ones are deleted. Then the horse record is queried and deleted,
 * but only if no reachable media remained. Dialogs and toasts raised from those callbacks are
 * posted back with runOnUiThread.
 */
package net.valteza.horseapp.activities

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.DataStoreItemChange
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import java.io.FileNotFoundException
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.fragments.HorseRegistrationHorseDetailsFragment
import net.valteza.horseapp.fragments.HorseRegistrationHorseEditFragment
import net.valteza.horseapp.fragments.HorseRegistrationHorseMediaFragment
import net.valteza.horseapp.fragments.HorseRegistrationHorsePedigreeFragment
import timber.log.Timber

// Tag for LogCat
private const val TAG = "HorseRegistrationHorseDetails"

// Screen Name
private const val SCREEN_NAME = "Horse Registration Horse Details Activity"

// Intent params
private const val HORSE_ENTITY = "horseNameEntity"
/**
 * Extra keys read in onCreate; a caller must put its values under these exact strings, or the
 * matching field stays null.
 */
private const val GROUP_NAME = "groupName"
private const val MEDIA_URI = "mediaUri"

class HorseRegistrationHorseDetailsActivity : AppCompatActivity() {
    // Private data members
    private var mediaUri: String? = null
    private var groupName: String? = null
    /**
     * Set once in onCreate and handed unchanged to every fragment factory; when it is null,
     * confirming the delete dialog does nothing because the delete path is wrapped in a null-safe
     * let.
     */
    private var horseNameEntity: HorseNameEntity? = null

    // Firebase data members
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Order matters here: the layout must be set before the toolbar and navigation view are looked
     * up, and the extras must be read before the first fragment is built from them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Planting timber
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        // Firebase analytics
        firebaseAnalytics = Firebase.analytics
        // Logs a screen_view event that uses the logcat tag as the screen class and the readable
        // constant as the screen name.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_horse_details)

        // The toolbar from the layout becomes the action bar, so its title is later read back to
        // build the delete dialog title.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)
        // Get arguments from caller
        horseNameEntity = intent.getParcelableExtra(HORSE_ENTITY)
        groupName = intent.getStringExtra(GROUP_NAME)
        mediaUri = intent.getStringExtra(MEDIA_URI)
        val navigationView =
            findViewById<BottomNavigationView>(R.id.horse_details_bottom_navigation_view)
        // The listener is a property initialised when the activity is constructed, before onCreate
        // runs, so it is already non-null here.
        navigationView.setOnNavigationItemSelectedListener(mOnItemSelectedListener)
        val fragment: Fragment =
            HorseRegistrationHorseDetailsFragment.newInstance(horseNameEntity, groupName)
        // On recreation the fragment manager restores the fragment that was last shown, so
        // replacing it here would throw away the tab the user had open.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.horse_details_main_container,
                    fragment,
                    fragment::class.java.simpleName
                )
                .commit()
        }
    }

    /**
     * Each tab builds a new fragment and replaces whatever occupies the container, tagging it with
     * its class's simple name; returning true lets the navigation view mark the tapped item as
     * selected.
     */
    private val mOnItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.details -> {
                    val detailFragment: Fragment =
                        HorseRegistrationHorseDetailsFragment.newInstance(
                            horseNameEntity,
                            groupName
                        )
                    supportFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.horse_details_main_container,
                            detailFragment,
                            detailFragment::class.java.simpleName
                        )
                        .commit()
                    true
                }
                R.id.edit -> {
                    val editFragment: Fragment =
                        HorseRegistrationHorseEditFragment.newInstance(
                            horseNameEntity,
                            groupName
                        )
                    val argumentsEdit = editFragment.arguments
                    supportFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.horse_details_main_container,
                            editFragment,
                            editFragment::class.java.simpleName
                        )
                        .commit()
                    true
                }
                R.id.gallery -> {
                    val galleryFragment: Fragment =
                        HorseRegistrationHorseMediaFragment.newInstance(horseNameEntity)
                    val argumentsGallery = galleryFragment.arguments
                    supportFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.horse_details_main_container,
                            galleryFragment,
                            galleryFragment::class.java.simpleName
                        )
                        .commit()
                    true
                }
                // The pedigree fragment receives only the horse entity, without the group name.
                R.id.person -> {
                    val pedigreeFragment: Fragment =
                        HorseRegistrationHorsePedigreeFragment.newInstance(
                            horseNameEntity
                        )
                    supportFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.horse_details_main_container,
                            pedigreeFragment,
                            pedigreeFragment::class.java.simpleName
                        )
                        .commit()
                    true
                }
                // Returning false at the end of this branch leaves the previous tab selected and
                // its fragment in place, because the dialog only overlays the screen.
                R.id.delete -> {
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setMessage(R.string.horse_registration_horse_detail_delete_message)
                    val pattern: String =
                        getString(R.string.horse_registration_horse_detail_delete_title)
                    // The toolbar's current title is inserted into the resource pattern; for
                    // example, a pattern of "Delete %s?" with the title "Star" gives "Delete
                    // Star?".
                    val title = String.format(
                        pattern,
                        findViewById<Toolbar>(R.id.toolbar).title.toString()
                    )
                    alertDialog.setTitle(title)
                        .setPositiveButton(
                            R.string.ok_button
                        ) { _, _ -> // Delete the horse
                            horseNameEntity?.let { horseNameEntity ->
                                // Check if horse has stray media
                                Amplify.DataStore.query(HorseMedia::class.java,
                                    Where.matches(
                                        HorseMedia.USER_ID.eq(HorseAppApplication.userId)
                                            .and(HorseMedia.HORSE_ID.eq(horseNameEntity.id))
                                    ),
                                    { horseMedias: Iterator<HorseMedia> ->
                                        var containsValidMedia = false
                                        // Every record is checked, even after a reachable one is
                                        // found, so that all unreachable records get cleaned up.
                                        // For example, with three records where one opens and two
                                        // throw FileNotFoundException, two deletes are issued, the
                                        // flag ends up true and the horse is kept.
                                        while (horseMedias.hasNext()) {
                                            val horseMedia = horseMedias.next()
                                            try {
                                                // Parse URI
                                                val parsedUri = Uri.parse(horseMedia.uri)
                                                // Opening and then closing the stream checks that
                                                // the content can still be reached. Only
                                                // FileNotFoundException and SecurityException count
                                                // as missing. Other failures escape this
                                                // loop.
                                                val inputStream =
                                                    contentResolver.openInputStream(
                                                        parsedUri
                                                    )
                                                if (inputStream != null) {
                                                    inputStream.close()
                                                }
                                                // The flag is set only after opening succeeds; a
                                                // null stream from the resolver still counts as
                                                // valid media here.
                                                containsValidMedia = true
                                            } catch (e: Exception) {
                                                if (e !is FileNotFoundException && e !is SecurityException) throw e
                                                Timber.tag(TAG).w("Media is not valid, deleting: $e")
                                                // This delete is asynchronous and is not awaited, so
                                                // the choice made after the loop depends only on the
                                                // flag and not on whether these deletes have
                                                // finished.
                                                Amplify.DataStore.delete(horseMedia, { deleted: DataStoreItemChange<HorseMedia> ->
                                                    Timber.tag(TAG)
                                                        .d("Media " + horseMedia.name + " deleted")
                                                }) { error: DataStoreException ->
                                                    FirebaseCrashlytics.getInstance()
                                                        .recordException(error)
                                                    Timber.tag(TAG).e(error)
                                                }
                                            }
                                        }
                                        // Any single reachable media item blocks deletion of the
                                        // horse, while an empty or fully unreachable gallery lets
                                        // it go ahead.
                                        if (containsValidMedia) {
                                            // Cannot delete because the horse still has valid media
                                            val mediaNotEmpty =
                                                AlertDialog.Builder(this)
                                            mediaNotEmpty.setTitle(R.string.horse_registration_horse_detail_delete_gallery_not_empty_title)
                                            mediaNotEmpty.setMessage(R.string.horse_registration_horse_detail_delete_gallery_not_empty_message)
                                            mediaNotEmpty.setNegativeButton(
                                                R.string.cancel_button
                                            ) { dialog, _ -> dialog.dismiss() }
                                            // The query callback may run off the main thread, so
                                            // showing the dialog is posted to the UI thread.
                                            runOnUiThread { mediaNotEmpty.show() }
                                        } else {
                                            // OK to delete horse
                                            Amplify.DataStore.query(Horse::class.java,
                                                Where.matches(
                                                    Horse.ID.eq(horseNameEntity.id)
                                                        .and(Horse.USER_ID.eq(HorseAppApplication.userId))
                                                ),
                                                { horses: Iterator<Horse> ->
                                                    if (horses.hasNext()) {
                                                        // Only the first match is deleted, since an id is
                                                        // expected to identify a single horse.
                                                        val deletedHorse = horses.next()
                                                        Amplify.DataStore.delete(deletedHorse, { deleted: DataStoreItemChange<Horse> ->
                                                            runOnUiThread {
                                                                Toast.makeText(
                                                                    this,
                                                                    R.string.horse_registration_successfully_delete,
                                                                    Toast.LENGTH_SHORT
                                                                ).show()
                                                            }
                                                            // After a successful delete the screen closes and
                                                            // returns to the caller.
                                                            finish()
                                                        }) { error: DataStoreException ->
                                                            FirebaseCrashlytics.getInstance()
                                                                .recordException(error)
                                                            Timber.tag(TAG).e(error)
                                                            // On a failed delete the user gets a toast and the
                                                            // screen stays open on the horse.
                                                            runOnUiThread {
                                                                Toast.makeText(
                                                                    this,
                                                                    R.string.horse_registration_delete_fail,
                                                                    Toast.LENGTH_SHORT
                                                                ).show()
                                                            }
                                                        }
                                                    }
                                                    Unit
                                                }) { error: DataStoreException ->
                                                FirebaseCrashlytics.getInstance()
                                                    .recordException(error)
                                                Timber.tag(TAG).e(error)
                                            }
                                        }
                                    },
                                    { error: DataStoreException ->
                                        FirebaseCrashlytics.getInstance()
                                            .recordException(error)
                                        // If the media query fails, the error is only recorded and
                                        // logged, so the horse is neither checked nor deleted, and
                                        // the user is not told.
                                        Timber.tag(TAG).e(error)
                                    }
                                )
                            }
                        }
                        .setNegativeButton(
                            R.string.cancel_button
                        ) { dialog_, _ -> dialog_.dismiss() }

                    // The dialog is shown without waiting for an answer; the delete chain only
                    // starts if the positive button is pressed.
                    alertDialog.show()
                    false
                }
                else -> false
            }
        }
}
