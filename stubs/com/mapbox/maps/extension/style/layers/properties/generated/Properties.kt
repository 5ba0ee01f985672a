/*
 * Stand-in for the Mapbox Maps SDK v10's layer property values (the SDK is not served here; a renderer):
 * the values the app sets.
 */
package com.mapbox.maps.extension.style.layers.properties.generated

/**
 * The SDK's enums have more values than these.
 */
enum class Visibility { VISIBLE, NONE }

enum class LineCap { ROUND }

enum class LineJoin { ROUND }

enum class TextAnchor { BOTTOM, CENTER }
