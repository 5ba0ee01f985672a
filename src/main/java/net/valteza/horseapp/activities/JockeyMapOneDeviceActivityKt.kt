package net.valteza.horseapp.activities

private const val TAG = "MapboxOneDeviceActivity1"
private const val SCREEN_NAME = "Mapbox Screen Single View"

// Rules governing the creation of unique ${MARKER} layers and sources:
// 1. ${MARKER_LABEL_PROPERTY} is used for listing all the dynamically created tops in a single list
// 2. ${BASE_MARKER} is used as a prefix for all layers and sources created dynamically
// 3. ${BASE_MARKER} must be:
//      - deterministic by updating feature property(id) as follows: BASE_MARKER + feature property(id)
//      - alphanumeric and available for matching using Regex in order to fetch specific drawables
//        used to paint specific ${BASE_MARKER} layers
private const val BASE_MARKER = "BASE_MARKER"

// Identifies the source where all the array of top are added. Required to create a layer
// which hosts all the individual layers and sources.
private const val BASE_ALL_MARKER_SOURCES = "BASE_ALL_MARKER_SOURCES"
/**
 * This layer id pairs with BASE_ALL_MARKER_SOURCES. Neither id starts with BASE_MARKER, so they
 * cannot clash with the ids generated per marker.
 */
private const val BASE_ALL_MARKER_LAYERS = "BASE_ALL_MARKER_LAYERS"

// Identifies dotted line which draws a line between 2 points.
private const val DOTTED_LINE_LAYER = "DOTTED_LINE_LAYER"

private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
/**
 * Colour given as a #RRGGBB hex string, here white.
 */
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"

// Identifies the property which stores the text to be shown on top of each marker.

private const val MARKER_LABEL_PROPERTY = "MARKER_LABEL_PROPERTY"

// Identifies the property name which will be used to create
// source and layers uniquely to be used while updating the features
private const val SOURCE_LAYER_ID = "SOURCE_LAYER_ID"
private const val MAX_POINTS = 23
