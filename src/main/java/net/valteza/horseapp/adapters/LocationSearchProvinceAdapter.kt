/*
 * Lists provinces in a RecyclerView, showing each one's Cyrillic name above its English name.
 * Tapping a row opens LocationSearchDistrictActivity, passing that province's English name as an
 * extra. Binding any row also hides the progress bar handed in by the caller.
 */
package net.valteza.horseapp.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.LocationSearchDistrictActivity
import net.valteza.horseapp.databases.entities.PlaceEntity

/**
 * The district screen must read the English province name under this same key.
 */
private const val PROVINCE_NAME_ENG = "PROVINCE_NAME_ENG"

class LocationSearchProvinceAdapter(
    val context: Context,
    val mActivity: Activity,
    private val placeEntity: List<PlaceEntity>,
    private val progressBar: ProgressBar
) :
    RecyclerView.Adapter<LocationSearchProvinceAdapter.LocationSearchProvinceViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: LocationSearchProvinceViewHolder, position: Int) {
        val current = placeEntity[position]
        holder.mainText.text = current.provinceCyrillic
        holder.subText.text = current.provinceEnglish

        //Intent to open the next activity
        holder.itemView.setOnClickListener {
            val intent = Intent(context, LocationSearchDistrictActivity::class.java)
            intent.putExtra(PROVINCE_NAME_ENG, current.provinceEnglish)
            context.startActivity(intent)
        }
        // The bar hides once the first row binds; with an empty list no bind happens, so it stays
        // visible.
        progressBar.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationSearchProvinceViewHolder {
        val itemView = inflater.inflate(R.layout.location_search_recyclerview_item, parent, false)
        return LocationSearchProvinceViewHolder(itemView)
    }

    override fun getItemCount() = placeEntity.size


    class LocationSearchProvinceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainText: TextView = itemView.findViewById(R.id.location_search_main_text)
        val subText: TextView = itemView.findViewById(R.id.location_search_sub_text)
    }
}
