/*
 * Holds one device's location record: its GeoPoint position, time, sequence, status, boundary and
 * battery values, and the colors and labels for its marker, circle and cell.
 */
package net.valteza.horseapp.databases.entities

import com.google.firebase.firestore.GeoPoint

/**
 * Every property has a default value, so Kotlin also generates a no-argument constructor.
 */
data class FirestoreAllLocationEntity (
    val battery_state: Int = 0,
    val boundary: Int = 0,
    val marker_text_color:String = "",
    val circle_text_color:String = "",
    val message:String = "",
    val sub_message:String = "",
    val datetime:String = "",
    val cell_background_color:String = "",
    val lat_lng: GeoPoint = GeoPoint(0.0, 0.0),
    val cell_text_color:String = "",
    val marker_background_color:String = "",
    val circle_background_color:String = "",
    val marker_label:String = "",
    val circle_label:String = "",
    val seq: Int = 0,
    val status: Int = 0,
    val device_id:String = ""
)
