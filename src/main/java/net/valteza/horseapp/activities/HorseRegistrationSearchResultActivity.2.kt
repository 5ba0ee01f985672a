package net.valteza.horseapp.activities

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.R
import net.valteza.horseapp.fragments.HORSE_LIST_FRAGMENT_TAG
import net.valteza.horseapp.fragments.HorseRegistrationHorseListFragment
import timber.log.Timber
import timber.log.Timber.DebugTree

/**
 * Intent extra key under which callers pass the horse ids as a String array.
 */
private const val HORSE_IDS = "horseIds"
private const val SCREEN_NAME = "Horse Registration Search Result Activity"
private const val TAG = "HorseRegistrationSearchResultActivity"

@Suppress("LoggingSimilarMessage")
class HorseRegistrationSearchResultActivity : AppCompatActivity() {
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //  Logging
        Timber.plant(DebugTree())
        firebaseAnalytics = Firebase.analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.horse_registration_search_result_activity)

        //  Enables toolbar
        setSupportActionBar(findViewById(R.id.toolbar))

        // Show the Up button in the ActionBar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // With no ids there is nothing to show, so the screen closes straight away instead of
        // adding an empty list fragment.
        val horseIds = intent.getStringArrayExtra(HORSE_IDS)
        if (null == horseIds) {
            onBackPressed()
            return
        }
        // Copying into a set drops duplicate ids, so a horse passed twice is listed once.
        val horseIdSet = mutableSetOf<String>()
        for (horseId in horseIds) {
            horseIdSet.add(horseId)
        }
        val linearLayout = findViewById<LinearLayout>(R.id.horse_list)
        val displayMetrics = resources.displayMetrics
        // Screen width is passed in pixels as a Float; the list fragment gets the layout and width
        // at creation time.
        displayAvatar(linearLayout, horseIdSet, displayMetrics.widthPixels.toFloat())
    }

    /**
     * Adds the list fragment to the container under HORSE_LIST_FRAGMENT_TAG so it can be found
     * again by that tag.
     */
    private fun displayAvatar(
        linearLayout: LinearLayout,
        horseIds: Set<String>,
        screenWidth: Float
    ) {
        supportFragmentManager.inTransaction {
            add(
                R.id.container,
                HorseRegistrationHorseListFragment.newInstance(
                    linearLayout,
                    horseIds,
                    screenWidth
                ),
                HORSE_LIST_FRAGMENT_TAG
            )
        }
    }
}
