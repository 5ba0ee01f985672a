/*
 * Shows the horses whose ids arrive in the launching intent, each with its sire and dam, in a list
 * sorted by year of birth. onCreate drops duplicate ids and starts one chain of Amplify DataStore
 * queries per id: first the horse itself, limited to the current user, then its pedigree record,
 * then the parent horses that record names. The callbacks share the counters i and j, the two
 * running indexes and the two lists. The callback that finds every lookup finished builds the
 * RecyclerView on the UI thread and hides the progress bar. After that, the toolbar menu re-sorts
 * horseList in place and renumbers its entries.
 */
package net.valteza.horseapp.activities

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.Pedigree
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationSearchAdapter
import net.valteza.horseapp.databases.entities.HorseNameEntity
import net.valteza.horseapp.databases.entities.PedigreeEntity

import timber.log.Timber

/**
 * Intent extra key under which callers pass the horse ids as a String array list.
 */
private const val HORSE_IDS = "horseIds"
private const val SCREEN_NAME = "Horse Registration Search Result Activity"
private const val TAG = "HorseRegistrationSearchResultActivity"

@Suppress("LoggingSimilarMessage")
class HorseRegistrationSearchResultActivity : AppCompatActivity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    // Activity layout
    private lateinit var horseRegistrationSearchAdapter: HorseRegistrationSearchAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    /**
     * Ids from the intent with duplicates removed, first occurrence order kept; stays null when
     * the extra is absent.
     */
    private var horseIds: ArrayList<String>? = null
    /**
     * i counts horses found and j counts pedigree lookups finished. j is compared with
     * totalHorses and i with horseList.size.
     */
    var i = 0
    var j = 0
    /**
     * Number of distinct ids, fixed in onCreate before any query starts; the list is shown only
     * once j reaches it.
     */
    var totalHorses = 0
    /**
     * Entities for the horses found, in the order their queries answer; this same list object is
     * given to the adapter and is later refilled in place by the sort menu.
     */
    private val horseList = ArrayList<HorseNameEntity>()
    /**
     * One entry per horse that has a pedigree record, in the order its parent query answers; a
     * horse without a record adds nothing here.
     */
    private val pedigreeList = ArrayList<PedigreeEntity>()
    private val mContext = this
    /**
     * Running number for each found horse, starting at 1 in arrival order; NewRunningNumber
     * overwrites these numbers after a menu sort.
     */
    var index = 1
    /**
     * Running number for pedigree entries, counted separately from index, so a horse and its
     * pedigree need not get the same number.
     */
    var indexPedigree = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        // Plants the debug tree only when none is planted yet, so recreating the activity does not
        // add a second tree and double every log line.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.javaClass.simpleName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Horse Registration Search Result Activity")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        this.setContentView(R.layout.horse_registration_horse_search_result)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        progressBar = findViewById(R.id.progress_bar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        // Copying through a set drops duplicate ids, so a horse passed twice is listed once. With
        // no ids there is nothing to show, so the screen closes straight away.
        horseIds = intent.getStringArrayListExtra(HORSE_IDS)?.let { ArrayList(LinkedHashSet(it)) }
        if (null == horseIds) {
            onBackPressed()
            return
        }
        totalHorses = horseIds!!.size

        horseIds!!.forEach {
            totalHorses
            getHorseData(it)
            // onCreate runs on the main thread, so this pause blocks it for 15 ms per id; for
            // example, 20 ids hold it for at least 300 ms.
            Thread.sleep(15)
        }
    }

    // query horse info
    fun getHorseData(selectedHorseId: String) {
        // Only a horse with this id that also belongs to HorseAppApplication.userId is found; for
        // any other id i does not move, but the pedigree lookup below still runs and advances j.
        Amplify.DataStore.query(
            Horse::class.java, Where.matches(Horse.ID.eq(selectedHorseId)
                .and(Horse.USER_ID.eq(HorseAppApplication.userId))), { selectedHorseList ->
                if (selectedHorseList.hasNext()) {
                    i++
                    val horse = selectedHorseList.next()
                    // Image fields are parsed only when a string is present, so a missing URI
                    // stays null.
                    val getAllHorseImageURIString = horse.profileImageUri?.let { Uri.parse(it) }
                    val getLeftStampID = horse.leftStampUri?.let { Uri.parse(it) }
                    val getRightStampID = horse.rightStampUri?.let { Uri.parse(it) }
                    val selectedHorseId = horse.id
                    val selectedUserId = horse.userId
                    val selectedHorseName = horse.name
                    val selectedInfo = horse.information
                    val selectedLeftStampImageURIString = getLeftStampID
                    val selectedRightStampImageURIString = getRightStampID
                    val selectedYearOfBirth = horse.yearOfBirth
                    val selectedYearOfDead = horse.yearOfDead
                    val selectedGender = horse.gender
                    val selectedStatus = horse.status
                    val selectedColor = horse.color
                    val selectedBirthDistrict = horse.birthDistrict
                    val selectedBirthProvince = horse.birthProvince
                    val selectedFather = horse.isStallion
                    // Takes the current running number before index is advanced, so the first
                    // horse found gets 1 and the second gets 2.
                    val selectedIndex = index
                    // Copies the tag ids into a new ArrayList; a null tag list stays null.
                    val selectedTags = horse.tagIds?.let { ArrayList(it) }
                    val profileUri = getAllHorseImageURIString
                    val selectedOwner = horse.owner
                    val selectedChipId = horse.chipId
                    val foundHorse =
                        HorseNameEntity(
                            selectedHorseId,
                            selectedUserId,
                            selectedHorseName,
                            selectedInfo,
                            selectedLeftStampImageURIString,
                            selectedRightStampImageURIString,
                            selectedYearOfBirth,
                            selectedYearOfDead,
                            selectedGender,
                            selectedStatus,
                            selectedColor,
                            selectedBirthDistrict,
                            selectedBirthProvince,
                            selectedFather,
                            selectedIndex,
                            selectedTags,
                            profileUri,
                            selectedOwner,
                            selectedChipId
                        )
                    index++
                    this.horseList.add(foundHorse)
                }
                // Runs whether or not the horse was found and is keyed by the requested id, so
                // each id whose pedigree query succeeds adds exactly one to j.
                Amplify.DataStore.query(Pedigree::class.java,
                Where.matches(Pedigree.HORSE_ID.eq(selectedHorseId)), {
                        // Only the first matching pedigree record is read.
                        if (it.hasNext()) {
                            j++
                            var sire = ""
                            var dam = ""

                            val getPedigree = it.next()

                            // Fetches both parents in one query. Which slot a parent fills depends
                            // on isStallion, not on which id matched, and a parent that is not
                            // found leaves its slot as an empty string. For example, a stallion
                            // named Storm of color Bay gives sire "Storm Bay".
                            Amplify.DataStore.query(Horse::class.java,
                                Where.matches(Horse.ID.eq(getPedigree.sireHorseId).or(Horse.ID.eq(getPedigree.damHorseId))),{ ph ->
                                    while (ph.hasNext()) {
                                        val eachPedigreeHorse = ph.next()
                                        if (eachPedigreeHorse.isStallion) {
                                            // getSire
                                            sire = eachPedigreeHorse.name + " " + eachPedigreeHorse.color
                                        } else {
                                            // getDam
                                            dam = eachPedigreeHorse.name + " " + eachPedigreeHorse.color
                                        }
                                    }
                                    val selectedHorseId = getPedigree.horseId
                                    // Keyed by the pedigree's own horseId rather than by its
                                    // position in pedigreeList.
                                    val horsePedigree = PedigreeEntity(selectedHorseId, sire, dam, indexPedigree)
                                    indexPedigree++
                                    this.pedigreeList.add(horsePedigree)
                                    // The list is only built once every id has a finished
                                    // pedigree lookup (j) and horseList holds one entry per found
                                    // horse (i). For example, with 3 ids of which 2 match it
                                    // needs j == 3, i == 2 and horseList.size == 2.
                                    if (horseList.size > 0 && j == totalHorses && horseList.size == i) {
                                        // DataStore callbacks are handled as if they may arrive
                                        // off the main thread, so all view work is posted to it.
                                        runOnUiThread {
                                            //sort from old to new
                                            var sortedList = horseList.sortedWith(
                                                Comparator<HorseNameEntity> { o1, o2 ->
                                                    compareValues(
                                                        o1.year_of_birth,
                                                        o2.year_of_birth
                                                    )
                                                })
                                            // The sorted copy is written back into horseList
                                            // itself, so the adapter receives the same object that
                                            // the menu sorts refill later. compareValues puts
                                            // horses with a null year_of_birth first. The
                                            // arrival-order index values are kept here; only the
                                            // menu sorts renumber them.
                                            horseList.clear()
                                            horseList.addAll(sortedList)
                                            // recyclerView_horse_registration_horse_search_result_activity
                                            recyclerView =
                                                findViewById(R.id.horse_registration_horse_search_result_recyclerview_item)
                                            recyclerView.layoutManager = LinearLayoutManager(mContext)
                                            horseRegistrationSearchAdapter =
                                                HorseRegistrationSearchAdapter(
                                                    mContext,
                                                    horseList, pedigreeList
                                                )
                                            // Setting the adapter fills the list, and it also lets
                                            // updateRecyclerView pass its initialization check.
                                            recyclerView.adapter = horseRegistrationSearchAdapter
                                            // progress bar
                                            progressBar.visibility = View.INVISIBLE
                                        }
                                    }
                                },{ e ->
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                    Timber.tag(HorseRegistrationSearchResultActivity::class.java.simpleName)
                                        .e(e)
                                })
                        } else {
                            // A missing pedigree record still counts as a finished lookup, so ids
                            // without one do not hold back the list; for example, 3 ids with no
                            // pedigrees reach j == 3 here.
                            j++
                            // show the list once every horse and pedigree has been loaded
                            if (horseList.size > 0 && j == totalHorses && horseList.size == i) {
                                // Builds the list the same way as the pedigree branch above; a
                                // change to one copy needs the same change in the other.
                                runOnUiThread {
                                    //sort from old to new
                                    var sortedList = horseList.sortedWith(
                                        Comparator<HorseNameEntity> { o1, o2 ->
                                            compareValues(
                                                o1.year_of_birth,
                                                o2.year_of_birth
                                            )
                                        })
                                    horseList.clear()
                                    horseList.addAll(sortedList)
                                    // recyclerView_horse_registration_horse_search_result_activity
                                    recyclerView =
                                        findViewById(R.id.horse_registration_horse_search_result_recyclerview_item)
                                    recyclerView.layoutManager = LinearLayoutManager(mContext)
                                    horseRegistrationSearchAdapter =
                                        HorseRegistrationSearchAdapter(
                                            mContext,
                                            horseList, pedigreeList
                                        )
                                    recyclerView.adapter = horseRegistrationSearchAdapter
                                    // progress bar
                                    progressBar.visibility = View.INVISIBLE
                                }
                            }
                        }
                    },
                    {
                        // A failed pedigree query is recorded in Crashlytics and logged under the
                        // class's simple name; no counter changes here.
                        FirebaseCrashlytics.getInstance().recordException(it)
                        Timber.tag(HorseRegistrationSearchResultActivity::class.java.simpleName)
                            .e(it)
                    }) }, { e ->
                // error
                FirebaseCrashlytics.getInstance().recordException(e)
                // When the horse query fails, neither the horse nor its pedigree is looked up, and
                // only the error is recorded.
                Timber.tag(HorseRegistrationSearchResultActivity::class.java.simpleName).e(e)
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true makes the sort menu appear in the toolbar.
        menuInflater.inflate(R.menu.toolbar_menu_horse_list, menu)

        return true
    }

    /**
     * Replaces horseList's contents with data and refreshes the adapter. data must be a separate
     * list: if horseList itself were passed, clear() would empty it before addAll copied anything.
     * Until the adapter exists, meaning the list has not been built yet, this does nothing, so a
     * sort cannot start the list early.
     */
    private fun updateRecyclerView(data: List<HorseNameEntity>) {
        if (!::horseRegistrationSearchAdapter.isInitialized) return
        horseList.clear();
        horseList.addAll(data);
        // Menu callbacks arrive on the main thread, so runOnUiThread runs the refresh at once
        // rather than queueing it.
        runOnUiThread {
            horseRegistrationSearchAdapter.notifyDataSetChanged()
        }
        recyclerView.smoothScrollBy(0, 1, AccelerateDecelerateInterpolator())
    }

    // after sorting the recycler view items, update running number.
    // refresh
    fun NewRunningNumber(horseList: List<HorseNameEntity>): List<HorseNameEntity> {
        var index: Int = 0
        for (i in horseList) {
            index +=1
            horseList[index - 1].index = index
        }
        return horseList
    }

    /**
     * With no horses loaded, nothing is sorted and false is returned. Otherwise the chosen key
     * sorts a copy, NewRunningNumber renumbers it and updateRecyclerView refills horseList;
     * compareBy puts null keys first. Every item, including ones not matched below, is then passed
     * to super, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        // empty recyclerview
        if (horseList.size == 0) {
            return false
        } else {
            when (item.itemId) {
                R.id.by_name -> {
                    // sorting by name
                    updateRecyclerView(NewRunningNumber(horseList.sortedWith(compareBy { it.name })))
                }
                R.id.by_age -> {
                    // sorting by age
                    updateRecyclerView(NewRunningNumber(horseList.sortedWith(compareBy { it.year_of_birth })))
                }
                R.id.by_status -> {
                    // sorting by status
                    updateRecyclerView(NewRunningNumber(horseList.sortedWith(compareBy { it.status })))
                }
                R.id.by_color -> {
                    // sorting by color
                    updateRecyclerView(NewRunningNumber(horseList.sortedWith(compareBy { it.color })))
                }
            }
            return super.onOptionsItemSelected(item)
        }
    }
}
