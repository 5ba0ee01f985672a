/*
 * Immutable record pairing a unit number and Latin and Cyrillic names with coordinates.
 */
package net.valteza.horseapp.databases.entities

data class AssignCenterLocationEntity(
    val unitNo: String,
    val nameLatin: String,
    val nameCyrillic: String,
    val latitude: Double,
    val longitude: Double,
    val id: Int
)
