package net.valteza.horseapp.fragments

import android.content.Context
import android.os.Bundle
import android.os.Debug
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.LocationSearchPlaceAdapter
import net.valteza.horseapp.databases.entities.PlaceEntity
import net.valteza.horseapp.views.PlaceViewModel

/**
 * Private to this file and not read by any code here.
 */
private const val SCREEN_NAME: String = "Location Search District Main Menu"
private const val TAG = "LocationSearchDistrictActivity"

private const val PLACE_ENTITY = "placeEntity"
private const val DISTRICT_DATA = "districtData"

/**
 * Shows the places of one district; the district list is kept only so back navigation can rebuild
 * the district screen. Both lists are kept in the arguments, so the fragment manager can recreate
 * the fragment after a rotation or a process restore.
 */
class LocationSearchPlaceFragment() : Fragment(), OnBackPressedHandler {

    constructor(placeEntity: List<PlaceEntity>, districtData: List<PlaceEntity>) : this() {
        arguments = Bundle().apply {
            putSerializable(PLACE_ENTITY, ArrayList(placeEntity))
            putSerializable(DISTRICT_DATA, ArrayList(districtData))
        }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val placeEntity get() = requireArguments().getSerializable(PLACE_ENTITY) as List<PlaceEntity>
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val districtData get() = requireArguments().getSerializable(DISTRICT_DATA) as List<PlaceEntity>
    private val mContext: Context get() = requireContext()

    private var placeViewModel: PlaceViewModel? = null

    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.location_search_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set the title of the fragment
        view?.findViewById<TextView>(R.id.location_search_fragment_title)!!.text = mContext.getString(
            R.string.list_of_places)

        // The recycler view is looked up in this fragment's view: on the activity, the outgoing
        // fragment's list with the same id can be found first.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.location_search_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = LocationSearchPlaceAdapter(mContext, placeEntity)
        logMemoryUsageToFirebase() //Crashlytics data collection
    }

    //Crashlytics data collection
    private fun logMemoryUsageToFirebase() {
        // Max memory is the Java heap limit, while the percentage below uses the native heap only.
        val maxMemory = Runtime.getRuntime().maxMemory()
        val nativeHeapSize = Debug.getNativeHeapSize()
        val nativeHeapFreeSize = Debug.getNativeHeapFreeSize()
        val usedMemInBytes = nativeHeapSize - nativeHeapFreeSize
        // Integer division truncates, so 900 used of 1000 bytes logs 90; a zero native heap size
        // would throw.
        val usedMemInPercentage = usedMemInBytes * 100 / nativeHeapSize

        FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $nativeHeapSize")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $nativeHeapFreeSize")
        FirebaseCrashlytics.getInstance().log("Memory Used: $usedMemInBytes")
        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $usedMemInPercentage")
    }

    /**
     * Swaps the district list back into the main container and returns true so the activity does
     * not also handle back.
     */
    override fun onBackPressed(): Boolean {
        val frag: Fragment = LocationSearchDistrictFragment(districtData)
        // The label only names the receiver; the cast fails if the host is not an
        // AppCompatActivity.
        val activity: AppCompatActivity = LocationSearchPlaceFragment@this.context
                as AppCompatActivity
        activity.supportFragmentManager.beginTransaction().run {
            replace(R.id.location_search_main_container, frag, frag.javaClass.simpleName)
            commit()
        }
        return true
    }
}
