/*
 * Shows the districts of one province and, on back, returns to the province list. The places given
 * to the constructor are stored in the argument Bundle and read back when the view is created,
 * where they fill a LocationSearchDistrictAdapter. onBackPressed rebuilds the province list from
 * the application-wide places and swaps it in.
 */
package net.valteza.horseapp.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.LocationSearchDistrictAdapter
import net.valteza.horseapp.databases.entities.PlaceEntity

private const val PLACE_ENTITY = "placeEntity"

/**
 * The districts of one province. The list is kept in the arguments, so the fragment manager can
 * recreate the fragment after a rotation or a process restore.
 */
class LocationSearchDistrictFragment() : Fragment(), OnBackPressedHandler {

    constructor(placeEntity: List<PlaceEntity>) : this() {
        // Copied into an ArrayList because a Bundle needs a Serializable value and the List
        // interface does not promise one.
        arguments = Bundle().apply { putSerializable(PLACE_ENTITY, ArrayList(placeEntity)) }
    }

    /**
     * Read from the arguments on each access; requireArguments throws if the empty constructor was
     * used and no arguments were set.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val placeEntity get() = requireArguments().getSerializable(PLACE_ENTITY) as List<PlaceEntity>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.location_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup is skipped when the fragment has no context.
        context?.let { context ->
            requireView().findViewById<TextView>(R.id.location_search_fragment_title)
                .setText(context.getString(R.string.list_of_districts))
            // Found in this fragment's own view, not the activity's, where the outgoing list with the
            // same id can come first.
            val mRecyclerView: RecyclerView? =
                view.findViewById(R.id.location_search_recyclerview)

            mRecyclerView?.adapter =
                LocationSearchDistrictAdapter(activity as Activity, context, placeEntity)
        }
    }

    override fun onBackPressed(): Boolean {
        // distinctBy keeps the first place of each provinceEnglish in list order: places A and B
        // in province P and C in province Q give [A, C].
        val individualProvinceList =
            HorseAppApplication.placeDataObject.distinctBy { it.provinceEnglish }

        activity ?: return false
        // The province fragment replaces this one in the same container, tagged with its class
        // name and without a back-stack entry.
        val locationSearchProvinceFragment =
            LocationSearchProvinceFragment(individualProvinceList)

        (context as AppCompatActivity).supportFragmentManager.beginTransaction()
            .replace(
                R.id.location_search_main_container,
                locationSearchProvinceFragment,
                locationSearchProvinceFragment::class.java.simpleName
            ).commit()
        return true
    }
}
