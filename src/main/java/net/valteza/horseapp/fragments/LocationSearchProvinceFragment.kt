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

/**
 * Top-level list of provinces; the progress bar is handed to the adapter rather than shown here.
 */
class LocationSearchProvinceFragment(private val placeEntity: List<PlaceEntity>,
                                     private val progressBar: ProgressBar
) : Fragment(), OnBackPressedHandler {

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
                recyclerView.adapter = LocationSearchProvinceAdapter(context, activity, placeEntity, progressBar)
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
