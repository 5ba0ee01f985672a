/*
 * Room data access for the normal_location table. It provides overwriting inserts, deletes,
 * updates and a transactional delete-then-insert swap. It also provides a LiveData read of the
 * rows whose deleted_at is null.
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
import net.valteza.horseapp.databases.entities.NormalLocationEntity

@Dao
interface NormalLocationDao {
    /**
     * Returns the SQLite rowid of the written row. Under REPLACE a conflicting row is removed
     * first, so the id belongs to the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOne(normalLocationEntity: NormalLocationEntity) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(normalLocationEntity: ArrayList<NormalLocationEntity>)

    /**
     * Deletes only the given rows, then inserts the new list, all inside one transaction.
     */
    @Transaction
    fun truncateAndInsert(normalLocationEntity: ArrayList<NormalLocationEntity>,normalLocToDelete : ArrayList<NormalLocationEntity> )
    {

        deleteBulk(normalLocToDelete)
        insertAll(normalLocationEntity)
    }


    @Delete
    fun deleteBulk(normalLocationEntity: List<NormalLocationEntity>)

    /**
     * Soft-deleted rows, those with deleted_at set, are filtered out.
     */
    @Transaction
    @Query("SELECT * FROM normal_location where deleted_at is null")
    fun getAll(): LiveData<List<NormalLocationEntity>>


    @Delete
    fun deleteOne(normalLocationEntity: NormalLocationEntity)


    @Update
    fun editNormalLocationEntity(normalLocationEntity: NormalLocationEntity)

}
