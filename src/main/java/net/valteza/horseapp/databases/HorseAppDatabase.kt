/*
 * Keeps one process-wide Room database for the place, device management, center location and
 * normal location tables, which callers get through getDatabase. The first call builds the
 * database under a lock and caches it in INSTANCE, and later calls reuse it. When Room creates the
 * database file, PlaceTableCallback reads a CSV asset on the caller's scope and bulk-inserts the
 * parsed places. Only a migration from 1 to 2 is registered while version is 4, so Room finds no
 * full upgrade path and the destructive fallback recreates the tables.
 */
package net.valteza.horseapp.databases

import android.content.Context
import android.util.Log

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.github.doyaaaaaken.kotlincsv.dsl.csvReader
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.databases.dao.CenterLocationDao
import net.valteza.horseapp.databases.dao.DeviceManagementDao
import net.valteza.horseapp.databases.dao.NormalLocationDao
import net.valteza.horseapp.databases.dao.PlaceDao
import net.valteza.horseapp.databases.entities.CenterLocationEntity
import net.valteza.horseapp.databases.entities.DeviceManagementEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.databases.entities.PlaceEntity

private const val TAG="HorseAppDatabase"

/**
 * Raising version without a migration from each older version erases stored locations and device
 * rows on upgrade, because the builder allows destructive migration.
 */
@Database(
    entities = [
        PlaceEntity::class,
        DeviceManagementEntity::class,
        CenterLocationEntity::class,
        NormalLocationEntity::class,
    ],
    version = 4,
    exportSchema = true,
    autoMigrations = []
)
abstract class HorseAppDatabase: RoomDatabase() {
    abstract fun placeDao(): PlaceDao
    abstract fun deviceManagementDao(): DeviceManagementDao
    abstract fun centerLocationDao(): CenterLocationDao
    abstract fun normalLocationDao(): NormalLocationDao

    // Fills the place table from the bundled CSV asset when the database is first created
    private class PlaceTableCallback(
        private val scope: CoroutineScope,
        private val mContext: Context,
    ):
        RoomDatabase.Callback(){
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // Only the launched coroutine fills this list, and insertAll reads it once, after the
            // loop ends.
            val list: ArrayList<PlaceEntity> = ArrayList()
            // Room opens the database on its first query, after build() returned and INSTANCE
            // was assigned, so INSTANCE is set here.
            INSTANCE?.let { database ->
                scope.launch(Dispatchers.IO) {
                    // The parsing and insert run after onCreate returns, not inline. If INSTANCE
                    // were still null, the let block would skip seeding silently.
                    Log.d(TAG,"Launch onCreate event")
                    val inputStream =
                        mContext.assets.open(HorseAppConfig.AppConfiguration.LOCATION_FILE_CSV)
                    val buffer = inputStream.bufferedReader()
                    // use closes the reader, and with it the asset stream, even if readText
                    // throws.
                    val data = buffer.use { reader ->
                        reader.readText()
                    }
                    Log.d(TAG,data)
                    csvReader().readAllWithHeader(data).forEach {
                        // Either failure drops only that row after reporting it. For example, 100
                        // rows with one bad Lon give 99 inserted places.
                        try {
                            list.add(
                                PlaceEntity(
                                    0,
                                    provinceCyrillic = it.getValue("ProvinceNameCyr"),
                                    provinceEnglish = it.getValue("ProvinceNameEng"),
                                    districtCyrillic = it.getValue("DistrictNameCyr"),
                                    districtEnglish = it.getValue("DistrictNameEng"),
                                    placeCyrillic = it.getValue("PlaceNameCyr"),
                                    placeEnglish = it.getValue("PlaceNameEng"),
                                    latitude = it.getValue("Lat").toDouble(),
                                    longitude = it.getValue("Lon").toDouble()
                                )
                            )
                        } catch (e: NumberFormatException) {
                            FirebaseCrashlytics.getInstance().log(e.stackTraceToString())
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }catch (e: NoSuchElementException){
                            FirebaseCrashlytics.getInstance().log(e.stackTraceToString())
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                    // One insertAll call stores every parsed row. A CSV whose rows all fail passes
                    // an empty list.
                    database.placeDao().insertAll(list)
                }
            }
        }
    }

    companion object{
        /**
         * Volatile makes the instance written inside the lock visible to the unlocked read at the
         * start of getDatabase.
         */
        @Volatile
        private var INSTANCE: HorseAppDatabase? = null

        fun getDatabase(context: Context, scope: CoroutineScope): HorseAppDatabase{
            Log.d(TAG,"Creating database ${ context.getDatabasePath("horse_app.db").absolutePath }")
            // Once INSTANCE is set, calls return it without taking the lock.
            return INSTANCE ?: synchronized(this){
                // The builder gets the application context, so the database does not hold a
                // shorter-lived context. The file is named offline_map.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    HorseAppDatabase::class.java,
                    "offline_map"
                )
                    .fallbackToDestructiveMigration()
                    .addCallback(PlaceTableCallback(scope, context))
                    .addCallback(object: RoomDatabase.Callback() {
                    })
                    .addMigrations(object : Migration(1, 2) {
                        // The added columns have no NOT NULL or default, so existing rows hold
                        // NULL in them after the upgrade.
                        override fun migrate(database: SupportSQLiteDatabase) {
                            Log.d(TAG, "Performing migration from version 1 to 2")
                            // Add new columns to existing tables and rename name to name_latin
                            database.execSQL("ALTER TABLE center_location ADD COLUMN updated_at INTEGER")
                            database.execSQL("ALTER TABLE center_location ADD COLUMN name_cyrillic TEXT")
                            database.execSQL("ALTER TABLE center_location ADD COLUMN unit_no TEXT")
                            database.execSQL("ALTER TABLE center_location ADD COLUMN is_synced INTEGER")
                            // RENAME COLUMN keeps the existing values, which move from name to
                            // name_latin; normal_location gets the same rename below.
                            database.execSQL("ALTER TABLE center_location RENAME COLUMN name to name_latin")

                            database.execSQL("ALTER TABLE normal_location ADD COLUMN updated_at INTEGER")
                            database.execSQL("ALTER TABLE normal_location ADD COLUMN name_cyrillic TEXT")
                            database.execSQL("ALTER TABLE normal_location ADD COLUMN is_synced INTEGER")
                            database.execSQL("ALTER TABLE normal_location RENAME COLUMN name to name_latin")
                            Log.d(TAG, "Migration succeeded")
                        }
                    })
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
