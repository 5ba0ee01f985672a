package net.valteza.horseapp.mapbox

import com.mapbox.bindgen.Expected
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.QueryFeaturesCallback
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the Mapbox callback fires once; a query error resumes the caller with an Error
 * carrying the message string instead of returning a list.
 */
suspend fun MapboxMap.queryRenderedFeatures(
    geometry: RenderedQueryGeometry,
    options: RenderedQueryOptions
): List<QueriedFeature> = suspendCoroutine { continuation ->
    queryRenderedFeatures(geometry, options,
        object : QueryFeaturesCallback {
            override fun run(expected: Expected<String, List<QueriedFeature>>) {
                expected
                    .onValue { continuation.resume(it) }
                    .onError { continuation.resumeWithException(Error(it)) }
            }
        }
    )
}
