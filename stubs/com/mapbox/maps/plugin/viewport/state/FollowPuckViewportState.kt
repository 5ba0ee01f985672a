/*
 * Stand-in for the Mapbox Maps SDK v10's follow-puck viewport state (the SDK is not served here; a
 * renderer): the options the viewport moves the camera with.
 */
package com.mapbox.maps.plugin.viewport.state

import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions

/**
 * Holds options only; the SDK's state also updates the camera itself.
 */
class FollowPuckViewportState internal constructor(internal val options: FollowPuckViewportStateOptions)
