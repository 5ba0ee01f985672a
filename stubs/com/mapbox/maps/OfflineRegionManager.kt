/*
 * Stand-in for the Mapbox Maps SDK v10's legacy offline regions (the SDK is not served here; a renderer,
 * and there is no tile server to download from): regions kept in memory, one store for the app, each with
 * its tile pyramid (style, bounds, zooms) and metadata. A download counts the region's tiles per zoom
 * level and reports its progress zoom level by zoom level, then once more on going inactive; a region of
 * more tiles than the tile count limit (6000 until set) reports that limit instead. Every answer comes on
 * the main thread, as the SDK's do.
 */
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan

/**
 * Regions here are only counted, never fetched. A download posts growing tile totals without
 * network or disk use, and a purge just drops the region from the shared list, whereas the SDK
 * fetches and deletes the stored resources.
 */
enum class GlyphsRasterizationMode { ALL_GLYPHS_RASTERIZED_LOCALLY }

enum class OfflineRegionDownloadState { ACTIVE, INACTIVE }

class OfflineRegionTilePyramidDefinition private constructor(
    val styleURL: String,
    val bounds: CoordinateBounds,
    val minZoom: Double,
    val maxZoom: Double
) {
    class Builder {
        private var styleURL: String? = null
        private var bounds: CoordinateBounds? = null
        private var minZoom = 0.0
        private var maxZoom = 0.0

        fun styleURL(styleURL: String) = apply { this.styleURL = styleURL }
        fun bounds(bounds: CoordinateBounds) = apply { this.bounds = bounds }
        fun minZoom(minZoom: Double) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Double) = apply { this.maxZoom = maxZoom }

        /** The stand-in renders no tiles or glyphs. */
        fun pixelRatio(@Suppress("UNUSED_PARAMETER") pixelRatio: Float) = this
        fun glyphsRasterizationMode(@Suppress("UNUSED_PARAMETER") mode: GlyphsRasterizationMode) = this

        fun build() = OfflineRegionTilePyramidDefinition(
            checkNotNull(styleURL) { "styleURL is not set" },
            checkNotNull(bounds) { "bounds are not set" },
            minZoom, maxZoom
        )
    }

    /** The number of Web Mercator tiles that cover the bounds at each whole zoom level, lowest first. */
    internal fun tileCounts(): List<Long> = (floor(minZoom).toInt()..ceil(maxZoom).toInt()).map { zoom ->
        val tiles = 1L shl zoom
        fun column(longitude: Double) = floor((longitude + 180.0) / 360.0 * tiles).toLong().coerceIn(0, tiles - 1)
        fun row(latitude: Double): Long {
            val radians = Math.toRadians(latitude.coerceIn(-85.051128, 85.051128))
            return floor((1.0 - ln(tan(radians) + 1.0 / cos(radians)) / PI) / 2.0 * tiles).toLong().coerceIn(0, tiles - 1)
        }
        val columns = column(bounds.northeast.longitude()) - column(bounds.southwest.longitude()) + 1
        val rows = row(bounds.southwest.latitude()) - row(bounds.northeast.latitude()) + 1
        maxOf(columns, 0) * maxOf(rows, 0)
    }
}

class OfflineRegionStatus internal constructor(
    val downloadState: OfflineRegionDownloadState,
    val completedResourceCount: Long,
    val requiredResourceCount: Long,
    val requiredResourceCountIsPrecise: Boolean
)

class ResponseError internal constructor(val reason: String, val message: String)

interface OfflineRegionObserver {
    fun statusChanged(status: OfflineRegionStatus)
    fun responseError(error: ResponseError)
    fun mapboxTileCountLimitExceeded(limit: Long)
}

fun interface OfflineRegionCallback {
    fun run(regions: Expected<String, List<OfflineRegion>>)
}

fun interface OfflineRegionCreateCallback {
    fun run(region: Expected<String, OfflineRegion>)
}

fun interface AsyncOperationResultCallback {
    fun run(result: Expected<String, None>)
}

class OfflineRegion internal constructor(val tilePyramidDefinition: OfflineRegionTilePyramidDefinition) {
    private val handler = Handler(Looper.getMainLooper())
    private val tileCounts = tilePyramidDefinition.tileCounts()
    private var observer: OfflineRegionObserver? = null
    private var downloadState = OfflineRegionDownloadState.INACTIVE
    private var completed = 0L
    private var session = 0

    var metadata = ByteArray(0)
        private set

    fun setMetadata(metadata: ByteArray, callback: AsyncOperationResultCallback) {
        this.metadata = metadata.copyOf()
        handler.post { callback.run(Expected.ofValue(None.getInstance())) }
    }

    fun setOfflineRegionObserver(observer: OfflineRegionObserver) {
        this.observer = observer
    }

    fun setOfflineRegionDownloadState(state: OfflineRegionDownloadState) {
        val current = ++session
        downloadState = state
        if (state == OfflineRegionDownloadState.INACTIVE) {
            post(current) { report() }
            return
        }
        val limit = OfflineRegionManager.tileCountLimit
        if (tileCounts.sum() > limit) {
            downloadState = OfflineRegionDownloadState.INACTIVE
            post(current) { observer?.mapboxTileCountLimitExceeded(limit) }
            return
        }
        var done = 0L
        // Progress here jumps by a whole zoom level at each post, whereas the SDK reports after
        // each resource it fetches.
        for (count in tileCounts) {
            done += count
            val progress = done
            post(current) {
                completed = progress
                report()
            }
        }
        post(current) {
            downloadState = OfflineRegionDownloadState.INACTIVE
            report()
        }
    }

    fun purge(callback: AsyncOperationResultCallback) {
        session++
        val removed = OfflineRegionManager.regions.remove(this)
        handler.post {
            callback.run(if (removed) Expected.ofValue(None.getInstance()) else Expected.ofError("Region is already purged"))
        }
    }

    private fun post(forSession: Int, block: () -> Unit) {
        handler.post { if (session == forSession) block() }
    }

    private fun report() {
        // The required count here is only the pyramid's tiles and is always marked precise; the
        // SDK also counts style, sprite and glyph resources and may report an estimate first.
        observer?.statusChanged(OfflineRegionStatus(downloadState, completed, tileCounts.sum(), true))
    }
}

class OfflineRegionManager(@Suppress("UNUSED_PARAMETER") resourceOptions: ResourceOptions) {
    private val handler = Handler(Looper.getMainLooper())

    fun getOfflineRegions(callback: OfflineRegionCallback) {
        val list = regions.toList()
        handler.post { callback.run(Expected.ofValue(list)) }
    }

    fun setOfflineMapboxTileCountLimit(limit: Long) {
        tileCountLimit = limit
    }

    fun createOfflineRegion(
        geometryDefinition: OfflineRegionTilePyramidDefinition,
        callback: OfflineRegionCreateCallback
    ) {
        val region = OfflineRegion(geometryDefinition)
        regions.add(region)
        handler.post { callback.run(Expected.ofValue(region)) }
    }

    internal companion object {
        val regions = ArrayList<OfflineRegion>()
        var tileCountLimit = 6000L
    }
}
