/*
 * Shows the details of one horse picked from a registration search. onCreate logs a screen view,
 * sets up the toolbar and reads the horse id extra, and only when that id is present it calls
 * populateView. populateView queries DataStore for the horse that matches both that id and the
 * current user id, then fills the views on the UI thread, builds the age label through
 * populateHorseCallLocal and has showStampName turn each stamp URI into a stored display name.
 * populateHorseCall builds the same label from HorseCall records instead. The companion's
 * handleSearchResult fills a caller's views from a result iterator and ends with the same stamp
 * lookup.
 */
package net.valteza.horseapp.activities

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.Consumer
import com.amplifyframework.core.model.query.Where
import com.amplifyframework.datastore.DataStoreException
import com.amplifyframework.datastore.generated.model.Horse
import com.amplifyframework.datastore.generated.model.HorseCall
import com.amplifyframework.datastore.generated.model.StampImage
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import java.io.FileNotFoundException
import java.util.Calendar
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import timber.log.Timber
import timber.log.Timber.DebugTree

/**
 * Intent extra key for the horse id; when the extra is absent, no query runs and the layout keeps
 * its defaults.
 */
private const val HORSE_ID = "horseId"
private const val SCREEN_NAME = "Horse Registration Search Result Details Activity"
/**
 * From this age upward, populateHorseCall also filters HorseCall records on the stallion flag. A
 * horse aged 3 is matched on age and gender only, and a horse aged 4 is matched on age, gender and
 * isStallion.
 */
private const val MINIMUM_STALLION_AGE = 4
private const val TAG = "HorseRegistrationSearchResultDetailsActivity"

@Suppress("LoggingSimilarMessage")
class HorseRegistrationSearchResultDetailsActivity : AppCompatActivity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Read once in onCreate and null when the extra is missing.
     */
    private var horseId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //  Logging
        if (Timber.treeCount == 0) Timber.plant(DebugTree())
        // Logs a screen_view event whose screen class is TAG and whose screen name is SCREEN_NAME.
        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // The layout must be set before setSupportActionBar and findViewById, because both look up
        // views inside it.
        setContentView(R.layout.horse_registration_horse_details_fragment)
        //  Use the toolbar as the action bar
        setSupportActionBar(findViewById(R.id.toolbar))

        // Show the Up button in the ActionBar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)/* Disable the Home button */
        supportActionBar?.setHomeButtonEnabled(false)

        // A missing extra leaves horseId null, so populateView is skipped below.
        horseId = intent.getStringExtra(HORSE_ID)

        horseId?.let {
            populateView(it)
        }
    }

    /**
     * Builds the age label without a query. The age is the current calendar year minus
     * yearOfBirth. The method returns without touching textView when yearOfBirth is null or is not
     * an integer. For example, a horse born five calendar years ago gets age 5 and takes the case
     * 5 branch.
     */
    private fun populateHorseCallLocal(horse: Horse, textView: TextView) {
        val now = Calendar.getInstance()

        //  Figure out age
        val age = now.get(Calendar.YEAR) - (horse.yearOfBirth?.toIntOrNull() ?: return)
        // Compared against one fixed escaped string below; any other value, including null, takes
        // the second label of each pair.
        val gender: String? = horse.gender
        val isStallion = horse.isStallion

        //  calculate the age value
        val ageValue = when (age) {
            // Ages 0 to 3 choose between two labels by gender alone, and the stallion flag is
            // ignored.
            0 -> if (gender == "\u042d\u0440") {
                "\u042d\u0440 \u0423\u043d\u0430\u0433\u0430"
            } else {
                "\u041e\u0445\u0438\u043d \u0423\u043d\u0430\u0433\u0430"
            }
            1 -> if (gender == "\u042d\u0440") {
                "\u042d\u0440 \u0414\u0430\u0430\u0433\u0430"
            } else {
                "\u041e\u0445\u0438\u043d \u0414\u0430\u0430\u0433\u0430"
            }
            2 -> if (gender == "\u042d\u0440") {
                "\u0428\u04af\u0434\u043b\u044d\u043d \u04ae\u0440\u044d\u044d"
            } else {
                "\u0428\u04af\u0434\u043b\u044d\u043d \u0411\u0430\u0439\u0434\u0430\u0441"
            }
            3 -> if (gender == "\u042d\u0440") {
                "\u0425\u044f\u0437\u0430\u0430\u043b\u0430\u043d \u04ae\u0440\u044d\u044d"
            } else {
                "\u0425\u044f\u0437\u0430\u0430\u043b\u0430\u043d \u0411\u0430\u0439\u0434\u0430\u0441"
            }
            // From age 4 the stallion flag is checked first and gender only decides among
            // non-stallions.
            4 -> if (isStallion) {
                "\u0421\u043e\u0451\u043e\u043b\u043e\u043d \u0410\u0437\u0430\u0440\u0433\u0430"
            } else {
                if (gender == "\u042d\u0440") {
                    "\u0421\u043e\u0451\u043e\u043b\u043e\u043d \u041c\u043e\u0440\u044c"
                } else {
                    "\u0421\u043e\u0451\u043e\u043b\u043e\u043d \u0413\u04af\u04af"
                }
            }
            5 -> if (isStallion) {
                "\u0425\u0430\u0432\u0447\u0438\u0433 \u0410\u0437\u0430\u0440\u0433\u0430"
            } else {
                if (gender == "\u042d\u0440") {
                    "\u0425\u0430\u0432\u0447\u0438\u0433 \u041c\u043e\u0440\u044c"
                } else {
                    "\u0425\u0430\u0432\u0447\u0438\u0433 \u0413\u04af\u04af"
                }
            }
            6 -> if (isStallion) {
                "\u0411\u04af\u0434\u04af\u04af\u043d \u0410\u0437\u0430\u0440\u0433\u0430"
            } else {
                if (gender == "\u042d\u0440") {
                    "\u0411\u04af\u0434\u04af\u04af\u043d \u041c\u043e\u0440\u044c"
                } else {
                    "\u0411\u04af\u0434\u04af\u04af\u043d \u0413\u04af\u04af"
                }
            }
            else ->
                if (isStallion) {
                    "\u0425\u04e9\u0433\u0448\u0438\u043d \u0410\u0437\u0430\u0440\u0433\u0430"
                } else {
                    if (gender == "\u042d\u0440") {
                        "\u0425\u04e9\u0433\u0448\u0438\u043d \u041c\u043e\u0440\u044c"
                    } else {
                        "\u0425\u04e9\u0433\u0448\u0438\u043d \u0413\u04af\u04af"
                    }
                }
        }

        // Shows the label followed by the numeric age in parentheses. For example, age 7 takes the
        // else branch and shows that label then "(7)".
        textView.text = "$ageValue ($age)"
    }

    /**
     * Looks up the age label from HorseCall records whose AGE_START is at most the age and whose
     * AGE_END is above it, with the same gender. A horse aged 5 matches a record with range 4 to
     * 6, but not one with range 5 to 5. It returns early, like the local version, when yearOfBirth
     * does not parse.
     */
    private fun populateHorseCall(horse: Horse, textView: TextView) {
        val now = Calendar.getInstance()

        //  Figure out age
        val age = now.get(Calendar.YEAR) - (horse.yearOfBirth?.toIntOrNull() ?: return)

        //  Below stallion age the stallion flag is not part of the query
        if (age < MINIMUM_STALLION_AGE) {
            // Below MINIMUM_STALLION_AGE, every matching record is posted to the UI thread in
            // turn, so the last match is the text left showing.
            Amplify.DataStore.query(
                HorseCall::class.java,
                Where.matches(
                    HorseCall.AGE_START.le(age).and(HorseCall.AGE_END.gt(age))
                        .and(HorseCall.GENDER.eq(horse.gender))
                ),
                { matches: Iterator<HorseCall?> ->
                    while (matches.hasNext()) {
                        // A null record or name is written through the string template as-is.
                        val name = matches.next()?.name

                        // The view update is posted to the UI thread because the DataStore
                        // callback runs off it.
                        ThreadUtils.runOnUiThread {
                            textView.text = "$name ($age)"
                        }
                    }
                },
                { failure: DataStoreException? ->
                    FirebaseCrashlytics.getInstance().recordException(failure!!)
                    // On failure the exception goes to Crashlytics and the log, and textView keeps
                    // its previous text.
                    Timber.tag(TAG).e(failure)
                }
            )
        } else {
            // At MINIMUM_STALLION_AGE and above, isStallion is added to the filter and only the
            // first match is read.
            Amplify.DataStore.query(
                HorseCall::class.java,
                Where.matches(
                    HorseCall.AGE_START.le(age).and(HorseCall.AGE_END.gt(age))
                        .and(HorseCall.GENDER.eq(horse.gender))
                        .and(HorseCall.IS_STALLION.eq(horse.isStallion))
                ),
                { matches: Iterator<HorseCall?> ->
                    val name = matches.next()?.name

                    ThreadUtils.runOnUiThread {
                        textView.text = "$name ($age)"
                    }
                },
                { failure: DataStoreException? ->
                    FirebaseCrashlytics.getInstance().recordException(failure!!)
                    Timber.tag(TAG).e(failure)
                }
            )
        }
    }

    /**
     * Resolves all views up front so that the DataStore callbacks only capture references and do
     * no lookups.
     */
    private fun populateView(horseId: String) {
        val horseName = findViewById<TextView>(R.id.horse_name)
        val horseColor = findViewById<TextView>(R.id.horse_color)
        val group = findViewById<TextView>(R.id.group)
        val status = findViewById<TextView>(R.id.status)
        val yearOfBirth = findViewById<TextView>(R.id.year_of_birth)
        val yearOfDead = findViewById<TextView>(R.id.year_of_dead)
        val district = findViewById<TextView>(R.id.district)
        val province = findViewById<TextView>(R.id.province)
        val leftStamp = findViewById<TextView>(R.id.left_stamp)
        val rightStamp = findViewById<TextView>(R.id.right_stamp)
        val info = findViewById<TextView>(R.id.information)
        val ageAndGender = findViewById<TextView>(R.id.age_and_gender)
        val horseImageView = findViewById<ImageView>(R.id.horse_image)
        val scrollView = findViewById<ScrollView>(R.id.scroll_view)

        //  Clear the scroll view's margins
        val layoutParams = scrollView.layoutParams as RelativeLayout.LayoutParams
        // The cast requires the scroll view's parent in this layout to be a RelativeLayout.
        layoutParams.setMargins(0, 0, 0, 0)

        // Filtering on the current user id as well as the horse id means that an id belonging to
        // another user matches nothing.
        Amplify.DataStore.query(
            Horse::class.java,
            Where.matches(
                Horse.USER_ID.eq(HorseAppApplication.userId)
                    .and(Horse.ID.eq(horseId))
            ),
            Consumer { matches ->
                val horse = matches.next()
                // DataStore answers off the main thread; the views are filled on the UI thread.
                runOnUiThread {
                    horseName.text = horse.name
                    horseColor.text = horse.color
                    group.text = horse.group.name
                    status.text = horse.status
                    yearOfBirth.text = horse.yearOfBirth
                    yearOfDead.text = horse.yearOfDead
                    district.text = horse.birthDistrict
                    province.text = horse.birthProvince
                    info.text = horse.information
                    supportActionBar?.title = horse.name

                    // The age label here comes from populateHorseCallLocal, not from a HorseCall
                    // query.
                    populateHorseCallLocal(horse, ageAndGender)
                    try {
                        // An image that cannot be opened is logged and reported, and the rest of the
                        // screen still fills. A horse without a profile image keeps the placeholder.
                        horse.profileImageUri?.let { horseImageView.setImageURI(Uri.parse(it)) }
                    } catch (e: FileNotFoundException) {
                        Timber.Forest.tag(TAG).e(e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }

                // The stamp lookups run outside the runOnUiThread block. Each one starts its own
                // query and posts its own result, so their order relative to the main fill is not
                // fixed.
                showStampName(this, horse.leftStampUri, leftStamp)
                showStampName(this, horse.rightStampUri, rightStamp)
            },
            Consumer { failure ->
                FirebaseCrashlytics.getInstance().recordException(failure!!)
                // On failure the exception is only recorded and logged; the views keep their
                // layout defaults.
                Timber.tag(TAG).e(failure)
            }
        )
    }

    companion object {
        /**
         * Shows the first horse of a DataStore result in the given views of this screen (called by
         * HorseRegistrationSearchResultConsumer); the back image closes the screen.
         */
        @JvmStatic
        fun handleSearchResult(
            name: TextView, chipId: TextView, color: TextView, status: TextView, information: TextView,
            leftStamp: TextView, leftStampName: TextView, rightStamp: TextView, rightStampName: TextView,
            activity: HorseRegistrationSearchResultDetailsActivity, yearOfBirth: TextView, goBack: ImageView,
            group: TextView, owner: TextView, matches: Iterator<*>
        ) {
            // Returns without changing anything when the iterator is empty or its first element is
            // not a Horse.
            val horse = matches.takeIf { it.hasNext() }?.next() as? Horse ?: return
            activity.runOnUiThread {
                name.text = horse.name
                chipId.text = horse.chipId
                color.text = horse.color
                status.text = horse.status
                information.text = horse.information
                leftStamp.text = horse.leftStampUri
                rightStamp.text = horse.rightStampUri
                yearOfBirth.text = horse.yearOfBirth
                group.text = horse.group?.name
                owner.text = horse.owner
                // The back handler is bound only once a horse has been found.
                goBack.setOnClickListener { activity.finish() }
            }
            showStampName(activity, horse.leftStampUri, leftStampName)
            showStampName(activity, horse.rightStampUri, rightStampName)
        }

        /** Shows the display name of the current user's stamp image stored under uri. */
        private fun showStampName(activity: HorseRegistrationSearchResultDetailsActivity, uri: String?, view: TextView) {
            // Only the first matching stamp's display name is shown. When no stamp matches, the
            // view keeps its current text.
            Amplify.DataStore.query(
                StampImage::class.java,
                Where.matches(StampImage.USER_ID.eq(HorseAppApplication.userId).and(StampImage.URI.eq(uri))),
                Consumer { stamps -> if (stamps.hasNext()) stamps.next().displayName.let { activity.runOnUiThread { view.text = it } } },
                Consumer { failure ->
                    FirebaseCrashlytics.getInstance().recordException(failure!!)
                    Timber.tag(TAG).e(failure)
                }
            )
        }
    }
}
