/*
 * Wraps NormalLocationDao so callers work with normal-location entities without touching the DAO
 * directly. A single LiveData of the whole table is taken at construction. Single and bulk
 * inserts, edits and deletes, and a combined delete-and-insert, are each passed to the DAO
 * one-to-one.
 */
package net.valteza.horseapp.databases.repositories

import androidx.lifecycle.LiveData
import net.valteza.horseapp.databases.dao.NormalLocationDao
import net.valteza.horseapp.databases.entities.NormalLocationEntity

class NormalLocationRepository(private val normalLocationDao: NormalLocationDao) {
    /**
     * Shared LiveData obtained once when the repository is created.
     */
    val allNormalLocationData: LiveData<List<NormalLocationEntity>> = normalLocationDao.getAll()

    fun insertNormalLocationEntity(normalLocationEntity: NormalLocationEntity) {
        normalLocationDao.insertOne(normalLocationEntity)
    }

    fun deleteNormalLocationEntity(normalLocationEntity: NormalLocationEntity) {
        normalLocationDao.deleteOne(normalLocationEntity)
    }

    fun editNormalLocationEntity(normalLocationEntity: NormalLocationEntity) {
        normalLocationDao.editNormalLocationEntity(normalLocationEntity)
    }

    fun truncateAndInsertEntity(
        normalLocationEntity: ArrayList<NormalLocationEntity>,
        normalLocToDelete: ArrayList<NormalLocationEntity>
    ) {
        // Both lists are handed over together; their relative order is decided inside the DAO.
        normalLocationDao.truncateAndInsert(normalLocationEntity, normalLocToDelete)
    }

    fun deleteBulk(normalLocationEntity: List<NormalLocationEntity>) {
        normalLocationDao.deleteBulk(normalLocationEntity)
    }

    fun insertAll(normalLocationEntity: ArrayList<NormalLocationEntity>) {
        normalLocationDao.insertAll(normalLocationEntity)
    }
}
