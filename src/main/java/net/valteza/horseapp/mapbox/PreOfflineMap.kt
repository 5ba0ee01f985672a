/*
 * Checks whether the Mapbox offline region tagged with the PRE_OFFLINE_MAP id is stored and, if
 * not, asks the user with a dialog and downloads a fixed bounding box at zoom levels 2 to 5. The
 * tile store, resource options and region manager are built lazily in a chain, so the first query
 * or download creates all three. During a download the activity window ignores touches and the
 * progress bar shows a percentage. The observer callbacks hide the bar and restore touch on
 * completion, error or tile-limit overflow. createMetadata writes the id under REGION_ID and
 * getRegionId reads it back, so both must use the same key and format.
 */
package net.valteza.horseapp.mapbox

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLngBounds
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.mapbox.common.TileStore
import com.mapbox.maps.GlyphsRasterizationMode
import com.mapbox.maps.OfflineRegion
import com.mapbox.maps.OfflineRegionDownloadState
import com.mapbox.maps.OfflineRegionManager
import com.mapbox.maps.OfflineRegionObserver
import com.mapbox.maps.OfflineRegionStatus
import com.mapbox.maps.OfflineRegionTilePyramidDefinition
import com.mapbox.maps.ResourceOptions
import com.mapbox.maps.ResponseError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.utils.toCoordinateBounds
import java.nio.charset.Charset
import org.json.JSONObject
import timber.log.Timber

private const val TAG = "PreOfflineMap"

/**
 * JSON key under which the region id is written by createMetadata and read by getRegionId.
 */
private const val REGION_ID = "REGION_ID"

/**
 * Id written into the downloaded region's metadata and searched for in isPreOfflineMapDownloaded;
 * unreadable metadata yields 0 in getRegionId, so such regions never match this id.
 */
private const val PRE_OFFLINE_MAP = 99999999

/**
 * Uses the Context for dialogs, toasts and resources, the Activity to block and restore window
 * touch, and the ProgressBar to show download progress.
 */
class PreOfflineMap(
    private val mContext: Context,
    private val progressBar: ProgressBar,
    private val mActivity: Activity
    ) {

    /**
     * Metadata stored with an offline region, holding its JSON-encoded region id.
     */
    @JvmInline
    value class Metadata(val value: String?) {

        /**
         * Returns the metadata as a [ByteArray].
         *
         * @return a [ByteArray] or null if there is no value.
         */
        fun toByteArray(): ByteArray? {
            // A null value yields null, and downloadOfflineRegion then sets no metadata on the
            // region.
            return value
                ?.toByteArray(Charset.forName("UTF-8"))
        }

    }

    /**
     * The first use of offlineRegionManager forces resourceOptions, which forces this tile store,
     * so the three are created in that order and only once.
     */
    private val tileStore: TileStore by lazy {
        TileStoreProvider(mContext).get()
    }

    private val resourceOptions: ResourceOptions by lazy {
        ResourceOptionsProvider(tileStore, mContext).get()
    }

    private val offlineRegionManager: OfflineRegionManager by lazy {
        OfflineRegionManager(resourceOptions)
    }

    /**
     * Checks whether the pre-downloaded offline region exists and,
     * if it does not, offers the user to download it.
     */
    fun isPreOfflineMapDownloaded(){
        var isDownloaded = false
        // The region list arrives in a callback; the UI work is launched on Dispatchers.Main so
        // the dialog is built on the main thread.
        offlineRegionManager.getOfflineRegions {
            it.onValue { regionList ->
                CoroutineScope(Dispatchers.Main).launch {
                    Timber.d("Existing tile regions: $regionList")
                    // An empty list means nothing is stored; otherwise any region whose decoded id
                    // equals PRE_OFFLINE_MAP counts, so one region with id 0 and one with the
                    // constant gives true.
                    isDownloaded = if (regionList.isEmpty()) {
                        false
                    } else {
                        regionList.map { region ->
                            getRegionId(region)
                        }.any { regionId ->
                            regionId == PRE_OFFLINE_MAP
                        }
                    }

                    if (!isDownloaded) {
                        // The dialog appears only when the region is missing; OK starts doDownload
                        // and Cancel just dismisses it.
                        val builder = AlertDialog.Builder(mContext)

                        builder.setTitle(R.string.pre_offline_map_not_found)
                        builder.setMessage(R.string.download_pre_offline_map)
                        builder.setPositiveButton(R.string.ok_button) { _, _ ->
                            doDownload()
                        }

                        builder.setNegativeButton(R.string.cancel_button) { _, _ ->

                        }

                        val dialog = builder.create()
                        dialog.show()
                    }
                }

            }.onError {
                Timber.e("TileRegionError: $it")
                Timber.tag("PreOfflineMap").e("Error: $it")
                FirebaseCrashlytics.getInstance().log("Failed to encode metadata: $it")
            }
        }
    }


    internal fun doDownload() {
        // LatLngBounds.Builder takes the extent of all included points, so the two corners could
        // be given in either order.
        val bounds = LatLngBounds.Builder()
            .include(HorseAppConfig.AppConfiguration.DEFAULT_DOWNLOAD_MAP_NE)
            .include(HorseAppConfig.AppConfiguration.DEFAULT_DOWNLOAD_MAP_SW)
            .build()

        // Pixel ratio follows the screen density so tiles suit the display, and all glyphs are
        // rasterized locally.
        val tileRegionLoadOptions = OfflineRegionTilePyramidDefinition.Builder()
            .bounds(bounds.toCoordinateBounds())
            .styleURL(HorseAppConfig.AppConfiguration.MAPBOX_URI_OFFLINE)
            .minZoom(2.0)
            .maxZoom(5.0)
            .pixelRatio(mContext.resources.displayMetrics.density)
            .glyphsRasterizationMode(GlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY)
            .build()

        // If metadata cannot be built no download starts, and the window is never made
        // untouchable.
        createMetadata()?.let {
            downloadOfflineRegion(tileRegionLoadOptions, it.value)

        }

    }

    /**
     * Builds JSON holding REGION_ID set to PRE_OFFLINE_MAP and returns null on any exception.
     */
    private fun createMetadata(): Metadata? {
        // Timber.tag applies only to the next log call, so it is set again before each log line.
        Timber.tag(TAG)
        Timber.d("Creating metadata")

        return try {
            val jsonObject = JSONObject()

            Timber.tag(TAG)
            Timber.d("metadata: %s", PRE_OFFLINE_MAP)
            // The id is stored as a JSON number; getRegionId reads it with getString, which turns
            // the number into its text, and then parses it back to an Int.
            jsonObject.put(REGION_ID, PRE_OFFLINE_MAP)
            Metadata(jsonObject.toString())
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().log("Failed to encode metadata: ${ex.message}")
            Timber.tag(TAG)
            Timber.e("Failed to encode metadata: %s", ex.message)
            null
        }
    }

    private fun downloadOfflineRegion(
        tileRegionLoadOptions: OfflineRegionTilePyramidDefinition,
        encodedMetadata: String?,
    ) {
        // Counts statuses where completed equals required, because that status can be reported
        // more than once.
        var count = 0

        // Touch input is blocked for the whole window while downloading; every ending path (first
        // completion, purge result, tile limit, creation error) clears this flag again.
        mActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        // The limit is set before the region is created, so a larger download ends in
        // mapboxTileCountLimitExceeded.
        offlineRegionManager.setOfflineMapboxTileCountLimit(HorseAppApplication.allowedTile)

        offlineRegionManager.createOfflineRegion(
            tileRegionLoadOptions,
        ) { regionResult ->
            regionResult.onValue { region ->
                region.setOfflineRegionDownloadState(OfflineRegionDownloadState.ACTIVE)
                // Metadata is attached after creation, and the empty callback ignores the result
                // of setting it.
                Metadata(encodedMetadata).toByteArray()?.let { metadata ->
                    region.setMetadata(metadata) {
                    }
                }
                // The bar is made determinate with a 0 to 100 range before the observer can report
                // any progress.
                progressBar.isIndeterminate = false
                progressBar.max = 100
                progressBar.progress = 0
                progressBar.visibility = View.VISIBLE

                region.setOfflineRegionObserver(object : OfflineRegionObserver {
                    override fun statusChanged(status: OfflineRegionStatus) {
                        // For example, 250 of 1000 resources gives 25.0. With 0 of 0 the value is
                        // NaN, but the equality branch below catches that case first, and a
                        // negative required count gives 0.0.
                        val percentage = if (status.requiredResourceCount >= 0) {
                            100.0 *
                                    status.completedResourceCount /
                                    status.requiredResourceCount
                        } else {
                            0.0
                        }
                        // Completion is counted so it is acted on once: the toast, hiding the bar
                        // and restoring touch happen on the first status where completed equals
                        // required.
                        if (status.completedResourceCount == status.requiredResourceCount) {
                            Timber.tag("PreOfflineMap").d("Region downloaded successfully.")
                            count++
                            if(count == 1) {
                                Toast.makeText(  // displayed when download has completed successfully
                                    mContext,
                                    R.string.mapbox_download_success_toast,
                                    Toast.LENGTH_LONG
                                ).show()
                                progressBar.visibility = View.GONE
                                mActivity.window.clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                )
                            }
                        } else if (status.requiredResourceCountIsPrecise) {
                            // Progress moves only when the required count is precise, so estimated
                            // totals never move the bar.
                            progressBar.progress = percentage.toInt()
                        }
                    }

                    // On a response error the region is purged. The bar is hidden at once, and
                    // touch is restored only when the purge result arrives, whether it succeeds or
                    // fails.
                    override fun responseError(error: ResponseError) {
                        Timber.tag("PreOfflineMap").e("onError reason: %s", error.reason)
                        Timber.tag("PreOfflineMap").e("onError message: %s", error.message)
                        FirebaseCrashlytics.getInstance().log(error.reason.toString())
                        FirebaseCrashlytics.getInstance().log(error.message)


                        region.purge {
                            it.onValue {
                                Timber.tag("PreOfflineMap").d("Region deleted successfully")
                                progressBar.visibility = View.GONE
                                mActivity.window.clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                )
                            }.onError { error ->
                                Timber.tag("PreOfflineMap").e("DownloadRegion: $error")
                                FirebaseCrashlytics.getInstance().log(error)
                                progressBar.visibility = View.GONE
                                mActivity.window.clearFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                )
                            }
                        }
                        // This runs right after the purge request, before its callback, so the bar
                        // disappears while touch stays blocked until purge finishes.
                        progressBar.visibility = View.GONE
                    }

                    // Logs an analytics event and shows a toast with the limit, then hides the bar
                    // and restores touch because the download ends here.
                    override fun mapboxTileCountLimitExceeded(limit: Long) {
                        Timber.tag(TAG).e("Mapbox tile count limit exceeded: $limit")

                        val bundle = Bundle()
                        bundle.putString("LIMIT", limit.toString())
                        Firebase.analytics.logEvent(
                            "mapbox_tile_limit_exceed",
                            bundle
                        )

                        Toast.makeText(
                            mContext,
                            String.format(mContext.getString(R.string.mapbox_tile_exceed_toast), limit.toInt()),
                            Toast.LENGTH_LONG
                        ).show()
                        progressBar.visibility = View.GONE
                        mActivity.window.clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )
                    }
                })
            }.onError {
                // Region creation failed, so no observer exists; the bar is hidden and touch
                // restored here.
                Timber.tag("PreOfflineMap").e("Error: $it")
                FirebaseCrashlytics.getInstance().log(it)
                progressBar.visibility = View.GONE

                mActivity.window.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        }
    }


    /**
     * Decodes the metadata as UTF-8, parses it as JSON and reads REGION_ID as an Int; invalid
     * JSON, a missing key or non-numeric text gives 0 after logging the stack trace.
     */
    internal fun getRegionId(offlineRegion: OfflineRegion): Int {
        return try {
            val string = String(offlineRegion.metadata, Charset.forName("UTF-8"))
            val json = JSONObject(string)
            val value = json.getString(REGION_ID)

            Integer.parseInt(value)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().log(ex.stackTraceToString())
            Timber.tag(TAG).d("Region name not found in metadata: ${ex.message}")
            0
        }
    }
}
