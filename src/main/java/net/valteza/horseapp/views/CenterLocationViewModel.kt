/*
 * Exposes the stored center locations to the UI as LiveData and passes every write to
 * CenterLocationRepository inside a coroutine on the IO dispatcher. The init block builds the
 * repository from the DAO that HorseAppDatabase.getDatabase returns, then keeps its LiveData.
 * Every write method returns its Job, so callers can join or cancel it, and viewModelScope cancels
 * any unfinished job when the ViewModel is cleared.
 */
package net.valteza.horseapp.views

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.valteza.horseapp.databases.HorseAppDatabase
import net.valteza.horseapp.databases.entities.CenterLocationEntity
import net.valteza.horseapp.databases.repositories.CenterLocationRepository

class CenterLocationViewModel(application: Application) : AndroidViewModel(application)
{

    private val  centerLocationRepository: CenterLocationRepository

    /**
     * Assigned once in init from the repository, so all observers of this ViewModel share one
     * LiveData instance.
     */
    val allCenterLocations: LiveData<List<CenterLocationEntity>>

    init
    {
        val centerLocationDao = HorseAppDatabase.getDatabase(application,viewModelScope).centerLocationDao()
        centerLocationRepository = CenterLocationRepository(centerLocationDao)
        allCenterLocations = centerLocationRepository.allCenterLocationData
    }


    /**
     * Dispatchers.IO keeps the repository call off the main thread, and the returned Job completes
     * when that call returns.
     */
    fun insertCenterLocationEntity(centerLocationEntity: CenterLocationEntity): Job = viewModelScope.launch(Dispatchers.IO)
    {
        centerLocationRepository.insertCenterLocationEntity(centerLocationEntity)
    }

    fun editCenterLocationEntity(centerLocationEntity: CenterLocationEntity): Job = viewModelScope.launch(Dispatchers.IO)
    {
        centerLocationRepository.editCenterLocationEntity(centerLocationEntity)
    }

    /**
     * Both lists go to the repository unchanged in a single coroutine; the repository decides
     * which entities are removed and which are inserted.
     */
    fun truncateAndInsertEntity(centerLocationEntity: ArrayList<CenterLocationEntity>,
        centerLocToDelete :ArrayList<CenterLocationEntity>
    ): Job = viewModelScope.launch(Dispatchers.IO)
    {
        centerLocationRepository.truncateAndInsertEntity(centerLocationEntity,centerLocToDelete)
    }

    fun deleteBulk(centerLocationEntity: List<CenterLocationEntity>): Job = viewModelScope.launch(Dispatchers.IO)
    {
        centerLocationRepository.deleteBulk(centerLocationEntity)
    }
    /**
     * The names, coordinates and id are forwarded exactly as given, with no range check here on
     * lat or lng.
     */
    fun assignFromNormalLocation(nameLatin: String,nameCyrillic: String,lat: Double,
                                 lng: Double,id: Int): Job = viewModelScope.launch(Dispatchers.IO)
    {
        centerLocationRepository.assignFromNormalLocation(nameLatin,nameCyrillic,lat,lng,id)
    }
}
