/*
 * Forwards device-management reads and writes to DeviceManagementDao. One LiveData of the whole
 * table is fetched when the repository is built, and the edits, single inserts, bulk deletes and
 * delete-and-insert are each passed on unchanged.
 */
package net.valteza.horseapp.databases.repositories

import androidx.lifecycle.LiveData
import net.valteza.horseapp.databases.dao.DeviceManagementDao
import net.valteza.horseapp.databases.entities.DeviceManagementEntity

class DeviceManagementRepository(private val deviceManagementDao: DeviceManagementDao) {

    /**
     * Fetched once at construction and shared by all observers of this repository.
     */
    val allDeviceManagementData: LiveData<List<DeviceManagementEntity>> =
        deviceManagementDao.getAll()

    fun insertAll(deviceManagementEntity: List<DeviceManagementEntity>) {}

    fun truncateAndInsert(
        deviceManagementEntity: ArrayList<DeviceManagementEntity>,
        deviceManagementToDelete: ArrayList<DeviceManagementEntity>
    ) {
        // Both lists go to one DAO call, so the order in which they are applied is decided by the
        // DAO.
        deviceManagementDao.truncateAndInsertEntity(
            deviceManagementEntity,
            deviceManagementToDelete
        )
    }

    fun editDeviceManagementEntity(deviceManagementEntity: DeviceManagementEntity) {
        deviceManagementDao.editDeviceManagementEntity(deviceManagementEntity)
    }

    fun insertDeviceManagementEntity(deviceManagementEntity: DeviceManagementEntity) {
        deviceManagementDao.insertOne(deviceManagementEntity)
    }

    fun deleteBulk(deviceManagementEntity: List<DeviceManagementEntity>) {
        deviceManagementDao.deleteBulk(deviceManagementEntity)
    }
}
