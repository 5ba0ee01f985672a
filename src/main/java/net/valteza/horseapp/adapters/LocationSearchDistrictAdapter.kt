/*
 * Lists districts, showing the Cyrillic name as the main text and the English name below it, each
 * with a layers icon. Tapping a row opens LocationSearchPlaceActivity and passes the district's
 * and province's English names as extras. Rows come straight from placeEntity by position, with no
 * filtering or extra state.
 */
package net.valteza.horseapp.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.valteza.horseapp.R
import net.valteza.horseapp.activities.LocationSearchPlaceActivity
import net.valteza.horseapp.databases.entities.PlaceEntity

/**
 * These are the extra keys. Any screen reading them must use the same strings, because Intent
 * extras are looked up by exact key.
 */
private const val DISTRICT_NAME_ENG = "DISTRICT_NAME_ENG"
private const val PROVINCE_NAME_ENG = "PROVINCE_NAME_ENG"

class LocationSearchDistrictAdapter internal constructor(
        val mActivity: Activity?,
        val context: Context,
        private val placeEntity: List<PlaceEntity>
) : RecyclerView.Adapter<LocationSearchDistrictAdapter.LocationSearchDistrictViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    class LocationSearchDistrictViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainText: TextView = itemView.findViewById(R.id.location_search_main_text)
        val subText: TextView = itemView.findViewById(R.id.location_search_sub_text)
    }
    override fun onBindViewHolder(holder: LocationSearchDistrictViewHolder, position: Int) {

        val current = placeEntity[position]

        holder.mainText.text = current.districtCyrillic
        holder.subText.text = current.districtEnglish

        holder.itemView.setOnClickListener {
            val districtIntent = Intent(context, LocationSearchPlaceActivity::class.java)
            // The province name travels with the district name, so the next screen receives both
            // parts of the pair.
            districtIntent.putExtra(DISTRICT_NAME_ENG, current.districtEnglish)
            districtIntent.putExtra(PROVINCE_NAME_ENG, current.provinceEnglish)
            context.startActivity(districtIntent)
        }
        // The drawable goes on the start side, and the zeros mean no drawable on the other sides.
        // It is set on every bind, so any recycled row shows it.
        holder.mainText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_layers_blue_20, 0, 0, 0)
    }

    override fun getItemCount() = placeEntity.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationSearchDistrictViewHolder {
        val itemView = inflater.inflate(R.layout.location_search_recyclerview_item, parent, false)
        return LocationSearchDistrictViewHolder(itemView)
    }
}
