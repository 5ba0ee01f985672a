/*
 * Groups battery detail entries under a month-year label alongside an integer seq.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

data class BatteryStatisticEntity(
    val monthYear: String,
    val seq: Int,
    val dateArray:
    ArrayList<BatteryStatisticDetailsEntity>
)
