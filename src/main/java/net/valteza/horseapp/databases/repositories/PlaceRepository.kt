/*
 * Exposes place data from PlaceDao as LiveData: all places and the province names are fetched once
 * at construction, while districts are queried anew for each province name passed in.
 */
package net.valteza.horseapp.databases.repositories

import androidx.lifecycle.LiveData
import net.valteza.horseapp.databases.dao.PlaceDao
import net.valteza.horseapp.databases.entities.PlaceEntity

class PlaceRepository(private val placeDao: PlaceDao) {

    val allLocationData: LiveData<List<PlaceEntity>> = placeDao.getAll()
    val allProvinceData: LiveData<List<PlaceDao.ProvinceName>> = placeDao.getProvinceList()

    fun allDistrictByProvinceData(provinceEnglish: String): LiveData<List<PlaceDao.DistrictName>> {
        return placeDao.getDistrictListByProvince(provinceEnglish)
    }
}
