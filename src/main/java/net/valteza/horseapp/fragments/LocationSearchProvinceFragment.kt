package net.valteza.horseapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.LocationSearchProvinceAdapter
import net.valteza.horseapp.databases.entities.PlaceEntity

private const val PLACE_ENTITY = "placeEntity"

/**
 * Top-level list of provinces; the host's progress bar is handed to the adapter rather than shown
 * here. The list is kept in the arguments, so the fragment manager can recreate the fragment after a
 * rotation or a process restore.
 */
class LocationSearchProvinceFragment() : Fragment(), OnBackPressedHandler {

    constructor(placeEntity: List<PlaceEntity>) : this() {
        arguments = Bundle().apply { putSerializable(PLACE_ENTITY, ArrayList(placeEntity)) }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private val placeEntity get() = requireArguments().getSerializable(PLACE_ENTITY) as List<PlaceEntity>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.location_search_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips setup when the fragment is detached, since both the activity and the context are
        // needed.
        activity?.let { activity ->
            context?.let { context ->
                // Set the title of the fragment
                this.view?.findViewById<TextView>(R.id.location_search_fragment_title)!!.text = context.getString(
                    R.string.list_of_provinces)

                // Initialize
                // In this fragment's view: on the activity, the outgoing list (same id) can come first.
                val recyclerView = view.findViewById<RecyclerView>(R.id.location_search_recyclerview)
                // No layout manager is set here, so the layout or adapter must supply one or no
                // rows are shown.
                recyclerView.adapter = LocationSearchProvinceAdapter(context, activity, placeEntity,
                    activity.findViewById<ProgressBar>(R.id.location_search_progress_bar))
            }
        }
    }

    /**
     * Returns false so the host handles back itself, as this is the first screen of the search.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
