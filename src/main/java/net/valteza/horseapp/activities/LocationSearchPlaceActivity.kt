/*
 * Lists the places of one district, chosen by the DISTRICT_NAME_ENG and PROVINCE_NAME_ENG intent
 * extras, by filtering the place list that LocationSearchActivity cached in
 * HorseAppApplication.placeDataObject. Each placeEnglish appears once.
 */
package net.valteza.horseapp.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.LocationSearchPlaceAdapter

private const val DISTRICT_NAME_ENG = "DISTRICT_NAME_ENG"

private const val PROVINCE_NAME_ENG = "PROVINCE_NAME_ENG"

class LocationSearchPlaceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.location_search_fragment)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        findViewById<TextView>(R.id.location_search_textview_subtitle).setText(R.string.list_of_places)

        val filteredPlaceObjectByDistrict = intent.getStringExtra(DISTRICT_NAME_ENG)
        val filteredPlaceObjectByProvince = intent.getStringExtra(PROVINCE_NAME_ENG)

        val recyclerView = findViewById<RecyclerView>(R.id.location_search_recyclerview)

        // Both extras are required; if either is missing no adapter is set and the list stays
        // empty.
        if (filteredPlaceObjectByDistrict != null && filteredPlaceObjectByProvince != null) {
            // Matching on the province as well keeps a district name used in two provinces from
            // mixing their places; e.g. (A, d1, p1), (B, d1, p2), (A, d1, p1) with A and d1 give
            // one row, p1.
            val data = HorseAppApplication.placeDataObject
                .filter { place ->
                    ((place.provinceEnglish == filteredPlaceObjectByProvince)
                            && (place.districtEnglish == filteredPlaceObjectByDistrict))
                }.distinctBy { it.placeEnglish }
            recyclerView.adapter = LocationSearchPlaceAdapter(this, data)
        }
    }
}
