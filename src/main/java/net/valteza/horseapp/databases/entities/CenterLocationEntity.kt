package net.valteza.horseapp.databases.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table row for one center location, keyed by id, which is supplied by the
 * caller rather than generated, so inserting a duplicate id conflicts. is_synced defaults to 0
 * when a row is built without it.
 */
@Entity(
    tableName = "center_location"
)
data class CenterLocationEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: Int,
    @ColumnInfo(name = "unit_no")
    var unitNo: String,
    @ColumnInfo(name = "name_latin")
    var nameLatin: String,
    @ColumnInfo(name = "name_cyrillic")
    var nameCyrillic: String,
    @ColumnInfo(name = "rel_location_id")
    val relLocationId: Int,
    @ColumnInfo(name = "latitude")
    var latitude: Double,
    @ColumnInfo(name = "longitude")
    var longitude: Double,
    @ColumnInfo(name = "radius")
    val radius: Int,
    @ColumnInfo(name = "circle_fill")
    val circleFill: String,
    @ColumnInfo(name = "circle_opacity")
    val circleOpacity: Double,
    @ColumnInfo(name = "circle_border")
    val circleBorder: String,
    @ColumnInfo(name = "is_synced")
    val isSynced: Int = 0,
    @ColumnInfo(name = "updated_at")
    var updatedAt:Int,
)
