/*
 * Lets the user browse places either by province or by words, using a bottom navigation bar that
 * swaps one fragment at a time into location_search_main_container. On a fresh start it observes
 * PlaceViewModel.allLocationData, stores each emitted list in the shared
 * HorseAppApplication.placeDataObject and shows the province fragment with one entry per
 * provinceEnglish. The province tab reads that cached list again, so it only has data once the
 * observer has run at least once. Opening the screen logs a screen view to Analytics and memory
 * figures to Crashlytics. Back presses go first to the front fragment if it is an
 * OnBackPressedHandler.
 */
package net.valteza.horseapp.activities

import android.os.Bundle
import android.os.Debug
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.fragments.LocationSearchAllFragment
import net.valteza.horseapp.fragments.LocationSearchProvinceFragment
import net.valteza.horseapp.fragments.OnBackPressedHandler
import net.valteza.horseapp.views.PlaceViewModel

private const val TAG = "LocationSearchActivity"

private const val SCREEN_NAME = "Location Search Main Menu"

class LocationSearchActivity : AppCompatActivity() {

    /**
     * Returning true marks the tapped item as selected; an id matched by neither branch falls
     * through to false, which leaves the selection as it was.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.location_search_by_category -> {
                // distinctBy keeps the first place seen for each provinceEnglish, e.g. places in
                // provinces A, A, B give two entries, A and B, in that order.
                val data = HorseAppApplication.placeDataObject
                    .distinctBy { it.provinceEnglish }
                val fragment = LocationSearchProvinceFragment(data)
                // replace removes whatever the container held, so only one search fragment is
                // attached at a time; the tag is the fragment's class simple name.
                supportFragmentManager.beginTransaction().replace(R.id.location_search_main_container,
                    fragment, fragment.javaClass.simpleName).commit()
                return@OnNavigationItemSelectedListener true
            }
            R.id.location_search_by_words -> {
                // The by-words screen shows every place (HorseAppApplication.placeDataObject), not
                // one entry per province.
                val fragment = LocationSearchAllFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.location_search_main_container,
                        fragment,
                        fragment.javaClass.simpleName
                    ).commit()
                return@OnNavigationItemSelectedListener true
            }
        }
        return@OnNavigationItemSelectedListener false
    }

    private lateinit var placeViewModel: PlaceViewModel

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Returns the first fragment the manager holds, cast to T, or null when it holds none; because
     * T is reified the cast is checked, so a fragment of another type throws ClassCastException
     * instead of giving null.
     */
    private inline fun <reified T> FragmentActivity.getFragmentListener(): T? {
        return supportFragmentManager
            .fragments
            .firstOrNull() as T?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.location_search)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Shows the up arrow in the toolbar.
        supportActionBar?.setHomeButtonEnabled(false)

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
            putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        }

        // Assigns the Analytics instance and logs the screen view in one step, with the bundle
        // built just above.
        firebaseAnalytics = Firebase.analytics.also {
            it.logEvent(
                FirebaseAnalytics.Event.SCREEN_VIEW,
                bundle
            )
        }

        // Scoped to this activity, so the same ViewModel and its LiveData survive a configuration
        // change.
        placeViewModel = ViewModelProvider(this).get(PlaceViewModel::class.java)

        // After recreation the FragmentManager restores the shown fragment, so the observer is
        // only registered on a fresh start; each later emission while the activity is started
        // replaces both the cached list and the fragment.
        if (savedInstanceState == null) {
            placeViewModel.allLocationData.observe(this) { places ->
                HorseAppApplication.placeDataObject = places
                val fragment = LocationSearchProvinceFragment(
                    places.distinctBy { it.provinceEnglish }
                )
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.location_search_main_container,
                        fragment,
                        fragment.javaClass.simpleName
                    ).commit()
            }
        }

        val navigation = findViewById<BottomNavigationView>(R.id.location_search_bottom_navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        logMemoryUsageToFirebase()
    }

    // Check Memory usage and log it to Firebase
    private fun logMemoryUsageToFirebase() {
        // maxMemory is the Java heap limit, while the other figures describe the native heap only.
        val maxMemory = Runtime.getRuntime().maxMemory()
        val nativeHeapSize = Debug.getNativeHeapSize()
        val nativeHeapFreeSize = Debug.getNativeHeapFreeSize()
        // Long integer division truncates, e.g. a native heap of 200 with 50 free gives 75.
        val usedMemInPercentage = ((nativeHeapSize - nativeHeapFreeSize) * 100) / nativeHeapSize
        val memoryUsed = nativeHeapSize - nativeHeapFreeSize

        // Crashlytics keeps these lines and attaches them to the next crash or non-fatal report it
        // sends.
        FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $nativeHeapSize")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $nativeHeapFreeSize")
        FirebaseCrashlytics.getInstance().log("Memory Used: $memoryUsed")
        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $usedMemInPercentage")

    }

    override fun onBackPressed() {
        // Only the first fragment in the manager is asked; if it is missing, not an
        // OnBackPressedHandler, or returns false, the default back handling runs.
        if (
            (supportFragmentManager
                .fragments
                .firstOrNull() as? OnBackPressedHandler)
                ?.onBackPressed() == true
        ) {
            // The Fragment has handled the back pressed event itself so just exit
            return
        }

        super.onBackPressed()
    }

}
