/*
 * Stand-in for the Mapbox Maps SDK v10's GeoJSON source DSL (the SDK is not served here; a renderer): the
 * source's features kept as data, for the rendered-feature query of MapboxMap.
 */
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.sources.Source

/**
 * Only whole feature sets are kept here; the SDK's builder also takes a URL or raw GeoJSON text,
 * and options such as clustering.
 */
class GeoJsonSource private constructor(sourceId: String, internal val features: List<Feature>) : Source(sourceId) {
    class Builder(private val sourceId: String) {
        private var features: List<Feature> = emptyList()

        fun featureCollection(value: FeatureCollection) = apply { features = value.features().orEmpty() }
        fun feature(value: Feature) = apply { features = listOf(value) }
        fun geometry(value: Geometry) = apply { features = listOf(Feature.fromGeometry(value)) }
        /** The stand-in draws no lines to measure. */
        fun lineMetrics(@Suppress("UNUSED_PARAMETER") value: Boolean) = this
        fun build() = GeoJsonSource(sourceId, features)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
