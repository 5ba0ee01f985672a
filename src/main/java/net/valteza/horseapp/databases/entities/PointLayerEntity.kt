/*
 * Pairs a Mapbox GeoJSON Feature with marker colors, label text and a sequence number.
 */
package net.valteza.horseapp.databases.entities

import com.mapbox.geojson.Feature

data class PointLayerEntity(
    val feature: Feature,
    val marker_background_color: String,
    val marker_text_color: String,
    val marker_label: String,
    val seq: Int
)
