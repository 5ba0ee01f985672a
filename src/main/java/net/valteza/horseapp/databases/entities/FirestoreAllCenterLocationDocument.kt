/*
 * Holds one list of all_center_locations entries, empty unless one is given.
 */
package net.valteza.horseapp.databases.entities

data class FirestoreAllCenterLocationDocument (
    val all_center_locations: ArrayList<FirestoreAllCenterLocationEntity> = arrayListOf()
)
