/*
 * Declares file-private constants: a screen name, a log tag, a point limit, string identifiers for
 * marker sources, layers, images and label properties, and a default marker color.
 */
package net.valteza.horseapp.activities

private const val SCREEN_NAME = "Mapbox Screen Single View"
private const val MAX_POINTS = 23
private const val TAG: String = "MapboxOneDeviceActivity1"
private const val BASE_MARKER = "BASE_MARKER"
private const val BASE_ALL_MARKER_SOURCES: String = "BASE_ALL_MARKER_SOURCES"
private const val BASE_ALL_MARKER_LAYERS = "BASE_ALL_MARKER_LAYERS"
private const val DOTTED_LINE_LAYER: String = "DOTTED_LINE_LAYER"
private const val NORMAL_POINT_IMAGE_SOURCE: String = "NORMAL_POINT_IMAGE_SOURCE"
private const val SOURCE_LAYER_ID: String = "SOURCE_LAYER_ID"
private const val MARKER_LABEL_PROPERTY: String = "MARKER_LABEL_PROPERTY"
/**
 * Hex RGB string for opaque white.
 */
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"
