/*
 * Read-only view model for places. It builds a repository over the place DAO from the shared
 * database and republishes two of its LiveData streams. It has no write methods.
 */
package net.valteza.horseapp.views

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import net.valteza.horseapp.databases.HorseAppDatabase
import net.valteza.horseapp.databases.dao.PlaceDao
import net.valteza.horseapp.databases.entities.PlaceEntity
import net.valteza.horseapp.databases.repositories.PlaceRepository

class PlaceViewModel (application: Application):AndroidViewModel(application){

    private val placeRepository: PlaceRepository
    val allLocationData: LiveData<List<PlaceEntity>>
    /**
     * Element type is a projection nested in PlaceDao, not a full PlaceEntity.
     */
    val allProvinceData: LiveData<List<PlaceDao.ProvinceName>>

    init {
        val placeDao = HorseAppDatabase.getDatabase(application, viewModelScope).placeDao()
        placeRepository = PlaceRepository(placeDao)
        allLocationData = placeRepository.allLocationData
        allProvinceData = placeRepository.allProvinceData
    }

}
