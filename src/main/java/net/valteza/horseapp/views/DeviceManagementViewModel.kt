/*
 * Exposes the stored device management entries as LiveData and routes inserts, edits, bulk deletes
 * and the truncate-and-insert step to DeviceManagementRepository. The init block builds the
 * repository from the DAO that HorseAppDatabase.getDatabase returns, then keeps its LiveData for
 * observers. Most writes run in viewModelScope on the IO dispatcher and return their Job, so
 * clearing the ViewModel cancels any that are still running.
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
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.databases.repositories.DeviceManagementRepository

class DeviceManagementViewModel(application: Application) : AndroidViewModel(application)
{

    private val  deviceManagementRepository : DeviceManagementRepository

    /**
     * Taken once from the repository in init, so every observer reads the same LiveData instance.
     */
    val allDeviceManagements : LiveData<List<DeviceManagementEntity>>

    init
    {
        val deviceManagementDao = HorseAppDatabase.getDatabase(application,viewModelScope).deviceManagementDao()
        deviceManagementRepository = DeviceManagementRepository(deviceManagementDao)
        allDeviceManagements = deviceManagementRepository.allDeviceManagementData
    }


    fun editDeviceManagementEntity(deviceManagementEntity: DeviceManagementEntity): Job = viewModelScope.launch(Dispatchers.IO)
    {
        deviceManagementRepository.editDeviceManagementEntity(deviceManagementEntity)
    }

    /**
     * Unlike the other writes, this method launches no coroutine and returns nothing, so the
     * repository call runs on the calling thread and finishes before the method returns.
     */
    fun truncateAndInsertDeviceManagementEntity(deviceManagementEntity: java.util.ArrayList<DeviceManagementEntity>,
        deviceManagementToDelete :ArrayList<DeviceManagementEntity>
    )
    {
        deviceManagementRepository.truncateAndInsert(deviceManagementEntity,deviceManagementToDelete)
    }

    fun insertDeviceManagementEntity(deviceManagementEntity: DeviceManagementEntity): Job = viewModelScope.launch(Dispatchers.IO)
    {
        deviceManagementRepository.insertDeviceManagementEntity(deviceManagementEntity)
    }

    fun deleteBulk(deviceManagementEntity: List<DeviceManagementEntity>): Job = viewModelScope.launch(Dispatchers.IO)
    {
        deviceManagementRepository.deleteBulk(deviceManagementEntity)
    }

    /**
     * The whole list goes to the repository in one coroutine, and the returned Job covers all of
     * it.
     */
    fun insertAll(deviceManagementEntity: List<DeviceManagementEntity>): Job = viewModelScope.launch(Dispatchers.IO)
    {
        deviceManagementRepository.insertAll(deviceManagementEntity)
    }
}
