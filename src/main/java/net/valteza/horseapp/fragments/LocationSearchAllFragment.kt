/*
 * Shows every place from the application-wide list in a searchable vertical list. The view is
 * inflated first. Once the activity exists, the list gets a LocationSearchAllAdapter over
 * HorseAppApplication.placeDataObject, native-heap figures are written to the Crashlytics log, and
 * the search box forwards each text change to the adapter's filter.
 */
package net.valteza.horseapp.fragments

import android.os.Bundle
import android.os.Debug
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.LocationSearchAllAdapter
import net.valteza.horseapp.views.PlaceViewModel

private const val SCREEN_NAME: String = "Location Search District Main Menu"

private const val TAG: String = "LocationSearchDistrictActivity"

/**
 * Every place, searched by words. The places are the app's (HorseAppApplication.placeDataObject), not
 * constructor arguments, so the fragment manager can recreate the fragment after a rotation.
 */
class LocationSearchAllFragment : Fragment(), OnBackPressedHandler {

    private lateinit var placeViewModel: PlaceViewModel
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.location_search_all_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Looked up in this fragment's own view: the outgoing fragment's list, with the same id, can
        // still be in the activity's hierarchy here.
        val mRecyclerView: RecyclerView = requireView().findViewById(R.id.location_search_all_recyclerview)

        val mContext = requireContext()
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)

        // The adapter receives the shared list as it stands now; later typing only narrows what
        // this adapter shows.
        val adapter = LocationSearchAllAdapter(mContext, HorseAppApplication.placeDataObject)
        mRecyclerView.adapter = adapter
        logMemoryUsageToFirebase()

        val searchView: SearchView =
            requireView().findViewById(R.id.search_all_items) as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Filters on every keystroke with the whole current text, also when the box is
            // cleared; false leaves the SearchView's default behaviour in place.
            override fun onQueryTextChange(newText: String):Boolean {
                adapter.getFilter().filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String):Boolean {
                return false
            }
        })
    }

    /**
     * This method logs the heap - memory usage characteristics to FirebaseCrashlytics.
     *
     */
    private fun logMemoryUsageToFirebase() {
        val memoryTotal: Long = Runtime.getRuntime().maxMemory()
        val memoryAllocated: Long = Debug.getNativeHeapSize()
        val memoryAllocatedFree: Long = Debug.getNativeHeapFreeSize()
        // Used and free are both native-heap figures, so the percentage is of the native heap, not
        // of maxMemory. Example: a 200 MB native heap with 50 MB free gives 150 MB used and 100 *
        // 150 / 200 = 75; the Long division drops any fraction.
        val memoryUsed: Long = memoryAllocated - memoryAllocatedFree
        val memoryUsedPercentage: Long = 100 * memoryUsed / memoryAllocated

        // Crashlytics keeps these lines and sends them with a later crash report.
        FirebaseCrashlytics.getInstance().log("Max Memory: $memoryTotal")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $memoryAllocated")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $memoryAllocatedFree")
        FirebaseCrashlytics.getInstance().log("Memory Used: $memoryUsed")
        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $memoryUsedPercentage")
    }

    /**
     * Always answers false and changes nothing.
     */
    override fun onBackPressed() = false
}
