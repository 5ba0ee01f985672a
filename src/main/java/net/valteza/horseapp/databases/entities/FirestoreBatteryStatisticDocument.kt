/*
 * Wraps a Firestore battery document's stats list, which is empty when the document lacks that
 * field.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

data class FirestoreBatteryStatisticDocument(
    val stats: ArrayList<FirestoreBatteryStatisticEntity> = arrayListOf()
)
