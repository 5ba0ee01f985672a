/*
 * Place record with province, district and place names in Cyrillic and English plus coordinates,
 * made Serializable for Java object serialization.
 */
package net.valteza.horseapp.databases.entities

data class PlaceEntity(
    var id: Int,
    var provinceCyrillic: String,
    var provinceEnglish: String,
    var districtCyrillic: String,
    var districtEnglish: String,
    var placeCyrillic: String,
    var placeEnglish: String,
    var latitude: Double,
    var longitude: Double
) : java.io.Serializable
