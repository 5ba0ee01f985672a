/*
 * Wraps the list of FirestoreAllNormalLocationEntity records under all_normal_locations, which is
 * empty by default.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

data class FirestoreAllNormalLocationDocument(
    val all_normal_locations: ArrayList<FirestoreAllNormalLocationEntity> = arrayListOf()
)
