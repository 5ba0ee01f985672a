package net.valteza.horseapp.activities

import androidx.appcompat.app.AppCompatActivity

private const val SCREEN_NAME = "Mapbox Screen Single View"
private const val TAG = "MapboxOneDeviceActivity"
private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
private const val DOTTED_LINE_LAYER = "DOTTED_LINE_LAYER"
private const val SOURCE_LAYER_ID = "SOURCE_LAYER_ID"
private const val BASE_ALL_MARKER_LAYERS = "BASE_ALL_MARKER_LAYERS"
private const val BASE_ALL_MARKER_SOURCES = "BASE_ALL_MARKER_SOURCES"
private const val BASE_MARKER = "BASE_MARKER"
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"
/**
 * Property key on features that holds the marker label text.
 */
private const val MARKER_LABEL_PROPERTY = "MARKER_LABEL_PROPERTY"
/**
 * Caps the number of points drawn in the single-device view.
 */
private const val MAX_POINTS = 23

class MapboxOneDeviceActivity : AppCompatActivity() {
}
