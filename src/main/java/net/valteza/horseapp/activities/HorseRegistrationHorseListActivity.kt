/*
 * Shows the signed-in user's horses for one group, each with a sire and dam name, in a
 * RecyclerView that can be re-sorted from the toolbar menu. onCreate logs a screen view, closes
 * the screen when the user is not allowed to register horses, and sets up a draggable floating
 * button that opens the new-horse screen only while the user's horse count is within a quota.
 * onResume takes the group name from the intent or the application and calls retrieveHorseList.
 * That method chains DataStore queries to fill horseList and pedigreeList, then rebuilds the
 * adapter on the main thread. The horse list and group name are saved with the instance state, and
 * the restored list is the fallback when a query finds no horses.
 */
package net.valteza.horseapp.activities

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.Pedigree
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationHorseListAdapter
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity

import timber.log.Timber

/**
 * Tag for every Timber call here; the companion object declares the same value.
 */
private const val TAG = "HorseRegistrationHorseList"
private const val GROUP_NAME = "groupName"
private const val HORSE_BUNDLE_USAGE_KEY = "current_horse_usage"
private const val HORSE_BUNDLE_QUOTA_KEY = "current_horse_quota"
private const val HORSE_EXCEEDED_EVENT = "horse_registration_horse_exceeded"
private const val SCREEN_NAME = "Horse Registration Horse List Activity"
private const val HORSE_LIST_ENTITY = "horseListEntity"

/**
 * horseList and pedigreeList are filled from DataStore callbacks and handed to a new adapter each
 * time a callback finishes, while the sort menu reorders horseList in place.
 */
class HorseRegistrationHorseListActivity : AppCompatActivity() {
    private lateinit var horseRegistrationHorseListAdapter: HorseRegistrationHorseListAdapter
    /**
     * Rows shown in the list, in query order (year of birth) until a sort menu item reorders them;
     * it is reassigned to onRestoreHorseList when a query yields no horses.
     */
    private var horseList = ArrayList<HorseNameEntity>()
    /**
     * One entry per horse whose Pedigree record was found, appended in the order the pedigree
     * callbacks complete, not necessarily in horse order.
     */
    private var pedigreeList = ArrayList<PedigreeEntity>()
    /**
     * Filled only by onRestoreInstanceState; stays empty on a fresh start, so the fallback then
     * shows an empty list.
     */
    private var onRestoreHorseList = ArrayList<HorseNameEntity>()
    private lateinit var recyclerView: RecyclerView
    /**
     * Offset from the finger's raw screen position to the button's position, captured on
     * ACTION_DOWN so a drag keeps the same grab point. Example: button x 800 and rawX 850 give x =
     * -50, so moving the finger to rawX 600 places the button at 550.
     */
    private var x = 0f
    private var y = 0f
    /**
     * Group currently loaded, set by every retrieveHorseList call.
     */
    private lateinit var mGroupName: String
    private lateinit var progressBar: View
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize Firebase Analytics
        firebaseAnalytics = Firebase.analytics
        // Screen-view event with this screen's class and display name.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HorseRegistrationHorseList")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Horse Registration Horse List Activity")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_horse_list)
        // Planting only when no tree exists keeps a recreated activity from adding a second
        // DebugTree and logging every line twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Retrieve the boolean value from shared preferences
        val sharedPreferences = getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", MODE_PRIVATE)
        // A missing preference reads as false, so registration counts as not allowed until the
        // flag has been stored as true.
        val registeredAllowed = sharedPreferences.getBoolean("HORSE_REGISTRATION_IS_ALLOWED", false)
        // Showing the dialog does not stop the rest of onCreate, onResume or the queries from
        // running; the activity closes only once the dialog is dismissed.
        if (!registeredAllowed) {
            // Build an alert dialog
            val userId = HorseAppApplication.userId
            val bundle = Bundle().apply {
                putString("userId", userId)
            }
            firebaseAnalytics.logEvent("horse_registration_access_prohibited", bundle)
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(R.string.horse_registration_not_allow_title)
            alertDialog.setMessage(R.string.horse_registration_not_allow_message)
            alertDialog.setOnDismissListener {
                finish()
            }
            alertDialog.show()
        }

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(false)

        // The quota check and button setup run asynchronously inside a DataStore callback, so the
        // button gets its touch handling only after that query returns.
        initializeFloatingButton()
        Timber.tag(TAG).d("onCreate")
        // Assigned in onCreate, which always runs before onResume, so progressBar is set before
        // retrieveHorseList's callbacks use it.
        progressBar = findViewById(R.id.loading_spinner)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        Timber.tag(TAG).d("onSaveInstanceState")
        // Saves the current rows, including any sort order and renumbered indexes, so a recreated
        // activity can fall back to them.
        outState.putParcelableArrayList("horseListEntity", horseList)
        // mGroupName is lateinit and only set in retrieveHorseList, so it is saved only once a
        // group was found.
        if (::mGroupName.isInitialized) {
            outState.putString("groupName", mGroupName)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * onRestoreInstanceState runs after onStart and before onResume, so the restored list and
     * group name are in place before onResume starts the query.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.tag(TAG).d("onRestoreInstanceState")
        savedInstanceState.getParcelableArrayList<HorseNameEntity>("horseListEntity")?.let {
            onRestoreHorseList = it
        }
        val groupName = savedInstanceState.getString("groupName")
        if (groupName != null) {
            // Storing the group in the application lets onResume's fallback branch find it when
            // the intent carries no group extra.
            HorseAppApplication.groupName = groupName
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        Timber.tag(TAG).d("onDestroy")
    }

    override fun onResume() {
        super.onResume()

        // Use the group name passed in the intent if there is one
        val group = if (intent.getStringExtra("groupName") != null) {
            intent.getStringExtra("groupName").also {
                if (it != null) {
                    HorseAppApplication.groupName = it
                }
                Timber.tag(TAG).d("onResume_1")
                Timber.tag(TAG).d(it)
            }

        } else {
            // Otherwise fall back to the group name stored in the application
            HorseAppApplication.groupName.also {
                Timber.tag(TAG).d("onResume_2")
            }
        }

        // Add title of action bar
        val actionBar = findViewById<Toolbar>(R.id.toolbar)
        actionBar.title = group

        if (group != null) {
            retrieveHorseList(group)
        }
    }

    /**
     * Clears both lists, then queries the user's horses in the given group sorted by ascending
     * year of birth. For each horse it appends a HorseNameEntity and issues a Pedigree query; when
     * a pedigree exists, a third query fetches the sire and dam. Every completed branch rebuilds
     * the adapter on the main thread, so the list is redrawn once per horse as results arrive.
     */
    private fun retrieveHorseList(groupName: String) {
        // Retrieve horseList based on groupName and userId
        mGroupName=groupName
        Timber.tag(TAG).d("Retrieve horse")
        horseList.clear()
        pedigreeList.clear()
        // indexHorse numbers rows 1, 2, 3… in year-of-birth order; runningNumberPedigree numbers
        // pedigree entries in callback completion order, so the two sequences can differ.
        var indexHorse = 1
        var runningNumberPedigree = 1
        Amplify.DataStore.query(
            Horse::class.java,
            Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId)
                    .and(Group.NAME.eq(groupName))
            ).sorted(Horse.YEAR_OF_BIRTH.ascending()),
            { files ->
                while (files.hasNext()) {
                    val file = files.next()
                    Timber.tag(TAG).d(file.name)
                    // Copies the tag ids into an ArrayList and keeps null as null rather than
                    // turning it into an empty list.
                    val tagIdList: ArrayList<String>? = if (file.tagIds == null){
                        null
                    } else
                    {
                        ArrayList(file.tagIds)
                    }
                    // Each stored URI string is parsed into a Uri; a null string stays null.
                    val profileImageUri = if (file.profileImageUri != null) {
                        Uri.parse(file.profileImageUri)
                    } else {
                        null
                    }
                    val leftImageUri = if (file.leftStampUri != null) {
                        Uri.parse(file.leftStampUri)
                    } else {
                        null
                    }
                    val rightImageUri = if (file.rightStampUri != null) {
                        Uri.parse(file.rightStampUri)
                    } else {
                        null
                    }
                    val horseEntity = HorseNameEntity(
                        id = file.id,
                        user_id = file.userId,
                        name = file.name,
                        information = file.information,
                        left_stamp_uri = leftImageUri,
                        right_stamp_uri =  rightImageUri,
                        year_of_birth = file.yearOfBirth,
                        year_of_dead = file.yearOfDead,
                        gender = file.gender,
                        status = file.status,
                        color = file.color,
                        birth_district = file.birthDistrict,
                        birth_province = file.birthProvince,
                        is_stallion = file.isStallion,
                        index = indexHorse++,
                        tag_ids = tagIdList ,
                        profile_image_uri = profileImageUri,
                        owner = file.owner,
                        chip_id = file.chipId
                    )

                    // The horse is appended before its pedigree query is issued, so it appears
                    // even if that query fails.
                    horseList.add(horseEntity)
                    // Only the first Pedigree record matching the horse id is used; any further
                    // matches are ignored.
                    Amplify.DataStore.query(
                        Pedigree::class.java, Where.matches(
                            Pedigree.HORSE_ID.eq(
                                file.id
                            )
                        ),
                        { pedigree ->
                            if (pedigree.hasNext()) {
                                val pedigreeEach = pedigree.next()
                                // One query fetches both parents by matching either id.
                                Amplify.DataStore.query(
                                    Horse::class.java, Where.matches(
                                        Horse.ID.eq(pedigreeEach.sireHorseId)
                                            .or(Horse.ID.eq(pedigreeEach.damHorseId))
                                    ),

                                    { horseCursor ->
                                        var sireName = ""
                                        // A parent that is not found leaves its name as an empty
                                        // string.
                                        var damName = ""
                                        while (horseCursor.hasNext()) {
                                            val horse = horseCursor.next()
                                            // Parents are told apart by isStallion, not by which
                                            // id matched. A stallion fills sireName and any other
                                            // horse fills damName, both as name plus color; for
                                            // example, sire "Storm" of color "Bay" gives "Storm
                                            // Bay". If both parents are stallions, the last one
                                            // read wins.
                                            if (horse.isStallion) {
                                                sireName = horse.name + " " + horse.color
                                            } else {
                                                damName = horse.name + " " + horse.color
                                            }
                                        }
                                        val pedigreeEntity = PedigreeEntity(
                                            horse_id = pedigreeEach.horseId,
                                            sire_horse = sireName,
                                            dam_horse = damName,
                                            index = runningNumberPedigree++
                                        )
                                        pedigreeList.add(pedigreeEntity)
                                        // Fall back to the list restored from the saved instance state
                                        if (horseList.size == 0) {
                                            horseList = onRestoreHorseList
                                        }
                                        // Views may only be touched on the main thread, so the
                                        // RecyclerView work is posted there from the query
                                        // callback.
                                        runOnUiThread {
                                            Timber.tag(TAG).d("runOnUIThread")
                                            // The spinner is hidden here only when there are no
                                            // rows; otherwise it is passed to the adapter.
                                            if (horseList.size == 0) {
                                                progressBar.visibility = View.INVISIBLE
                                            }
                                            // A new layout manager and adapter replace the
                                            // previous ones on every callback. Each adapter
                                            // receives the live horseList and pedigreeList
                                            // objects, so entries appended later are in those
                                            // lists the adapter already holds.
                                            recyclerView = findViewById<RecyclerView>(R.id.horse_registration_horse_list_recyclerview_item)
                                            // Create a LinearLayoutManager object
                                            val layoutManager = LinearLayoutManager(this)

                                            // Set the LayoutManager and adapter for the RecyclerView
                                            recyclerView.layoutManager = layoutManager
                                            horseRegistrationHorseListAdapter = HorseRegistrationHorseListAdapter(this,horseList ,pedigreeList , groupName, progressBar)
                                            recyclerView.adapter = horseRegistrationHorseListAdapter
                                        }

                                    }, { failure ->
                                        val crashlytics = FirebaseCrashlytics.getInstance()
                                        crashlytics.recordException(failure)
                                        Timber.tag(TAG).e(failure)
                                    })
                            } else {
                                // A horse without a Pedigree record adds no pedigree entry but
                                // still triggers the same list rebuild.
                                if (horseList.size == 0) {
                                    horseList = onRestoreHorseList
                                }
                                runOnUiThread {
                                    Timber.tag(TAG).d("runOnUIThread")
                                    if (horseList.size == 0) {
                                        progressBar.visibility = View.INVISIBLE
                                    }
                                    recyclerView = findViewById<RecyclerView>(R.id.horse_registration_horse_list_recyclerview_item)
                                    // Create a LinearLayoutManager object
                                    val layoutManager = LinearLayoutManager(this)

                                    // Set the LayoutManager and adapter for the RecyclerView
                                    recyclerView.layoutManager = layoutManager
                                    horseRegistrationHorseListAdapter = HorseRegistrationHorseListAdapter(this,horseList, pedigreeList,   groupName , progressBar)
                                    recyclerView.adapter = horseRegistrationHorseListAdapter
                                }
                            }
                        }, { failure ->
                            val crashlytics = FirebaseCrashlytics.getInstance()
                            crashlytics.recordException(failure)
                            Timber.tag(TAG).e(failure)
                        })

                }
                // With no horses no pedigree callback runs, so the list is refreshed here.
                if (horseList.size == 0) {
                    horseList = onRestoreHorseList
                    runOnUiThread {
                        if (horseList.size == 0) {
                            progressBar.visibility = View.INVISIBLE
                        }
                        recyclerView = findViewById<RecyclerView>(R.id.horse_registration_horse_list_recyclerview_item)
                        recyclerView.layoutManager = LinearLayoutManager(this)
                        horseRegistrationHorseListAdapter = HorseRegistrationHorseListAdapter(this, horseList, pedigreeList, groupName, progressBar)
                        recyclerView.adapter = horseRegistrationHorseListAdapter
                    }
                }
            }, { failure ->
                Timber.tag(TAG).e(failure)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
            })
    }

    /**
     * Counts all of the user's horses across every group, because only the user id is filtered,
     * and compares the count with the quota from shared preferences. Over the quota, it logs an
     * analytics event and shows a dialog, and the button gets no touch handling. Otherwise it
     * makes the button draggable and tappable.
     */
    private fun initializeFloatingButton(){
        //  Check Horse exceed amount of allowed Horse or not
        var horseListSize = 0
        val sharedPreferences = getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", MODE_PRIVATE)
        // A missing limit reads as 0, so with no stored quota any user with at least one horse is
        // over the limit.
        val horseQuota = sharedPreferences.getInt("HORSE_REGISTRATION_HORSE_LIMIT", 0)
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(
                Horse.USER_ID.eq(
                    HorseAppApplication.userId
                )
            ),{ files ->
                while (files.hasNext()) {
                    val file = files.next()
                    horseListSize++
                }
                // Strictly greater: with a quota of 5, five horses still enable the button and a
                // sixth triggers the dialog.
                if (horseListSize > horseQuota){
                    val alertDialog = AlertDialog.Builder(this)
                    val bundle = Bundle().apply {
                        putInt("current_horse_quota", horseQuota)
                        putInt("current_horse_usage", horseListSize)
                    }
                    firebaseAnalytics.logEvent("horse_registration_horse_exceeded", bundle)
                    alertDialog.setTitle(R.string.horse_registration_horse_exceeded_title)
                    alertDialog.setMessage(R.string.horse_registration_horse_exceeded_message)
                    // Posted to the main thread because this runs in the DataStore callback.
                    ThreadUtils.runOnUiThread { alertDialog.show() }
                }else{
                    // Add floating button
                    val floatingButton = findViewById<FloatingActionButton>(R.id.floating_button)
                    // Taps and drags are told apart by press time. An ACTION_UP less than 100 ms
                    // after ACTION_DOWN opens the new-horse screen; for example, releasing at 80
                    // ms opens it, while releasing at 250 ms ends a drag and does nothing.
                    floatingButton.setOnTouchListener { view, event ->
                        val pressDuration = event.eventTime - event.downTime
                        if ((event.action == MotionEvent.ACTION_UP) && (pressDuration < 100L)) {
                            // A tap occurred, handle it as a click event
                            val receivedIntent = intent
                            val openCreateNewHorseActivity =
                                Intent(this, HorseRegistrationNewHorseActivity::class.java)
                            // Only a group name received in this activity's intent is forwarded; a
                            // name taken from the application is not passed on.
                            if (receivedIntent.getStringExtra("groupName") != null) {
                                openCreateNewHorseActivity.putExtra(
                                    "groupName",
                                    receivedIntent.getStringExtra("groupName")
                                )
                            }

                            startActivity(openCreateNewHorseActivity)
                        } else {
                            // Handle drag event
                            when (event.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    x = view.x - event.rawX
                                    y = view.y - event.rawY
                                }
                                MotionEvent.ACTION_MOVE -> {
                                    // Zero duration moves the button immediately to follow the
                                    // finger.
                                    view.animate()
                                        .x(event.rawX + x)
                                        .y(event.rawY + y)
                                        .setDuration(0)
                                        .start()
                                }
                            }
                        }
                        // Returning true consumes every touch event, so tap handling happens only
                        // through this listener.
                        true
                    }
                }
            },{ failure ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag(TAG).e(failure)
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.toolbar_menu_horse_list, menu)
        return true
    }

    /**
     * Replaces the contents of horseList in place instead of assigning a new list, so the list
     * object already passed to the adapter holds the new order when notifyDataSetChanged runs.
     */
    private fun updateRecyclerView(data: List<HorseNameEntity>) {

        horseList.clear()
        horseList.addAll(data)
        // Before any query has built the adapter, only the data is updated and nothing is redrawn.
        if (!::horseRegistrationHorseListAdapter.isInitialized || !::recyclerView.isInitialized) {
            return
        }
        runOnUiThread {
            horseRegistrationHorseListAdapter.notifyDataSetChanged()
        }
        // The adapter and RecyclerView are lateinit, so the view is only refreshed once the first
        // query result has set them.
        recyclerView.smoothScrollBy(0, 1, AccelerateDecelerateInterpolator())
    }

    /**
     * Renumbers the given entities' index to their 1-based position and returns the same list.
     * Because sortedBy copies references, this also changes the entities held in horseList; for
     * example, after a name sort "Ace" gets index 1 and "Bella" index 2.
     */
    fun NewRunningNumber(horseList: List<HorseNameEntity>): List<HorseNameEntity> {

        horseList.forEachIndexed { index, horseNameEntity ->
            horseList[index].index = index + 1
        }
        return horseList

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.by_age -> {
                // sortedBy is stable, so horses with equal keys keep their previous relative
                // order; if a key can be null, those entries sort first.
                val sortedByAgeList = horseList.sortedBy { it.year_of_birth }
                updateRecyclerView(NewRunningNumber(sortedByAgeList))

            }
            R.id.by_color -> {
                val sortedByColorList = horseList.sortedBy {it.color  }
                updateRecyclerView(NewRunningNumber(sortedByColorList))

            }
            R.id.by_name -> {
                val sortedByNameList = horseList.sortedBy { it.name }
                updateRecyclerView(NewRunningNumber(sortedByNameList))

            }
            R.id.by_status -> {
                val sortedByStatusList = horseList.sortedBy { it.status }
                updateRecyclerView(NewRunningNumber(sortedByStatusList))
            }

        }

        // The selection is still passed to the superclass, and its result is returned for every
        // item, including the sort items.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Same tag value as the top-level constant.
     */
    companion object {
        private const val TAG = "HorseRegistrationHorseList"
    }
}
