/*
 * Wraps the list of FirestoreAllLocationEntity records under all_locations, which is empty by
 * default.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

data class FirestoreAllLocationDocument(
    val all_locations: ArrayList<FirestoreAllLocationEntity> = arrayListOf<FirestoreAllLocationEntity>()
)
