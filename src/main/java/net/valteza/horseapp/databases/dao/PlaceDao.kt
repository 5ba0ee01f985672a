/*
 * Room reads of the place table for cascading selection. They return distinct provinces, the
 * districts within one province, and place names, each as LiveData of a small projection class.
 * insertAll overwrites conflicting rows.
 */
package net.valteza.horseapp.databases.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.valteza.horseapp.databases.entities.PlaceEntity

@Dao
interface PlaceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(placeEntity: ArrayList<PlaceEntity>)

    @Transaction
    @Query("SELECT * FROM place ")
    fun getAll(): LiveData<List<PlaceEntity>>

    /**
     * DISTINCT applies to the pair, so one English province with two Cyrillic spellings yields two
     * entries.
     */
    @Transaction
    @Query("SELECT DISTINCT province_english,province_cyrillic FROM place ")
    fun getProvinceList(): LiveData<List<ProvinceName>>

    /**
     * Property names must match the selected column names so Room can fill them.
     */
    data class ProvinceName (
        val province_english: String,
        val province_cyrillic: String)

    /**
     * Matches on the English province name, so pass a province_english value from getProvinceList.
     */
    @Transaction
    @Query("SELECT DISTINCT district_english,district_cyrillic FROM place WHERE province_english = :provinceEnglish")
    fun getDistrictListByProvince(provinceEnglish : String): LiveData<List<DistrictName>>

    data class DistrictName (
        val district_english: String,
        val district_cyrillic: String)

    /**
     * No DISTINCT here, so there is one entry per place row, duplicates included.
     */
    @Transaction
    @Query("SELECT place_english,place_cyrillic FROM place")
    fun getPlaceList(): LiveData<List<PlaceName>>

    data class PlaceName (
        val place_english: String,
        val place_cyrillic: String)
}
