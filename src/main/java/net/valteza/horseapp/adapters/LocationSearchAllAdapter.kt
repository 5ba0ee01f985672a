/*
 * Shows a searchable list of places, each row giving the place, its district and its province as
 * Cyrillic and English name pairs, and opens a map screen at the tapped place's coordinates. The
 * constructor list stays fixed as the source, while placeFilterList holds the rows on screen; it
 * starts as the full list. The Filter computes matches in performFiltering, and publishResults
 * then swaps placeFilterList and refreshes every row. Binding, item count and clicks all read
 * placeFilterList, so the screen always follows the most recently published filter result.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import net.valteza.horseapp.R
import net.valteza.horseapp.activities.MapboxActivity
import net.valteza.horseapp.databases.entities.PlaceEntity

class LocationSearchAllAdapter internal constructor(
        val context: Context,
        private val placeEntity: List<PlaceEntity>
) : RecyclerView.Adapter<LocationSearchAllAdapter.LocationSearchDistrictViewHolder>(), Filterable {
    private val inflater = LayoutInflater.from(context)
    /**
     * Rows on screen: either placeEntity itself or a subset of it in the same order. The empty
     * list is a placeholder that init replaces before any use.
     */
    private var placeFilterList = emptyList<PlaceEntity>()

    class LocationSearchDistrictViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val placeText: TextView = itemView.findViewById(R.id.location_search_place_text)
        val districtText: TextView = itemView.findViewById(R.id.location_search_district_text)
        val provinceText: TextView = itemView.findViewById(R.id.location_search_province_text)
    }

    init {
        placeFilterList = placeEntity
    }

    override fun onBindViewHolder(holder: LocationSearchDistrictViewHolder, position: Int) {
        val current = placeFilterList[position]
        // One string resource formats all three rows, with the Cyrillic name as the first argument
        // and the English name as the second.
        holder.placeText.text = String.format(context.resources.getString(R.string.search_all_list_items),
                current.placeCyrillic,
                current.placeEnglish)
        holder.districtText.text =  String.format(context.resources.getString(R.string.search_all_list_items),
                current.districtCyrillic,
                current.districtEnglish)
        holder.provinceText.text =  String.format(context.resources.getString(R.string.search_all_list_items),
                current.provinceCyrillic,
                current.provinceEnglish)
        // The listener captures the entity bound at this moment and is replaced on every bind, so
        // a recycled row opens the place it currently shows.
        holder.itemView.setOnClickListener {
            val mapIntent = Intent(context, MapboxActivity::class.java)
            mapIntent.putExtra("latitude", current.latitude)
            mapIntent.putExtra("longitude", current.longitude)
            // FLAG_ACTIVITY_NEW_TASK allows startActivity to work even when context is not an
            // Activity.
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mapIntent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationSearchDistrictViewHolder {
        val itemView = inflater.inflate(R.layout.location_search_all_recyclerview_item, parent, false)
        return LocationSearchDistrictViewHolder(itemView)
    }

    override fun getItemCount() = placeFilterList.size

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // Cyrillic fields and the query are lowercased under a Russian locale, and English
                // fields and the query under Locale.ENGLISH, so case folding follows each
                // language's rules. For example, the query "Мос" lowercases to "мос", which is
                // found in "москва".
                val locale = Locale("ru","RU")
                val charString: String = charSequence.toString()
                // Matches the query against the English and Cyrillic names of province, district and place
                val resultList = if (charString.isEmpty()) {
                    // An empty query restores the whole source list without scanning it.
                    placeEntity
                } else {
                    val filteredList = ArrayList<PlaceEntity>()
                    for (place in placeEntity) {
                        // A place matches when the query is a substring of any of its six names.
                        // Because || stops at the first hit, each place is added at most once.
                        if (place.provinceEnglish.lowercase(Locale.ENGLISH)
                                        .contains(charString.lowercase(Locale.ENGLISH)) ||
                                place.provinceCyrillic.lowercase(locale)
                                        .contains(charString.lowercase(locale)) ||
                                place.districtEnglish.lowercase(Locale.ENGLISH)
                                        .contains(charString.lowercase(Locale.ENGLISH)) ||
                                place.districtCyrillic.lowercase(locale)
                                        .contains(charString.lowercase(locale)) ||
                                place.placeEnglish.lowercase(Locale.ENGLISH)
                                        .contains(charString.lowercase(Locale.ENGLISH)) ||
                                place.placeCyrillic.lowercase(locale)
                                        .contains(charString.lowercase(locale))
                        ){
                            filteredList.add(place)
                        }
                    }
                    filteredList
                }
                // The result is kept in a local list here; publishResults sets placeFilterList on
                // the UI thread.
                filterResults.values = resultList
                return filterResults
            }

            override fun publishResults(p0: CharSequence?, filterResults: FilterResults?) {
                placeFilterList = filterResults?.values as ArrayList<PlaceEntity>

                // The new list can differ from the old one in any way, so all rows are invalidated
                // rather than individual positions.
                notifyDataSetChanged()
            }
        }
    }
}
