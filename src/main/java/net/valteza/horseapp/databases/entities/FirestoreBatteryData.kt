/*
 * Maps one Firestore battery reading, keeping every field, dates included, as a plain string.
 */
package net.valteza.horseapp.databases.entities

data class FirestoreBatteryData(
    val color: String = "",
    val date: String = "",
    val monthYear: String = "",
    val record: String = "",
    val description: String = "",
    val batteryStatus: String = ""
)
