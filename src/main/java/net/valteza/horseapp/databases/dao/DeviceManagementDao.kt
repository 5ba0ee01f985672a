/*
 * Room data access for the device_management table: overwriting inserts, bulk deletes, updates, a
 * transactional delete-then-insert swap, and a LiveData read that hides soft-deleted rows.
 */
package net.valteza.horseapp.databases.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import net.valteza.horseapp.databases.entities.DeviceManagementEntity

@Dao
interface DeviceManagementDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(deviceManagementEntity: DeviceManagementEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(deviceManagementEntity: ArrayList<DeviceManagementEntity>)

    /**
     * Runs in one transaction. Only the listed rows are deleted, then the new list is inserted,
     * and a failure in either step rolls both back.
     */
    @Transaction
    fun truncateAndInsertEntity(deviceManagementEntity: ArrayList<DeviceManagementEntity>,deviceManagementToDelete : ArrayList<DeviceManagementEntity> )
    {

        deleteBulk(deviceManagementToDelete)
        insertAll(deviceManagementEntity)
    }


    @Delete
    fun deleteBulk(deviceManagementEntity: List<DeviceManagementEntity>)

    /**
     * Rows with a deleted_at value stay in the table but are left out here, whereas deleteBulk
     * removes rows outright.
     */
    @Transaction
    @Query("SELECT * FROM device_management where deleted_at is null")
    fun getAll(): LiveData<List<DeviceManagementEntity>>


    @Update
    fun editDeviceManagementEntity(deviceManagementEntity: DeviceManagementEntity)


}
