/*
 * Holds one location record: Latin and Cyrillic names, coordinates, a related location id and sync
 * fields, with isSynced defaulting to 0.
 */
package net.valteza.horseapp.databases.entities

data class NormalLocationEntity(
    var id: Int,
    var nameLatin: String,
    var nameCyrillic: String,
    val relLocationId: Int,
    var latitude: Double,
    var longitude: Double,
    val isSynced: Int = 0,
    var updatedAt: Int
)
