/*
 * Shows the signed-in user's groups in a list, together with the user's media records whose files
 * can still be opened. Each resume runs two Amplify DataStore queries filtered by
 * HorseAppApplication.userId. Each callback builds its results in a local list, then on the UI
 * thread replaces the contents of groupList or horseMedia and installs a fresh layout manager and
 * adapter over both lists. The queries can finish in either order, so the adapter built last is
 * the one shown, and it gets both lists. groupList is written to the saved-state bundle and read
 * back into onRestoreGroupList.
 */
package net.valteza.horseapp.activities

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.Consumer
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import java.io.FileNotFoundException
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationHorseGroupListAdapter
import net.valteza.horseapp.databases.entities.GroupNameEntity
import timber.log.Timber

/**
 * Log tag for every Timber call in this activity.
 */
private const val TAG = "HorseRegistrationHorseGroupList"
/**
 * Bundle key for saving and restoring the group list.
 */
private const val GROUP_LIST_ENTITY = "GroupListEntity"
private const val SCREEN_NAME = "Horse Registration Horse Group List Activity"

class HorseRegistrationHorseGroupListActivity : AppCompatActivity() {

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var horseRegistrationHorseGroupListAdapter: HorseRegistrationHorseGroupListAdapter
    /**
     * Changed only by clear and addAll, never reassigned, so every adapter built here gets the
     * same list object.
     */
    private var groupList = arrayListOf<GroupNameEntity>()
    /**
     * Holds only the records whose uri could be opened through contentResolver.
     */
    private val horseMedia = arrayListOf<HorseMedia>()
    /**
     * Set from the saved bundle in onRestoreInstanceState.
     */
    private var onRestoreGroupList = arrayListOf<GroupNameEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = Firebase.analytics
        // Logs a screen_view event on every onCreate, including recreation after a rotation.
        with(Bundle()) {
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HorseRegistrationHorseGroupList")
            putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, this)
        }

        setContentView(R.layout.horse_registration_group_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back from another screen reloads both lists; each method
        // empties its list before its query returns.
        retrieveGroupName()
        retrieveMedia()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        with(outState) {
            // Needs GroupNameEntity to be Parcelable.
            putParcelableArrayList(GROUP_LIST_ENTITY, groupList)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        val gList: ArrayList<GroupNameEntity>? = savedInstanceState.getParcelableArrayList(
            GROUP_LIST_ENTITY
        )
        // If the key is missing, onRestoreGroupList keeps its empty default.
        if (gList != null) {
            onRestoreGroupList = gList
        }
    }

    private fun retrieveMedia() {
        horseMedia.clear()

        val onQuerySuccess: Consumer<Iterator<HorseMedia>> =
            Consumer<Iterator<HorseMedia>> { media ->
                // Filled here off the main thread and handed to horseMedia on the UI thread.
                val foundMedia = arrayListOf<HorseMedia>()
                // The parameter is typed as an Iterator, so this branch is always taken.
                when (media) {
                    is Iterator<*> -> {
                        while (media.hasNext()) {
                            val im: HorseMedia = media.next()
                            val imageUri = Uri.parse(im.uri)
                            try {
                                // Opening the stream only tests that the file exists; the stream
                                // is closed at once. For example, with three records where the
                                // second file was deleted, horseMedia ends up holding two.
                                val inputStream = contentResolver.openInputStream(imageUri)
                                foundMedia.add(im)
                                inputStream?.close()
                            } catch (e: FileNotFoundException) {
                                // media whose file cannot be opened is skipped
                            }
                        }
                    }
                }
                // The RecyclerView may only be changed on the main thread.
                runOnUiThread {
                    // Clearing again here keeps the list free of duplicates if an earlier callback
                    // already filled it.
                    horseMedia.clear()
                    horseMedia.addAll(foundMedia)
                    findViewById<RecyclerView>(R.id.horse_registration_group_list_recyclerview).apply {
                        layoutManager = LinearLayoutManager(this@HorseRegistrationHorseGroupListActivity)
                        horseRegistrationHorseGroupListAdapter = HorseRegistrationHorseGroupListAdapter(
                            this@HorseRegistrationHorseGroupListActivity,
                            groupList, horseMedia)
                        adapter = horseRegistrationHorseGroupListAdapter
                    }
                }
            }
        // On failure the error is logged and recorded, and horseMedia stays empty after the clear
        // above.
        val onFailureListener: Consumer<DataStoreException> = Consumer {
            Timber.tag(TAG).e(it)
            FirebaseCrashlytics.getInstance().recordException(it) }

        Amplify.DataStore.query(HorseMedia::class.java,
            Where.matches(HorseMedia.USER_ID.eq(HorseAppApplication.userId)), onQuerySuccess,
            onFailureListener)
    }

    private fun retrieveGroupName() {

        groupList.clear()

        val onQuerySuccess: Consumer<Iterator<Group>> =
            Consumer<Iterator<Group>> { groups ->
                Timber.tag(TAG).d("Successfully retrieved")
                // Numbering starts at 1 and follows the query's order, which is by name.
                var count = 1
                // Filled here off the main thread and handed to groupList on the UI thread.
                val loadedGroups = arrayListOf<GroupNameEntity>()

                when (groups) {
                    is Iterator<*> -> {
                        while (groups.hasNext()) {
                            // For example, groups named Bravo and Alpha come back as Alpha and
                            // Bravo, so they become entities 1 and 2.
                            val gp: Group = groups.next()
                            // Numbered from 1 in query order, matching the list positions once
                            // they replace the current entries.
                            val gne = GroupNameEntity(count, gp.userId, gp.name,
                                gp.description, gp.id)
                            Timber.tag(TAG).d("count = $count")
                            loadedGroups.add(gne)
                            count += 1
                        }
                    }
                }
                // Swaps in the complete result in one step on the main thread, so the adapter
                // never sees a half-built list.
                runOnUiThread {
                    // The query returns every group, so its results replace the current entries.
                    groupList.clear()
                    groupList.addAll(loadedGroups)
                    findViewById<RecyclerView>(R.id.horse_registration_group_list_recyclerview).apply {

                        // A new layout manager and adapter are set each time, which resets the
                        // list's scroll position.
                        layoutManager = LinearLayoutManager(this@HorseRegistrationHorseGroupListActivity)

                        horseRegistrationHorseGroupListAdapter = HorseRegistrationHorseGroupListAdapter(
                            this@HorseRegistrationHorseGroupListActivity,
                            groupList, horseMedia)
                        adapter = horseRegistrationHorseGroupListAdapter
                    }
                }

            }
        // Failures leave groupList empty after the earlier clear, and the screen shows no groups.
        val onFailureListener: Consumer<DataStoreException> = Consumer {
            FirebaseCrashlytics.getInstance().recordException(it)
            Timber.tag(TAG).e(it)
        }

        // Sorting by name ascending decides both the order on screen and the numbers given in the
        // loop above.
        Amplify.DataStore.query(Group::class.java, Where
            .matches(Group.USER_ID.eq(HorseAppApplication.userId))
            .sorted(Group.NAME.ascending()), onQuerySuccess, onFailureListener)
    }
}
