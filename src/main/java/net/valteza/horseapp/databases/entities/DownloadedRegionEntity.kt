package net.valteza.horseapp.databases.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.mapbox.maps.OfflineRegion

/**
 * Room cannot store OfflineRegion directly, so this table needs a registered type converter for it.
 */
@Entity(tableName = "downloaded_tile_region_table")
data class DownloadedRegionEntity(
    @PrimaryKey
    @ColumnInfo(name = "meta_region_id")
    val meta_region_id: Int,
    @ColumnInfo(name = "offline_region")
    val offline_region: OfflineRegion
)
