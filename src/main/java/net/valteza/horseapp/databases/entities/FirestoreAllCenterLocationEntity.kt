/*
 * Holds one center location from Firestore: its name, a GeoPoint position, a radius kept as text,
 * an image, a related location id and the circle's styling values.
 */
package net.valteza.horseapp.databases.entities

import com.google.firebase.firestore.GeoPoint

data class FirestoreAllCenterLocationEntity (
    val name: String = "",
    val lat_lng: GeoPoint = GeoPoint(0.0, 0.0),
    val radius: String = "",
    val image: String = "",
    val rel_location_id: Int = 0,
    val circle_fill: String = "",
    val circle_opacity: Double = 0.0,
    val circle_border: String = ""
)
