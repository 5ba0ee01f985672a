/*
 * Room table row for a location, holding Latin and Cyrillic names, coordinates, a related location
 * id, an integer update time and a sync flag defaulting to 0.
 */
package net.valteza.horseapp.databases.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NormalLocEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int,

    @ColumnInfo
    var name_latin: String,

    @ColumnInfo
    var name_cyrillic: String,

    @ColumnInfo
    var lat: Double,

    @ColumnInfo
    var lng: Double,

    @ColumnInfo
    val rel_location_id: Int,

    @ColumnInfo
    var updated_at: Int,

    @ColumnInfo
    var is_synced: Int = 0
)
