/*
 * Shows a per-user summary of registered horses: totals of groups, horses, stallions and mares, a
 * count of horses under each traditional age name, a tag list, a group list and a storage
 * overview. onCreate sets the layout, and populateView then starts independent Amplify DataStore
 * queries, each filtered by HorseAppApplication.userId. Every result callback counts or collects
 * rows and hands the view update to runOnUiThread. calculateTraditionalName fills horseList and
 * the traditionalName map; doCountTraditionalName turns the map into the age-name cells, and
 * doCountMediaSize reads horseList for its horse count. The tag and media queries start one second
 * after the others, posted to the main looper.
 */
package net.valteza.horseapp.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amplifyframework.core.Amplify
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.generated.model.Group
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.amplifyframework.datastore.generated.model.HorseMedia
import com.amplifyframework.datastore.generated.model.Tag
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import java.util.Calendar

import kotlin.math.roundToInt

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.HorseRegistrationSummaryGroupAdapter
import net.valteza.horseapp.adapters.HorseRegistrationSummaryTagAdapter

import timber.log.Timber

private const val TAG = "HorseRegistrationSummary"

private const val SCREEN_NAME = "Horse Registration Summary Activity"

/**
 * Nearly all fields are view handles bound once in populateView; the query callbacks write into
 * them, so they must be bound before any query starts.
 */
class HorseRegistrationSummaryActivity : AppCompatActivity() {

    /**
     * Built inside the populateGroup query callback and attached to the list only on the UI
     * thread.
     */
    private lateinit var horseRegistrationSummaryGroupAdapter: HorseRegistrationSummaryGroupAdapter
    /**
     * Maps a horse id to the age name from populateHorseCallLocal. calculateTraditionalName
     * replaces it with a fresh map on each call, and doCountTraditionalName is its only reader;
     * one entry exists per horse id.
     */
    private var traditionalName: MutableMap<String, String> = mutableMapOf()
    private lateinit var totalGroups: TextView
    private lateinit var totalHorses: TextView
    private lateinit var totalHorsesAll: TextView
    private lateinit var totalStallions: TextView
    private lateinit var totalMares: TextView
    private lateinit var overview: TextView
    /**
     * Male, female and maleStallion cells for each age bucket, filled by doCountTraditionalName.
     * Stallion cells start at bucket 4 because populateHorseCallLocal uses the stallion flag only
     * from age 4.
     */
    private lateinit var male0: TextView
    private lateinit var female0: TextView
    private lateinit var male1: TextView
    private lateinit var female1: TextView
    private lateinit var male2: TextView
    private lateinit var female2: TextView
    private lateinit var male3: TextView
    private lateinit var female3: TextView
    private lateinit var male4: TextView
    private lateinit var female4: TextView
    private lateinit var maleStallion4: TextView
    private lateinit var male5: TextView
    private lateinit var female5: TextView
    private lateinit var maleStallion5: TextView
    private lateinit var male6: TextView
    private lateinit var female6: TextView
    private lateinit var maleStallion6: TextView
    private lateinit var male15: TextView
    private lateinit var female15: TextView
    private lateinit var maleStallion15: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var horseRegistrationSummaryTagAdapter: HorseRegistrationSummaryTagAdapter
    /**
     * Horses matching the user and the summary status filter, refilled by
     * calculateTraditionalName; doCountMediaSize shows its size.
     */
    private val horseList = arrayListOf<Horse>()
    private val horseCall = arrayListOf<HorseCall>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs a screen-view event carrying the screen class and name before the layout is set.
        firebaseAnalytics = Firebase.analytics

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "HorseRegistrationSummary")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Horse Registration Summary Activity")

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // The layout must be set before populateView, which looks up every view with findViewById.
        setContentView(R.layout.horse_registration_summary)
        setSupportActionBar(findViewById(R.id.toolbar))
        populateView()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)
    }

    private fun populateView() {
        // All handles are bound first because every query callback below writes into them.
        totalGroups = findViewById(R.id.total_groups)
        totalHorses = findViewById(R.id.total_horses)
        totalHorsesAll = findViewById(R.id.total_horses_all)
        totalStallions = findViewById(R.id.total_stallions)
        totalMares = findViewById(R.id.total_mares)
        overview = findViewById(R.id.overview)
        male0 = findViewById(R.id.male_0)
        female0 = findViewById(R.id.female_0)
        male1 = findViewById(R.id.male_1)
        female1 = findViewById(R.id.female_1)
        male2 = findViewById(R.id.male_2)
        female2 = findViewById(R.id.female_2)
        male3 = findViewById(R.id.male_3)
        female3 = findViewById(R.id.female_3)
        male4 = findViewById(R.id.male_4)
        maleStallion4 = findViewById(R.id.male_4_stallion)
        female4 = findViewById(R.id.female_4)
        male5 = findViewById(R.id.male_5)
        maleStallion5 = findViewById(R.id.male_5_stallion)
        female5 = findViewById(R.id.female_5)
        male6 = findViewById(R.id.male_6)
        maleStallion6 = findViewById(R.id.male_6_stallion)
        female6 = findViewById(R.id.female_6)
        male15 = findViewById(R.id.male_15)
        maleStallion15 = findViewById(R.id.male_15_stallion)
        female15 = findViewById(R.id.female_15)
        progressBar = findViewById(R.id.progressBar)

        // Six queries start here with no waiting between them. Each completes on its own, so the
        // cells fill in whatever order the results arrive, and none of these calls waits for
        // another's result.
        calculateTraditionalName()
        doCountGroup()
        doCountHorse()
        doCountStallion()
        doCountMare()
        populateGroup()

        // The tag and media queries run one second later on the main looper. doCountMediaSize
        // reads horseList when its own result arrives, so its horse count is whatever
        // calculateTraditionalName's callback has added by that moment.
        Handler(Looper.getMainLooper()).postDelayed({
            populateTag()
            doCountMediaSize()
        }, 1000)
    }

    /**
     * Loads the user's tags sorted ascending by their TAG field and shows them in the tag list; an
     * empty result still installs an adapter with an empty list.
     */
    private fun populateTag() {
        val tags = ArrayList<Tag>()

        Amplify.DataStore.query(
            Tag::class.java,
            Where.matches(Tag.USER_ID.eq(HorseAppApplication.userId)).sorted(Tag.TAG.ascending()),
            {
                while (it.hasNext()) {
                    tags.add(it.next())
                }

                val recyclerView: RecyclerView =
                    findViewById(R.id.horse_registration_tag_summary_recyclerview)
                // The layout manager and adapter are set inside runOnUiThread because views may
                // only be changed on the main thread, and the callback is not assumed to run
                // there.
                runOnUiThread {
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    horseRegistrationSummaryTagAdapter =
                        HorseRegistrationSummaryTagAdapter(this, tags)
                    recyclerView.adapter = horseRegistrationSummaryTagAdapter
                }
            },
            {
                // On failure the list stays without an adapter; the error only goes to the log and
                // Crashlytics.
                Timber.tag("HorseRegistrationSummary").e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            }
        )
    }

    /**
     * Follows the same pattern as populateTag, but for groups sorted by NAME. Here the adapter is
     * built on the callback thread and only attaching it is posted to the UI thread.
     */
    private fun populateGroup() {
        val group = ArrayList<Group>()
        Amplify.DataStore.query(
            Group::class.java,
            Where.matches(Group.USER_ID.eq(HorseAppApplication.userId)).sorted(Group.NAME.ascending()),
            {
                while (it.hasNext()) {
                    group.add(it.next())
                }
                horseRegistrationSummaryGroupAdapter =
                    HorseRegistrationSummaryGroupAdapter(this, group)

                runOnUiThread {
                    val recyclerView: RecyclerView =
                        findViewById(R.id.horse_registration_group_summary_recyclerview)
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    recyclerView.adapter = horseRegistrationSummaryGroupAdapter
                }
            },
            {
                Timber.tag("HorseRegistrationSummary").e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            }
        )
    }

    /**
     * Sums sizeInBytes over all of the user's media. It then writes one overview line holding the
     * rounded megabytes, the storage limit, the horse count and the horse limit.
     */
    private fun doCountMediaSize() {
        var size = 0F
        val sharedPref =
            getSharedPreferences("HORSE_REGISTRATION_SHARE_PREFERENCE", AppCompatActivity.MODE_PRIVATE)
        // Both limits come from private shared preferences and fall back to the HorseAppConfig
        // maximums when no value was stored.
        val storageLimit = sharedPref?.getInt("HORSE_REGISTRATION_STORAGE_LIMIT", HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MAXIMUM_STORAGE_MB)
        val horseLimit = sharedPref?.getInt("HORSE_REGISTRATION_HORSE_LIMIT", HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_MAXIMUM_HORSES)
        Amplify.DataStore.query(
            HorseMedia::class.java,
            Where.matches(HorseMedia.USER_ID.eq(HorseAppApplication.userId)),
            {
                while (it.hasNext()) {
                    // Accumulates as Float. For example, 2,600,000 bytes divided by 1,000,000
                    // gives 2.6, and roundToInt makes it 3; with no media the size stays 0.
                    size += it.next().sizeInBytes.toFloat()
                }
                // Media size is shown in megabytes
                val overviewText = String.format(getString(R.string.horse_registration_overview), (size / 1000000).roundToInt(), storageLimit, horseList.size, horseLimit)
                // The text is formatted on the callback thread, and only the assignment is posted
                // to the UI thread.
                runOnUiThread { overview.text = overviewText }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSummary").e(it)
            }
        )
    }

    private
    /**
     * Counts horses per age name. For each cell it gathers the traditionalName entries whose value
     * equals one configured name and shows how many there are. Because the keys are horse ids,
     * each horse is counted at most once per bucket. Example: with entries a→X, b→X and c→Z, where
     * X equals the MALE_0_1 constant, male0 shows 2; a bucket with no match shows 0.
     */
    fun doCountTraditionalName() {
        val male0 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_0_1) {
                male0[it.key] = it.value
            }
        }
        // The this. prefix is needed because the local map shadows the field of the same name.
        this.male0.text = male0.size.toString()

        val female0 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_0_1) {
                female0[it.key] = it.value
            }
        }
        this.female0.text = female0.size.toString()

        val male1 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_1_2) {
                male1[it.key] = it.value
            }
        }
        this.male1.text = male1.size.toString()

        val female1 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_1_2) {
                female1[it.key] = it.value
            }
        }
        this.female1.text = female1.size.toString()

        val male2 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_2_3) {
                male2[it.key] = it.value
            }
        }
        this.male2.text = male2.size.toString()

        val female2 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_2_3) {
                female2[it.key] = it.value
            }
        }
        this.female2.text = female2.size.toString()

        val male3 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_3_4) {
                male3[it.key] = it.value
            }
        }
        this.male3.text = male3.size.toString()
        val female3 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_3_4) {
                female3[it.key] = it.value
            }
        }
        this.female3.text = female3.size.toString()

        val male4 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_4_5) {
                male4[it.key] = it.value
            }
        }
        this.male4.text = male4.size.toString()

        val maleStallion4 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_4_5) {
                maleStallion4[it.key] = it.value
            }
        }
        this.maleStallion4.text = maleStallion4.size.toString()

        val female4 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_4_5) {
                female4[it.key] = it.value
            }
        }
        this.female4.text = female4.size.toString()

        val male5 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_5_6) {
                male5[it.key] = it.value
            }
        }
        this.male5.text = male5.size.toString()

        val maleStallion5 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_5_6) {
                maleStallion5[it.key] = it.value
            }
        }
        this.maleStallion5.text = maleStallion5.size.toString()

        val female5 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_5_6) {
                female5[it.key] = it.value
            }
        }
        this.female5.text = female5.size.toString()

        val male6 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_6_14) {
                male6[it.key] = it.value
            }
        }
        this.male6.text = male6.size.toString()

        val maleStallion6 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_6_14) {
                maleStallion6[it.key] = it.value
            }
        }
        this.maleStallion6.text = maleStallion6.size.toString()

        val female6 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_6_14) {
                female6[it.key] = it.value
            }
        }
        this.female6.text = female6.size.toString()

        val male15 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_14) {
                male15[it.key] = it.value
            }
        }
        this.male15.text = male15.size.toString()

        val maleStallion15 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_MALE_STALLION_14) {
                maleStallion15[it.key] = it.value
            }
        }
        this.maleStallion15.text = maleStallion15.size.toString()

        val female15 = mutableMapOf<String, String>()
        traditionalName.forEach {
            if (it.value == HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_TRADITIONAL_NAME_FEMALE_14) {
                female15[it.key] = it.value
            }
        }
        this.female15.text = female15.size.toString()

        // The progress bar is hidden only here, after the age-name cells are filled, not when the
        // other counts arrive.
        progressBar.visibility = View.GONE
    }

    /**
     * Resets horseList and traditionalName before querying, so a second call starts from empty.
     * The callback adds each matching horse to both and fills the cells only after the whole
     * result has been read.
     */
    private fun calculateTraditionalName() {
        horseList.clear()
        traditionalName = mutableMapOf()
        Amplify.DataStore.query(
            Horse::class.java,
            Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.STATUS.eq(
                        HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_SUMMARY_STATUS_FILTER
                    ))
            ),
            { it ->
                while (it.hasNext()) {
                    val horse = it.next()
                    horseList.add(horse)
                    // Names are computed against the current year at the moment the result is
                    // read.
                    traditionalName[horse.id] = populateHorseCallLocal(horse)
                }

                // The cells are views, so they are filled on the UI thread.
                runOnUiThread { doCountTraditionalName() }
            },
            {
                Timber.tag("HorseRegistrationSummary").e(it)
                FirebaseCrashlytics.getInstance().recordException(it)
            }
        )

    }
    // Traditional age name of a horse, by its age in years, gender and stallion flag
    private fun populateHorseCallLocal(horse: Horse): String {
        // Age is the current calendar year minus the birth year, not full years lived. With
        // current year Y, a horse born in Y-3 is 3 whatever its birth month. A birth year after Y
        // gives a negative age, which falls into the else branch; an unknown one gives no name.
        val age =
            Calendar.getInstance().get(Calendar.YEAR) - (horse.yearOfBirth?.toIntOrNull() ?: return "")
        // Gender is compared to one fixed literal, so any other value, including null, takes the
        // second name in each pair.
        val gender = horse.gender
        val isStallion = horse.isStallion

        val horseCallName: String

        // Ages 0 to 3 ignore isStallion and choose by gender only; from age 4 on, the stallion
        // flag wins over gender. Example: age 5 with isStallion true gives the stallion name for
        // either gender. An age of 9 and a negative age both take the else branch.
        when (age) {
            0 -> {
                horseCallName = if (gender == "Эр") "Эр Унага" else "Охин Унага"
            }
            1 -> {
                horseCallName = if (gender == "Эр") "Эр Даага" else "Охин Даага"
            }
            2 -> {
                horseCallName = if (gender == "Эр") "Шүдлэн Үрээ" else "Шүдлэн Байдас"
            }
            3 -> {
                horseCallName = if (gender == "Эр") "Хязаалан Үрээ" else "Хязаалан Байдас"
            }
            4 -> {
                horseCallName = if (isStallion) "Соёолон Азарга" else {
                    if (gender == "Эр") "Соёолон Морь" else "Соёолон Гүү"
                }
            }
            5 -> {
                horseCallName = if (isStallion) "Хавчиг Азарга" else {
                    if (gender == "Эр") "Хавчиг Морь" else "Хавчиг Гүү"
                }
            }
            6 -> {
                horseCallName = if (isStallion) "Бүдүүн Азарга" else {
                    if (gender == "Эр") "Бүдүүн Морь" else "Бүдүүн Гүү"
                }
            }
            else -> {
                horseCallName = if (isStallion) "Хөгшин Азарга" else {
                    if (gender == "Эр") "Хөгшин Морь" else "Хөгшин Гүү"
                }
            }
        }

        return horseCallName
    }

    /**
     * The query already narrows the rows to the configured female gender and the summary status.
     * The callback adds the age test, using the same calendar-year subtraction as
     * populateHorseCallLocal.
     */
    private fun doCountMare() {
        Amplify.DataStore.query(
                Horse::class.java,
                Where.matches(
                    Horse.USER_ID.eq(HorseAppApplication.userId)
                        .and(Horse.GENDER.eq(HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_FEMALE_HORSE))
                        .and(Horse.STATUS.eq(
                            HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_SUMMARY_STATUS_FILTER
                        ))
                ),
                {
                    // Only females aged four or older count as mares
                    var horseAge4Count = 0

                    while (it.hasNext()) {
                        // A missing or non-numeric birth year skips that horse through continue
                        // instead of counting it. Example in year Y: births in Y-4 and Y-2 plus
                        // one blank give 1.
                        val age = Calendar.getInstance().get(Calendar.YEAR) - (it.next().yearOfBirth?.toIntOrNull() ?: continue)

                        if (age >= 4) {
                            horseAge4Count++
                        }
                    }
                    runOnUiThread { totalMares.text = horseAge4Count.toString() }
                },
                {
                    FirebaseCrashlytics.getInstance().recordException(it)
                    Timber.tag("HorseRegistrationSummary").e(it)
                }
            )
    }

    /**
     * Counts stallions of any age under the summary status, unlike doCountMare, which applies an
     * age limit. The rows are only advanced, never read.
     */
    private fun doCountStallion() {
        Amplify.DataStore.query(
            Horse::class.java,
            Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.IS_STALLION.eq(true)).and(Horse.STATUS.eq(
                        HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_SUMMARY_STATUS_FILTER
                    ))
            ),
            {
                var stallionCount = 0
                while (it.hasNext()) {
                    it.next()
                    stallionCount++
                }
                runOnUiThread { totalStallions.text = stallionCount.toString() }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSummary").e(it)
            }
        )
    }

    /**
     * Runs two independent queries. The first counts horses under the summary status filter into
     * totalHorses; the second counts every horse of the user, regardless of status, into
     * totalHorsesAll. Either may finish first.
     */
    private fun doCountHorse() {
        Amplify.DataStore.query(
            Horse::class.java,
            Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId).and(Horse.STATUS.eq(
                        HorseAppConfig.AppConfiguration.HORSE_REGISTRATION_SUMMARY_STATUS_FILTER
                    ))
            ),
            {
                var horseCount = 0
                while (it.hasNext()) {
                    it.next()
                    horseCount++
                }
                runOnUiThread { totalHorses.text = horseCount.toString() }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSummary").e(it)
            }
        )

        Amplify.DataStore.query(
            Horse::class.java,
            Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId)
            ),
            {
                var horseAllCount = 0
                while (it.hasNext()) {
                    it.next()
                    horseAllCount++
                }
                runOnUiThread { totalHorsesAll.text = horseAllCount.toString() }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSummary").e(it)
            }
        )
    }

    /**
     * Counts all of the user's groups with no status filter. This query is separate from the one
     * in populateGroup, so the total and the list are read independently.
     */
    private fun doCountGroup() {
        Amplify.DataStore.query(
            Group::class.java,
            Where.matches(Group.USER_ID.eq(HorseAppApplication.userId)),
            {
                var groupCount = 0
                while (it.hasNext()) {
                    it.next()
                    groupCount++
                }
                runOnUiThread { totalGroups.text = groupCount.toString() }
            },
            {
                FirebaseCrashlytics.getInstance().recordException(it)
                Timber.tag("HorseRegistrationSummary").e(it)
            }
        )
    }

}
