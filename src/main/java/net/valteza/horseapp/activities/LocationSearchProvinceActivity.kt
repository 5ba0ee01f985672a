/*
 * Lists the districts of the province named by the PROVINCE_NAME_ENG intent extra, one row per
 * districtEnglish, built from the list cached in HorseAppApplication.placeDataObject. Its code
 * matches LocationSearchDistrictActivity line for line.
 */
package net.valteza.horseapp.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.LocationSearchDistrictAdapter

private const val PROVINCE_NAME_ENG = "PROVINCE_NAME_ENG"

class LocationSearchProvinceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.location_search_fragment)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        findViewById<TextView>(R.id.location_search_textview_subtitle).setText(R.string.list_of_districts)

        val filteredPlaceObjectByProvince = intent.getStringExtra(PROVINCE_NAME_ENG)

        val recyclerView = findViewById<RecyclerView>(R.id.location_search_recyclerview)

        // A missing extra leaves the list without an adapter; an unknown province gives an adapter
        // over an empty list.
        filteredPlaceObjectByProvince?.let { selectedProvince ->
            val data = HorseAppApplication.placeDataObject
                .filter { place ->
                    place.provinceEnglish == selectedProvince
                }.distinctBy { it.districtEnglish }
            recyclerView.adapter = LocationSearchDistrictAdapter(this, this, data)
        }
    }
}
