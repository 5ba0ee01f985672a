/*
 * Stand-in for the Mapbox Maps SDK v10's style sources (the SDK is not served here; a renderer): a source
 * is kept in the Style under its id; adding a second source under one id fails, as in the SDK.
 */
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

/**
 * A source here keeps only its id and never reaches a renderer.
 */
abstract class Source internal constructor(internal val sourceId: String)

fun Style.addSource(source: Source) {
    check(source.sourceId !in sources) { "Add source failed: source ${source.sourceId} already exists" }
    sources[source.sourceId] = source
}
