/*
 * Passes center-location reads and writes straight to CenterLocationDao, adding no logic of its
 * own. The whole table is exposed once as LiveData built when the repository is created, so
 * observers see later inserts, edits and deletes made through the other methods.
 */
package net.valteza.horseapp.databases.repositories

import androidx.lifecycle.LiveData
import net.valteza.horseapp.databases.dao.CenterLocationDao
import net.valteza.horseapp.databases.entities.CenterLocationEntity

class CenterLocationRepository(private val centerLocationDao: CenterLocationDao) {

    /**
     * Taken from the DAO once at construction; every reader of this property shares the same
     * LiveData.
     */
    val allCenterLocationData: LiveData<List<CenterLocationEntity>> = centerLocationDao.getAll()

    fun insertCenterLocationEntity(centerLocationEntity: CenterLocationEntity) {
        centerLocationDao.insert(centerLocationEntity)
    }

    fun editCenterLocationEntity(centerLocationEntity: CenterLocationEntity) {
        centerLocationDao.editCenterLocationEntity(centerLocationEntity)
    }

    fun truncateAndInsertEntity(
        centerLocationEntity: ArrayList<CenterLocationEntity>,
        centerLocToDelete: ArrayList<CenterLocationEntity>
    ) {
        centerLocationDao.truncateAndInsertEntity(centerLocationEntity, centerLocToDelete)
    }

    fun deleteBulk(centerLocationEntity: List<CenterLocationEntity>) {
        centerLocationDao.deleteBulk(centerLocationEntity)
    }

    fun assignFromNormalLocation(
        nameLatin: String,
        nameCyrillic: String,
        lat: Double,
        lng: Double,
        id: Int
    ) {
        // Named arguments keep the two names and the two coordinates from being swapped.
        centerLocationDao.assignFromNormalLocation(
            nameLatin = nameLatin,
            nameCyrillic = nameCyrillic,
            lat = lat,
            lng = lng,
            id = id
        )
    }
}
