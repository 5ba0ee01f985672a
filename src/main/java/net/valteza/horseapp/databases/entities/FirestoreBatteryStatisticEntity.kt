/*
 * Groups battery readings in one list named data, defaulting to empty.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

data class FirestoreBatteryStatisticEntity(
    val data: ArrayList<FirestoreBatteryData> = arrayListOf()
)
