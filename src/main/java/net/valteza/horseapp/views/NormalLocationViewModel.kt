/*
 * Exposes the normal-location table to the UI and forwards writes to it. On construction it gets
 * the DAO from the shared database, wraps it in a repository and republishes that repository's
 * LiveData list. Each write method launches a coroutine on the IO dispatcher in viewModelScope,
 * passes its arguments unchanged to the matching repository call and returns the Job, so callers
 * can join or cancel it. Pending work is cancelled when the ViewModel is cleared.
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
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.databases.repositories.NormalLocationRepository

class NormalLocationViewModel (application: Application):AndroidViewModel(application){

    private val normalLocationRepository: NormalLocationRepository
    /**
     * Assigned once in init to the repository's own LiveData object, so observers see whatever
     * that object emits.
     */
    val allNormalLocations: LiveData<List<NormalLocationEntity>>

    init {
        val normalLocationDao = HorseAppDatabase.getDatabase(application, viewModelScope).normalLocationDao()
        normalLocationRepository = NormalLocationRepository(normalLocationDao)
        allNormalLocations = normalLocationRepository.allNormalLocationData
    }

    /**
     * Each call starts its own coroutine, so two writes issued back to back have no guaranteed
     * order of completion; join the returned Job to sequence them.
     */
    fun insertNormalLocationEntity(normalLocationEntity: NormalLocationEntity): Job = viewModelScope.launch(Dispatchers.IO) {
        normalLocationRepository.insertNormalLocationEntity(normalLocationEntity)
    }

    fun deleteNormalLocationEntity(normalLocationEntity: NormalLocationEntity): Job = viewModelScope.launch(Dispatchers.IO) {
        normalLocationRepository.deleteNormalLocationEntity(normalLocationEntity)
    }

    fun editNormalLocationEntity(normalLocationEntity: NormalLocationEntity): Job = viewModelScope.launch(Dispatchers.IO) {
        normalLocationRepository.editNormalLocationEntity(normalLocationEntity)
    }

    /**
     * Both lists are forwarded in the given order, so swapping arguments at a call site swaps
     * their roles in the repository.
     */
    fun truncateAndInsertEntity(normalLocationEntity: ArrayList<NormalLocationEntity>, normalLocToDelete: ArrayList<NormalLocationEntity>): Job = viewModelScope.launch(Dispatchers.IO) {
        normalLocationRepository.truncateAndInsertEntity(normalLocationEntity, normalLocToDelete)
    }

    fun deleteBulk(normalLocationEntity: List<NormalLocationEntity>): Job = viewModelScope.launch(Dispatchers.IO) {
        normalLocationRepository.deleteBulk(normalLocationEntity)
    }

    fun insertAll(normalLocationEntity: ArrayList<NormalLocationEntity>) : Job = viewModelScope.launch(Dispatchers.IO) {
        normalLocationRepository.insertAll(normalLocationEntity)
    }

}
