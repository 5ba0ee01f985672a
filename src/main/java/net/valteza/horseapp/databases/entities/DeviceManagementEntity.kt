/*
 * Room row for one device unit with its name, email, two mobile numbers and description; is_synced
 * defaults to 0.
 */
package net.valteza.horseapp.databases.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, passing an id of 0 on insert lets Room assign the next id.
 */
@Entity(tableName = "device_management")
data class DeviceManagementEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    @ColumnInfo(name = "unit_no")
    var unitNo: String,
    @ColumnInfo(name = "unit_name")
    var unitName: String,
    @ColumnInfo(name = "email")
    var email: String,
    @ColumnInfo(name = "mobile_1")
    var mobileOne: String,
    @ColumnInfo(name = "mobile_2")
    var mobileTwo: String,
    @ColumnInfo(name = "description")
    var description: String,
    @ColumnInfo(name = "is_synced")
    var isSynced: Int = 0,
    @ColumnInfo(name = "updated_at")
    var updatedAt:Int,
)
