/*
 * Plain data holder, not a Room entity, for one device's reported position and status. It also
 * carries the colours and labels for its marker, list cell and circle. Only seq can change after
 * creation.
 */
package net.valteza.horseapp.databases.entities

data class AllLocationEntity(
    val device_id: String,
    val message: String,
    val sub_message: String,
    val datetime: String,
    val status: Int,
    val battery_state : Int,
    val lat: Double,
    val lng: Double,
    var seq: Int,
    val marker_text_color: String,
    val marker_background_color: String,
    val cell_background_color: String,
    val cell_text_color: String,
    val circle_background_color: String,
    val circle_text_color: String,
    val circle_label : String,
    val marker_label : String,
    val boundary: Int
)
