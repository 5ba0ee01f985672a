/*
 * Immutable record of one dated battery entry, with every field kept as text.
 */
package net.valteza.horseapp.databases.entities

data class BatteryStatisticDetailsEntity(
    val date: String, val record: String, val color: String, val batteryStatus: String, val description: String
)
