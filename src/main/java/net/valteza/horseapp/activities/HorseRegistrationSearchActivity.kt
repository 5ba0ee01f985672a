/*
 * Lets the user narrow their horses by tag, color, group, status, traditional age name, sire, dam
 * and a name fragment, then opens the result screen with the ids of the matching horses. onCreate
 * binds the dropdowns, starts Amplify DataStore queries that fill the tag, pedigree and horse-call
 * lists kept as fields, and builds each dropdown's options; query results arrive on a DataStore
 * callback thread, so adapters are posted to the UI thread. Tapping the toolbar save button, when
 * a preference flag allows it, re-queries the user's horses and passes them to doSearchHorses,
 * which applies each non-default filter in turn. Every dropdown uses one shared default-choice
 * string to mean "no filter", and the sire and dam filters match on the same label text the option
 * builders produce.
 */
package net.valteza.horseapp.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.amplifyframework.datastore.generated.model.Pedigree
import com.amplifyframework.datastore.generated.model.Tag
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import java.util.Calendar
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.GroupNameEntity
import net.valteza.horseapp.databases.entities.TagNameEntity
import timber.log.Timber

private const val TAG = "HorseRegistrationSearchActivity"
private const val SCREEN_NAME = "Horse Registration Search Activity"

private const val HORSE_IDS = "horseIds"

private const val MINIMUM_STALLION_AGE = 4

private const val LOCALE = "mn"

class HorseRegistrationSearchActivity : AppCompatActivity() {
    /**
     * Read from shared preferences in onCreate, where a missing key counts as false; while false,
     * the save button only logs an analytics event and shows a dialog.
     */
    private var isAllowHorseRegistration = false

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Dropdowns whose text equals the default-choice string apply no filter; horseNameMenu is the
     * only free-text field, and empty text there means no name filter.
     */
    private lateinit var tagMenu: AutoCompleteTextView
    private lateinit var colorMenu: AutoCompleteTextView
    private lateinit var groupMenu: AutoCompleteTextView
    private lateinit var statusMenu: AutoCompleteTextView
    private lateinit var traditionalNameMenu: AutoCompleteTextView
    private lateinit var stallionNameMenu: AutoCompleteTextView
    private lateinit var mareNameMenu: AutoCompleteTextView
    private lateinit var horseNameMenu: AutoCompleteTextView

    /**
     * Filled by getTagList and used only to turn the selected tag name back into a tag id during
     * the search.
     */
    private val tagList = arrayListOf<Tag>()

    private val horseList = arrayListOf<Horse>()

    /**
     * Filled by generateHorseCallOptions in its query order; that order matters, because when
     * several rows match a horse's age, the last matching row sets the traditional name.
     */
    private val horseCallList = arrayListOf<HorseCall>()

    /**
     * Every pedigree row of the current user, filled by getPedigreeList and read by the sire and
     * dam filters.
     */
    private val horsePedigreeList = arrayListOf<Pedigree>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HorseRegistrationSearchActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Horse Registration Search Activity")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_horse_search)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        // Plants the debug tree only when none exists, so re-creating the activity does not log
        // every line twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())

        val globalPrefs =
            getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", Context.MODE_PRIVATE)
        isAllowHorseRegistration = globalPrefs.getBoolean("HORSE_REGISTRATION_IS_ALLOWED", false)

        // prepareView must run first: the status and color builders set adapters synchronously on
        // the lateinit menus, and the query callbacks below use them too.
        prepareView()
        // These three calls only append to the field lists asynchronously; a search started before
        // they finish sees whatever has loaded so far.
        getTagList()
        getPedigreeList()
        getHorseList()
        generateTagOptions()
        generateColorOptions()
        generateGroupOptions()
        generateHorseCallOptions()
        generateStatusOptions()
        generateSireOptions()
        generateDamOptions()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbar_menu_horse_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save_button -> {
                // Blocked users get the dialog and no query; the search never runs.
                if (!isAllowHorseRegistration) {
                    val bundle = Bundle()
                    bundle.putString("userId", HorseAppApplication.userId)
                    firebaseAnalytics.logEvent("horse_registration_access_prohibited", bundle)

                    val dialogBuilder = AlertDialog.Builder(this)
                    dialogBuilder.setTitle(R.string.horse_registration_not_allow_title)
                    dialogBuilder.setMessage(R.string.horse_registration_not_allow_message)
                    dialogBuilder.show()
                    return super.onOptionsItemSelected(item)
                }

                // Fires only when all seven dropdowns still show the default choice and the name
                // field is empty, since such a search would just list every grouped horse.
                if (tagMenu.text.toString() == getString(R.string.horse_registration_new_horse_default_choice) &&
                    colorMenu.text.toString() == getString(R.string.horse_registration_new_horse_default_choice) &&
                    groupMenu.text.toString() == getString(R.string.horse_registration_new_horse_default_choice) &&
                    statusMenu.text.toString() == getString(R.string.horse_registration_new_horse_default_choice) &&
                    traditionalNameMenu.text.toString() == getString(R.string.horse_registration_new_horse_default_choice) &&
                    stallionNameMenu.text.toString() == getString(R.string.horse_registration_new_horse_default_choice) &&
                    mareNameMenu.text.toString() == getString(R.string.horse_registration_new_horse_default_choice) &&
                    horseNameMenu.text.isEmpty()) {
                    Toast.makeText(this, R.string.horse_registration_search_empty_filter, Toast.LENGTH_SHORT).show()
                    return super.onOptionsItemSelected(item)
                }

                // A fresh query on each tap, sorted by year of birth ascending; every later filter
                // keeps list order, so the ids handed on stay earliest-born first.
                Amplify.DataStore.query(Horse::class.java,
                    Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId)).sorted(Horse.YEAR_OF_BIRTH.ascending()),
                    { items ->
                        val horseList = arrayListOf<Horse>()
                        while (items.hasNext()) {
                            horseList.add(items.next())
                        }
                        if (horseList.size == 0) {
                            // The DataStore callback thread has no looper, so the Toast is posted
                            // to the UI thread, like the one in doSearchHorses.
                            runOnUiThread { Toast.makeText(this, R.string.horse_registration_search_empty_horse, Toast.LENGTH_SHORT).show() }
                        } else {
                            doSearchHorses(horseList)
                        }
                    },
                    { failure ->
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.recordException(failure)
                        Timber.tag("HorseRegistrationSearchActivity").e(failure)
                    }
                )
                // Returns at once while the query runs; the result screen is started later from
                // the callback.
                super.onOptionsItemSelected(item)
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Runs on the DataStore callback thread and narrows the list one filter at a time, each step
     * skipped when its menu shows the default choice. Group, color and status compare exact text;
     * name is a case-insensitive substring; tag, traditional name, sire and dam look up other
     * lists.
     */
    private fun doSearchHorses(horseList: ArrayList<Horse>) {
        // Horses with no group are dropped before any filter, so they never appear in a result and
        // the group filter below can read it.group.name.
        var filteredHorses = horseList.filter { it.group != null }

        if (horseNameMenu.text.isNotEmpty()) {
            // Case-insensitive substring match, so typing "ar" keeps a horse named "Mars".
            filteredHorses = filteredHorses.filter { it.name.contains(horseNameMenu.text.toString(), true) }
        }

        if (groupMenu.text.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
            filteredHorses = filteredHorses.filter { it.group.name == groupMenu.text.toString() }
        }

        if (colorMenu.text.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
            filteredHorses = filteredHorses.filter { it.color == colorMenu.text.toString() }
        }

        if (statusMenu.text.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
            filteredHorses = filteredHorses.filter { it.status == statusMenu.text.toString() }
        }

        if (tagMenu.text.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
            // The tag is matched by its display text; if two tags share a name, the first one's id
            // is the one checked.
            val selectedTag = tagList.filter { tagMenu.text.toString() == it.tag }
            // The loop iterates the list that existed when it started; each reassignment builds a
            // new list, so dropping horses does not disturb the iteration.
            for (horse in filteredHorses) {
                if (horse.tagIds != null) {
                    // A horse is kept only when its tagIds list exists and contains the chosen
                    // tag's id.
                    if (!horse.tagIds.contains(selectedTag[0].id)) {
                        filteredHorses = filteredHorses.filter { it.id != horse.id }
                    }
                } else {
                    filteredHorses = filteredHorses.filter { it.id != horse.id }
                }
            }
        }

        if (traditionalNameMenu.text.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
            for (horse in filteredHorses) {
                // Age is the calendar year minus the year of birth, so a horse born in any month
                // of 2021 counts as 3 for all of 2024. A horse whose birth year is unknown has no
                // traditional name, so it is dropped.
                val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                val ageOfHorse = currentYear.minus(horse.yearOfBirth?.toIntOrNull() ?: run {
                    filteredHorses = filteredHorses.filter { it.id != horse.id }
                    continue
                })

                // A horse that matches no horse-call row keeps "NA", so it survives only if the
                // selected text is exactly "NA".
                var horseTraditionalName = "NA"
                // Under 4 only age and gender are matched, so the isStallion flag is ignored for
                // young horses.
                if (ageOfHorse < 4) {
                    for (horseCall in horseCallList) {
                        // ageStart is inclusive and ageEnd exclusive: a row with ageStart 1 and
                        // ageEnd 3 covers ages 1 and 2. There is no break, so a later matching row
                        // overwrites an earlier one.
                        if (horseCall.ageStart <= ageOfHorse && horseCall.ageEnd > ageOfHorse && horseCall.gender == horse.gender) {
                            horseTraditionalName = horseCall.name
                        }
                    }
                } else {
                    for (horseCall in horseCallList) {
                        // From age 4 the isStallion flag must match too, so a 5-year-old male with
                        // isStallion false gets the name of a row marked non-stallion, not a
                        // stallion row.
                        if (horseCall.ageStart <= ageOfHorse && horseCall.ageEnd > ageOfHorse && horseCall.gender == horse.gender &&
                            horseCall.isStallion == horse.isStallion) {
                            horseTraditionalName = horseCall.name
                        }
                    }
                }

                if (traditionalNameMenu.text.toString() != horseTraditionalName) {
                    filteredHorses = filteredHorses.filter { it.id != horse.id }
                }
            }
        }

        if (stallionNameMenu.text.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
            for (horse in filteredHorses) {
                // A horse with no pedigree row cannot have the chosen sire, so it is dropped
                // first.
                val pedigree = horsePedigreeList.filter { horse.id == it.horseId }
                if (pedigree.isEmpty()) {
                    filteredHorses = filteredHorses.filter { horse.id != it.id }
                }
            }

            // A horse is kept only if every pedigree row for it names a sire present in the
            // queried list whose label equals the selection; any other row drops it.
            for (horsePedigree in horsePedigreeList) {
                // horseList here is the parameter, so the sire must be among the user's horses
                // just queried.
                val sire = horseList.filter { horsePedigree.sireHorseId == it.id }
                if (sire.isNotEmpty()) {
                    // Must build exactly the label generateSireOptions shows: a sire with color C,
                    // name N, status S and year 2018 gives "♂ C | N - S - 2018". Any change on one
                    // side alone makes every sire search empty.
                    val stallion = "♂".plus(" ").plus(sire[0].color).plus(" ")
                        .plus("|").plus(" ").plus(sire[0].name).plus(" ").plus("-")
                        .plus(" ").plus(sire[0].status).plus(" ").plus("-").plus(" ")
                        .plus(sire[0].yearOfBirth)
                    if (stallionNameMenu.text.toString() != stallion) {
                        filteredHorses = filteredHorses.filter { horsePedigree.horseId != it.id }
                    }
                } else {
                    filteredHorses = filteredHorses.filter { horsePedigree.horseId != it.id }
                }
            }
        }

        if (mareNameMenu.text.toString() != getString(R.string.horse_registration_new_horse_default_choice)) {
            for (horse in filteredHorses) {
                // Same pre-step as the sire filter: horses with no pedigree row are removed.
                val pedigree = horsePedigreeList.filter { horse.id == it.horseId }
                if (pedigree.isEmpty()) {
                    filteredHorses = filteredHorses.filter { horse.id != it.id }
                }
            }

            for (horsePedigree in horsePedigreeList) {
                // Dam lookup mirrors the sire case, using damHorseId; a missing dam also drops the
                // pedigree's horse.
                val dam = horseList.filter { horsePedigree.damHorseId == it.id }
                if (dam.isNotEmpty()) {
                    // Has to stay identical to the label built in generateDamOptions, or the
                    // comparison below never matches.
                    val mare = "♀".plus(" ").plus(dam[0].color).plus(" ")
                        .plus("|").plus(" ").plus(dam[0].name).plus(" ").plus("-")
                        .plus(" ").plus(dam[0].status).plus(" ").plus("-").plus(" ")
                        .plus(dam[0].yearOfBirth)
                    if (mareNameMenu.text.toString() != mare) {
                        filteredHorses = filteredHorses.filter { horsePedigree.horseId != it.id }
                    }
                } else {
                    filteredHorses = filteredHorses.filter { horsePedigree.horseId != it.id }
                }
            }
        }

        if (filteredHorses.isEmpty()) {
            // Posted to the UI thread because this method runs on the DataStore callback thread.
            runOnUiThread(Runnable {
                Toast.makeText(this, R.string.horse_registration_search_empty_search_result, Toast.LENGTH_LONG).show()
            })
        } else {
            val horseIds = arrayListOf<String>()
            for (horse in filteredHorses) {
                horseIds.add(horse.id)
            }
            val intent = Intent(this@HorseRegistrationSearchActivity, HorseRegistrationSearchResultActivity::class.java)
            // The result screen receives the ids in the filtered, birth-year order.
            intent.putStringArrayListExtra("horseIds", horseIds)
            startActivity(intent)
        }
    }

    /**
     * Binds the eight inputs. TYPE_NULL on the seven dropdowns stops typing, so their text can
     * only come from a list pick or the layout; focusing one hides any open keyboard. The name
     * field keeps normal input.
     */
    private fun prepareView() {
        tagMenu = findViewById(R.id.tag_menu)
        tagMenu.inputType = InputType.TYPE_NULL
        tagMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }

        colorMenu = findViewById(R.id.color_menu)
        colorMenu.inputType = InputType.TYPE_NULL
        colorMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }

        groupMenu = findViewById(R.id.group_menu)
        groupMenu.inputType = InputType.TYPE_NULL
        groupMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }

        statusMenu = findViewById(R.id.status_menu)
        statusMenu.inputType = InputType.TYPE_NULL
        statusMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }

        traditionalNameMenu = findViewById(R.id.traditional_name)
        traditionalNameMenu.inputType = InputType.TYPE_NULL
        traditionalNameMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                closeKeyBoard()
            }
        }

        stallionNameMenu = findViewById(R.id.stallion_name)
        stallionNameMenu.inputType = InputType.TYPE_NULL
        stallionNameMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) closeKeyBoard()
        }

        mareNameMenu = findViewById(R.id.mare_name)
        mareNameMenu.inputType = InputType.TYPE_NULL
        mareNameMenu.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) closeKeyBoard()
        }

        horseNameMenu = findViewById(R.id.horse_name_menu)
    }

    /**
     * Loads the "mn" locale horse-call rows into horseCallList for the age-name filter and offers
     * their names as options. Rows are sorted by gender descending and then ageStart ascending,
     * which fixes the last-match-wins order the search depends on.
     */
    private fun generateHorseCallOptions() {
        val horseCallNames = arrayListOf<String>()
        Amplify.DataStore.query(HorseCall::class.java, Where.matches(HorseCall.LOCALE.eq("mn")).sorted(HorseCall.GENDER.descending()).sorted(HorseCall.AGE_START.ascending()),
            { items ->
                while (items.hasNext()) {
                    val horseCall = items.next()
                    horseCallList.add(horseCall)
                    horseCallNames.add(horseCall.name)
                }
                // The default choice is appended after the names, so it is the last option.
                horseCallNames.add(getString(R.string.horse_registration_new_horse_default_choice))
                val adapterHorseCallMenu =
                    ArrayAdapter(this, R.layout.list_item, horseCallNames.distinct())
                runOnUiThread {
                    traditionalNameMenu.setAdapter(adapterHorseCallMenu)
                }
            },
            { failure ->
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
            }
        )
    }

    /**
     * Lists the user's group names sorted by name, with the default choice last; the search
     * compares group by name, so groups sharing a name are all matched by one pick.
     */
    private fun generateGroupOptions() {
        val groups = arrayListOf<GroupNameEntity>()
        Amplify.DataStore.query(Group::class.java, Where.matches(Group.USER_ID.eq(HorseAppApplication.userId)).sorted(Group.NAME.ascending()),
            { items ->
                while (items.hasNext()) {
                    val group = items.next()
                    groups.add(GroupNameEntity(1, group.userId, group.name, group.description, group.id))
                }

                val optionList = groups.map { it.name }.toMutableList()
                optionList.add(getString(R.string.horse_registration_new_horse_default_choice))
                val optionMenuAdapter = ArrayAdapter(this, R.layout.list_item, optionList)
                runOnUiThread {
                    groupMenu.setAdapter(optionMenuAdapter)
                }
            },
            { failure ->
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
            }
        )
    }

    /**
     * Builds the dam options from female horses of the user that appear as damHorseId in at least
     * one pedigree row. The horse query is nested in the pedigree callback so damIds is complete
     * before it is read.
     */
    private fun generateDamOptions() {
        val damIds = arrayListOf<String>()
        val dams = arrayListOf<Horse>()
        Amplify.DataStore.query(Pedigree::class.java, Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId)),
            { pedigrees ->
                while (pedigrees.hasNext()) {
                    val pedigree = pedigrees.next()
                    // Rows without a dam add nothing, so damIds holds only real ids, possibly
                    // repeated.
                    if (pedigree.damHorseId != null) {
                        damIds.add(pedigree.damHorseId)
                    }
                }
                Amplify.DataStore.query(Horse::class.java, Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.GENDER.eq(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_FEMALE_HORSE))).sorted(Horse.COLOR.ascending()).sorted(Horse.NAME.ascending()).sorted(Horse.STATUS.ascending()).sorted(Horse.YEAR_OF_BIRTH.ascending()),
                    { horses ->
                        while (horses.hasNext()) {
                            val horse = horses.next()
                            // Each horse is added once, because the loop visits each queried horse
                            // once even when damIds repeats its id.
                            if (damIds.contains(horse.id)) {
                                dams.add(horse)
                            }
                        }
                        // Label format shared with the dam filter in doSearchHorses: "♀ color |
                        // name - status - year".
                        val optionList = dams.map { "♀".plus(" ").plus(it.color).plus(" ")
                            .plus("|").plus(" ").plus(it.name).plus(" ").plus("-").plus(" ")
                            .plus(it.status).plus(" ").plus("-").plus(" ").plus(it.yearOfBirth)
                        }.toMutableList()
                        optionList.add(getString(R.string.horse_registration_new_horse_default_choice))
                        // The string sort decides the final order, overriding the query's sorting
                        // and placing the default choice wherever its text sorts.
                        optionList.sort()
                        val optionMenuAdapter = ArrayAdapter(this, R.layout.list_item, optionList)
                        runOnUiThread {
                            mareNameMenu.setAdapter(optionMenuAdapter)
                        }
                    },
                    { failure ->
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.recordException(failure)
                        Timber.tag("HorseRegistrationSearchActivity").e(failure)
                    }
                )
            },
            { failure ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
            }
        )
    }

    /**
     * Builds the sire options from the user's male horses that appear as sireHorseId in some
     * pedigree row. Horses are loaded first into an id list and an id-to-horse map, and the
     * pedigree query runs inside that callback so both are filled before use.
     */
    private fun generateSireOptions() {
        val horseIds = arrayListOf<String>()
        // Local map shadowing the horseList field; it only resolves a sire id to its horse.
        val horseList = mutableMapOf<String, Horse>()
        val sireIds = arrayListOf<String>()
        val sires = arrayListOf<Horse>()
        Amplify.DataStore.query(Horse::class.java, Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.GENDER.eq(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MALE_HORSE))).sorted(Horse.COLOR.ascending()),
            { horses ->
                while (horses.hasNext()) {
                    val horse = horses.next()
                    horseIds.add(horse.id)
                    horseList[horse.id] = horse
                }
                Amplify.DataStore.query(Pedigree::class.java, Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId)),
                    { pedigrees ->
                        while (pedigrees.hasNext()) {
                            val pedigree = pedigrees.next()
                            // sireIds keeps each sire listed once, and horseIds limits sires to
                            // the male horses just loaded; rows whose sire is not among them are
                            // skipped.
                            if (!sireIds.contains(pedigree.sireHorseId) && horseIds.contains(pedigree.sireHorseId)) {
                                sireIds.add(pedigree.sireHorseId)
                                val horse = horseList[pedigree.sireHorseId] ?: continue
                                sires.add(horse)
                            }
                        }
                        // Label format shared with the sire filter in doSearchHorses: "♂ color |
                        // name - status - year".
                        val optionList = sires.map { "♂".plus(" ").plus(it.color).plus(" ")
                            .plus("|").plus(" ").plus(it.name).plus(" ").plus("-").plus(" ")
                            .plus(it.status).plus(" ").plus("-").plus(" ").plus(it.yearOfBirth)
                        }.toMutableList()
                        optionList.add(getString(R.string.horse_registration_new_horse_default_choice))
                        // Sorting by text puts the default choice among the labels in string
                        // order, not at the end.
                        optionList.sort()
                        val optionMenuAdapter = ArrayAdapter(this, R.layout.list_item, optionList)
                        runOnUiThread {
                            stallionNameMenu.setAdapter(optionMenuAdapter)
                        }
                    },
                    { failure ->
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.recordException(failure)
                        Timber.tag("HorseRegistrationSearchActivity").e(failure)
                    }
                )
            },
            { failure ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
            }
        )
    }

    /**
     * Lists the user's tag names, in query order, with the default choice last. It queries the
     * same tags as getTagList but keeps only names; the ids used for filtering come from tagList.
     */
    private fun generateTagOptions() {
        val tags = arrayListOf<TagNameEntity>()
        Amplify.DataStore.query(Tag::class.java, Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId)),
            { items ->
                while (items.hasNext())
                {
                    val tag = items.next()
                    tags.add(TagNameEntity(1, HorseAppApplication.userId, tag.tag, tag.id))
                }
                val optionList = tags.map { it.name }.toMutableList()
                optionList.add(getString(R.string.horse_registration_new_horse_default_choice))
                val optionMenuAdapter = ArrayAdapter(this, R.layout.list_item, optionList)
                runOnUiThread {
                    tagMenu.setAdapter(optionMenuAdapter)
                }
            },
            { failure ->
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
            }
        )
    }

    /**
     * Built synchronously from the configured status map's keys, so it runs on the main thread in
     * onCreate; the status filter compares horse.status to the chosen key text.
     */
    private fun generateStatusOptions() {
        val statusList = HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_STATUS.keys.toMutableList()
        statusList.add(getString(R.string.horse_registration_new_horse_default_choice))
        val adapterStatusMenu = ArrayAdapter(this, R.layout.list_item, statusList)
        statusMenu.setAdapter(adapterStatusMenu)
    }

    /**
     * Same as the status options but from the configured color list; the color filter compares
     * horse.color to the chosen text exactly.
     */
    private fun generateColorOptions() {
        val colorList = HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_COLOR.toMutableList()
        colorList.add(getString(R.string.horse_registration_new_horse_default_choice))
        val adapterColorMenu = ArrayAdapter(this, R.layout.list_item, colorList)
        colorMenu.setAdapter(adapterColorMenu)
    }

    /**
     * Hides the soft keyboard for the focused view's window; with nothing focused it does nothing.
     */
    private fun closeKeyBoard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow( view.windowToken, 0)
        }
    }

    /**
     * Appends the user's pedigree rows to horsePedigreeList without clearing it; it is called
     * once, from onCreate.
     */
    private fun getPedigreeList() {
        Amplify.DataStore.query(Pedigree::class.java, Where.matches(Pedigree.USER_ID.eq(HorseAppApplication.userId)),
            { pedigrees ->
                while (pedigrees.hasNext()) {
                    val pedigree = pedigrees.next()
                    horsePedigreeList.add(pedigree)
                }
            },
            { failure ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
            })
    }

    /**
     * Appends the user's tags to tagList, which the tag filter uses to find the selected tag's id.
     */
    private fun getTagList() {
        Amplify.DataStore.query(Tag::class.java, Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId)),
            { tags ->
                while (tags.hasNext()) {
                    val tag = tags.next()
                    tagList.add(tag)
                }
            },
            { failure ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
            })
    }

    /**
     * Appends the user's horses to the horseList field; the search itself works on the list
     * re-queried at tap time.
     */
    private fun getHorseList() {
        Amplify.DataStore.query(Horse::class.java, Where.matches(Horse.USER_ID.eq(HorseAppApplication.userId)),
            { horses ->
                while (horses.hasNext()) {
                    val horse = horses.next()
                    horseList.add(horse)
                }
            },
            { failure ->
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.recordException(failure)
                Timber.tag("HorseRegistrationSearchActivity").e(failure)
            })
    }
}
