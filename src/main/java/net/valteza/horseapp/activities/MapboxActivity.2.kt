package net.valteza.horseapp.activities

import androidx.appcompat.app.AppCompatActivity

private const val SCREEN_NAME = "Main Mapbox Screen"
private const val TAG = "MapboxActivity"
/**
 * Request code used to match the permission result with this request.
 */
private const val READ_PHONE_STATE_REQUEST_CODE = 10
private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
private const val BASE_MARKER = "BASE_MARKER"
private const val BASE_LATEST_POINT_LAYER = "BASE_LATEST_POINT_LAYER"
private const val BASE_MAP_LATEST_POINT_SOURCE = "BASE_MAP_LATEST_POINT_SOURCE"
private const val BASE_OTHER_POINTS_LAYER = "BASE_OTHER_POINTS_LAYER"
private const val BASE_MAP_OTHER_POINTS_SOURCE = "BASE_MAP_OTHER_POINTS_SOURCE"
private const val DOTTED_LINE_LAYER = "DOTTED_LINE_LAYER"
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"
/**
 * Caps how many points are kept per device on this screen.
 */
private const val MAX_POINT_EACH_DEVICE = 2


class MapboxActivity : AppCompatActivity() {
}
