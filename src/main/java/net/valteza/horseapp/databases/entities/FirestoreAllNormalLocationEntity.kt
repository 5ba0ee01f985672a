/*
 * Maps one Firestore location record; defaults on every property give the no-argument constructor
 * Firestore's object mapper needs.
 */
package net.valteza.horseapp.databases.entities

import com.google.firebase.firestore.GeoPoint

data class FirestoreAllNormalLocationEntity(
    val name: String = "",
    val lat_lng: GeoPoint = GeoPoint(0.0, 0.0),
    val image: String = "",
    val rel_location_id: Int = 0
) {

}
