/*
 * Lists places, showing the Cyrillic name as the main text and the English name below it, each
 * with a pin icon. Tapping a row opens MapboxActivity with that place's latitude and longitude.
 * The row layout is the same one the district list uses; only the icon and the click target
 * differ. Rows come directly from placeEntity by position.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.valteza.horseapp.R
import net.valteza.horseapp.activities.MapboxActivity
import net.valteza.horseapp.databases.entities.PlaceEntity

class LocationSearchPlaceAdapter internal constructor(
        val context: Context,
        private val placeEntity: List<PlaceEntity>
) : RecyclerView.Adapter<LocationSearchPlaceAdapter.LocationSearchDistrictViewHolder>(){
    private val inflater = LayoutInflater.from(context)

    class LocationSearchDistrictViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainText: TextView = itemView.findViewById(R.id.location_search_main_text)
        val subText: TextView = itemView.findViewById(R.id.location_search_sub_text)
    }

    override fun onBindViewHolder(holder: LocationSearchDistrictViewHolder, position: Int) {

        val current = placeEntity[position]
        holder.mainText.text = current.placeCyrillic
        holder.subText.text = current.placeEnglish
        holder.mainText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_place_blue_20, 0, 0, 0)

        // The listener is rebuilt on every bind, so a recycled row opens the coordinates of the
        // entity it currently shows.
        holder.itemView.setOnClickListener {
            val mapIntent = Intent(context, MapboxActivity::class.java)
            // The "latitude" and "longitude" keys match those used by the search-all list, so both
            // lists open the map the same way.
            mapIntent.putExtra("latitude", current.latitude)
            mapIntent.putExtra("longitude", current.longitude)
            // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an Activity.
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mapIntent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationSearchDistrictViewHolder {
        val itemView = inflater.inflate(R.layout.location_search_recyclerview_item, parent, false)
        return LocationSearchDistrictViewHolder(itemView)
    }

    override fun getItemCount() = placeEntity.size
}
