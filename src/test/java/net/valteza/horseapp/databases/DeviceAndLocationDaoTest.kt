/*
 * Exercises the device, normal-location and center-location tables end to end through their
 * ViewModels under Robolectric. Each write returns a Job, which the Job.await helper joins by
 * blocking. Each read then waits on the ViewModel's LiveData list with the LiveData await helper
 * until the change shows, and picks the row by a field other than id, because the database assigns
 * the ids. All ViewModels of a test share one ViewModelStore, which is cleared after each test.
 */
package net.valteza.horseapp.databases

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import net.valteza.horseapp.databases.entities.CenterLocationEntity
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.views.CenterLocationViewModel
import net.valteza.horseapp.views.DeviceManagementViewModel
import net.valteza.horseapp.views.NormalLocationViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The writes go through the ViewModels with the arguments that the screens pass. */
@RunWith(RobolectricTestRunner::class)
class DeviceAndLocationDaoTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets a fresh store and
     * fresh ViewModels.
     */
    private val store = ViewModelStore()

    /**
     * AndroidViewModelFactory builds ViewModels that take the Application. Within this store, get
     * returns the same instance for the same class.
     */
    private fun <T : ViewModel> viewModel(type: Class<T>): T =
        ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication()))
            .get(type)

    /**
     * join() waits until the write finishes, even if it failed, and does not rethrow. A failed
     * write therefore shows up as a timeout in the read that follows.
     */
    private fun Job.await() = runBlocking { join() }

    /**
     * Clearing the store calls each ViewModel's onCleared and cancels its viewModelScope.
     */
    @After
    fun clearViewModels() = store.clear()

    @Test
    fun deviceIsInsertedEditedAndDeleted() {
        val devices = viewModel(DeviceManagementViewModel::class.java)
        // MainActivity's first download: id 0, synced.
        devices.insertDeviceManagementEntity(
            DeviceManagementEntity(0, "U-101", "Saaral", "a@b.mn", "99112233", "", "grey mare", 1, 1700000000)).await()
        // await waits until the row appears. single then requires exactly one such row and returns
        // it with the id the database gave it.
        val inserted = devices.allDeviceManagements.await { it.any { d -> d.unitNo == "U-101" } }.single { it.unitNo == "U-101" }

        // DeviceManagementAdapter's edit dialog keeps id and unit no and marks the row unsynced.
        devices.editDeviceManagementEntity(inserted.copy(unitName = "Khaliun", mobileTwo = "88001122", isSynced = 0, updatedAt = 1700000100)).await()
        val edited = devices.allDeviceManagements.await { it.any { d -> d.unitName == "Khaliun" } }.single { it.unitNo == "U-101" }
        // The id is unchanged, so the edit updated the row in place rather than adding one.
        assertEquals(inserted.id, edited.id)
        // description comes from the insert and survives the copy. isSynced is compared as text so
        // that one list holds all three values.
        assertEquals(listOf("88001122", "grey mare", "0"), listOf(edited.mobileTwo, edited.description, edited.isSynced.toString()))

        // DeviceManagementActivity's sync deletes the rows it held before.
        devices.deleteBulk(listOf(edited)).await()
        // The await is the assertion here: it throws after 5 seconds if the row is still there.
        devices.allDeviceManagements.await { it.none { d -> d.unitNo == "U-101" } }
    }

    @Test
    fun normalLocationIsAddedEditedAndDeleted() {
        val normals = viewModel(NormalLocationViewModel::class.java)
        // LocationManagementActivity's add dialog: id 0, rel id above 1000000, unsynced.
        normals.insertNormalLocationEntity(NormalLocationEntity(0, "Khustai", "Хустай", 1000001, 47.7167, 105.8667, 0, 1700000000)).await()
        // The rel id 1000001 is what finds the row again, since its id is assigned on insert.
        val added = normals.allNormalLocations.await { it.any { n -> n.relLocationId == 1000001 } }.single { it.relLocationId == 1000001 }

        normals.editNormalLocationEntity(added.copy(nameLatin = "Hustai", latitude = 47.72, updatedAt = 1700000100)).await()
        val edited = normals.allNormalLocations.await { it.any { n -> n.nameLatin == "Hustai" } }.single { it.relLocationId == 1000001 }
        // The id goes in as a Double so that it fits one list with the two coordinates. Longitude
        // was left out of the copy, so it must be unchanged.
        assertEquals(listOf(added.id.toDouble(), 47.72, 105.8667), listOf(edited.id.toDouble(), edited.latitude, edited.longitude))

        // NormalLocationManagementAdapter deletes by id.
        normals.deleteNormalLocationEntity(NormalLocationEntity(edited.id, "Hustai", "Хустай", 1000001, 47.72, 105.8667, updatedAt = 1700000100)).await()
        // The entity passed to the delete was built anew, with isSynced left to its default, and
        // the row is still gone.
        normals.allNormalLocations.await { it.none { n -> n.relLocationId == 1000001 } }
    }

    /**
     * An insert whose id is already stored replaces that row instead of failing, both singly and
     * through insertAll, so the last write's values are the ones kept.
     */
    @Test
    fun aLocationWithAStoredIdReplacesTheStoredRow() {
        val normals = viewModel(NormalLocationViewModel::class.java)
        normals.insertNormalLocationEntity(NormalLocationEntity(700001, "Khustai", "Хустай", 1000007, 47.7167, 105.8667, 1, 1700000000)).await()
        // The first insert must show before the second runs, so the replacement is observed as a
        // change to a stored row.
        normals.allNormalLocations.await { it.any { n -> n.id == 700001 } }
        // A single row with the same id, then the server's list as a sync stores it.
        normals.insertNormalLocationEntity(NormalLocationEntity(700001, "Hustai", "Хустай", 1000007, 47.72, 105.8667, 1, 1700000100)).await()
        normals.allNormalLocations.await { it.any { n -> n.nameLatin == "Hustai" } }
        normals.insertAll(arrayListOf(NormalLocationEntity(700001, "Hustai Nuruu", "Хустай", 1000007, 47.72, 105.8667, 1, 1700000200))).await()
        val replaced = normals.allNormalLocations.await { it.any { n -> n.nameLatin == "Hustai Nuruu" } }.single { it.id == 700001 }
        // updatedAt 1700000200 shows that the insertAll write is the one stored. single on id
        // 700001 shows that no second row was added.
        assertEquals(1700000200, replaced.updatedAt)
        normals.deleteNormalLocationEntity(replaced).await()
    }

    @Test
    fun centerLocationIsRecolouredAssignedANormalLocationAndDeleted() {
        val centers = viewModel(CenterLocationViewModel::class.java)
        // MainActivity / LocationManagementActivity store the server's centers with id 0.
        centers.insertCenterLocationEntity(CenterLocationEntity(0, "U-202", "Camp", "Бааз", 7, 47.9, 106.9, 500,
            "#FF0000", 0.4, "#000000", 1, 1700000000)).await()
        // The center is found by unit no, since its id is assigned on insert.
        val center = centers.allCenterLocations.await { it.any { c -> c.unitNo == "U-202" } }.single { it.unitNo == "U-202" }

        // CenterLocationManagementAdapter's colour picker.
        centers.editCenterLocationEntity(center.copy(circleBorder = "#00FF00", isSynced = 0)).await()
        // Waiting for the new border colour makes sure the recolour is stored before the assign is
        // queued.
        centers.allCenterLocations.await { it.any { c -> c.circleBorder == "#00FF00" } }

        // NormalLocationManagementAdapter's assign dialog: names and position move to the center; the rest stays.
        centers.assignFromNormalLocation("Khustai", "Хустай", 47.7167, 105.8667, center.id).await()
        val assigned = centers.allCenterLocations.await { it.any { c -> c.nameLatin == "Khustai" } }.single { it.unitNo == "U-202" }
        // Comparing whole entities shows that only the names and coordinates changed. Id, unit no,
        // radius, fill, opacity, the new border and isSynced 0 from the recolour all carry over.
        assertEquals(center.copy(nameLatin = "Khustai", nameCyrillic = "Хустай", latitude = 47.7167, longitude = 105.8667,
            circleBorder = "#00FF00", isSynced = 0), assigned)

        // LocationManagementActivity's sync drops the centers it held before.
        centers.truncateAndInsertEntity(ArrayList(), arrayListOf(assigned)).await()
        // The first argument is empty and the second holds the assigned row; the await passes once
        // that row is gone.
        centers.allCenterLocations.await { it.none { c -> c.unitNo == "U-202" } }
    }
}
