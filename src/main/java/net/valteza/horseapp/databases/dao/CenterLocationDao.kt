/*
 * Room data access for the catch_location table. It offers overwriting inserts, deletes, updates
 * and a LiveData read of every row. A transactional method removes the given rows before inserting
 * new ones.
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
import net.valteza.horseapp.databases.entities.CenterLocationEntity

@Dao
interface CenterLocationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(centerLocationEntity: CenterLocationEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(centerLocationEntity: ArrayList<CenterLocationEntity>)

    /**
     * Room runs this default method in one transaction, so the delete and the insert commit or
     * roll back together. Only the rows listed in centerLocToDelete are removed, not the whole
     * table.
     */
    @Transaction
    fun truncateAndInsertEntity(centerLocationEntity: ArrayList<CenterLocationEntity>,centerLocToDelete : ArrayList<CenterLocationEntity> )
    {

        deleteBulk(centerLocToDelete)
        insertAll(centerLocationEntity)
    }

    @Transaction
    @Query("DELETE FROM `catch_location`")
    fun deleteAll()

    @Delete
    fun deleteBulk(centerLocationEntity: List<CenterLocationEntity>)

    @Transaction
    @Query("SELECT * FROM catch_location")
    fun getAll(): LiveData<List<CenterLocationEntity>>

    @Delete
    fun deleteOne(centerLocationEntity: CenterLocationEntity)


    @Update
    fun editCenterLocationEntity(centerLocationEntity: CenterLocationEntity)

    /**
     * Raw upsert from a normal location's fields. A row that conflicts on a unique column is
     * replaced, and isSynced is 0 unless a value is given.
     */
    @Query("INSERT OR REPLACE INTO catch_location(name_latin,name_cyrillic,lat,lng,id,isSynced) VALUES(:nameLatin, :nameCyrillic, :lat,:lng,:id,:isSynced)")
    fun assignFromNormalLocation(nameLatin: String, nameCyrillic: String, lat: Double, lng: Double, id: Int, isSynced: Int = 0)

}
