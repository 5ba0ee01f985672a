/*
 * Mutable record of a center location with coordinates, radius and circle styling.
 */
package net.valteza.horseapp.databases.entities

/**
 * Only id is fixed; is_synced defaults to 0 when omitted.
 */
data class CenterLocEntity(
    val id: Int,
    var name_latin: String,
    var name_cyrillic: String,
    var unit_no: String,
    var lat: Double,
    var lng: Double,
    var radius: Int,
    var rel_location_id: Int,
    var circle_fill: String,
    var circle_opacity: Double,
    var circle_border: String,
    var updated_at: Int,
    var is_synced: Int = 0
)
