/*
 * Shows a list of map regions with their offline download percentage and lets the user download,
 * update or remove each region's offline tiles through the Mapbox offline region APIs. Binding
 * reads each region's stored percentage from the "OFFLINE_MAP_PREFERENCE" shared preferences,
 * keyed by region name. The row's button opens a confirmation dialog, and confirming it leads to
 * constructRegionDefinition (download or update) or removeOfflineRegion (remove). A download
 * creates one offline region per sub-region, tagged with JSON metadata holding REGION_ID, and
 * handleRegionCreated watches each one, writing progress back to preferences. Removal matches
 * sub-region ids against downloadedRegion, which updateDownloadedRegionList rebuilds from that
 * metadata; both flows reset and share the count field and the progressBar view.
 */
package net.valteza.horseapp.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.maps.GlyphsRasterizationMode
import com.mapbox.maps.OfflineRegion
import com.mapbox.maps.OfflineRegionDownloadState
import com.mapbox.maps.OfflineRegionManager
import com.mapbox.maps.OfflineRegionObserver
import com.mapbox.maps.OfflineRegionStatus
import com.mapbox.maps.OfflineRegionTilePyramidDefinition
import com.mapbox.maps.ResponseError
import com.mapbox.maps.StylePackLoadOptions
import com.squareup.picasso.Picasso

import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.MapManagementActivity
import net.valteza.horseapp.databases.entities.DownloadedRegionEntity
import net.valteza.horseapp.databases.entities.RegionEntity
import net.valteza.horseapp.databases.entities.SubRegionEntity
import net.valteza.horseapp.fragments.MapManagementMoreDialogFragment
import net.valteza.horseapp.mapbox.OfflineManagerProvider
import net.valteza.horseapp.mapbox.ResourceOptionsProvider
import net.valteza.horseapp.mapbox.TileStoreProvider
import net.valteza.horseapp.utils.runOnUiThread
import net.valteza.horseapp.utils.toCoordinateBounds

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import timber.log.Timber

private const val TAG = "MapManagementAdapter"
private const val REGION_ID = "REGION_ID"
private const val DEBUG_TAG = "OfflinePlugin"
private const val SCREEN_NAME = "Map Management Adapter"
/**
 * These values equal the is_downloaded codes that onBindViewHolder, onCellClickListener and
 * getTitle switch on: 0 offers a download, 1 offers removal and 2 offers an update.
 */
private const val NOT_YET_DOWNLOADED = 0
private const val ALREADY_DOWNLOADED = 1
private const val NEW_REGIONS = 2

/**
 * downloadedRegion pairs sub-region ids with stored offline regions and is replaced as a whole by
 * updateDownloadedRegionList. listRegions backs the rows, and its is_downloaded flags are changed
 * in place. progressBar is a container view that holds the determinate bar and its label. context
 * is cast to MapManagementActivity in several places, so the adapter must be built with that
 * activity.
 */
class MapManagementAdapter(
    val context: Context,
    internal var downloadedRegion: ArrayList<DownloadedRegionEntity>,
    private val listRegions: ArrayList<RegionEntity>,
    internal val progressBar: View
) : RecyclerView.Adapter<MapManagementAdapter.MapManagementViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Counts finished sub-regions during a download, or successful purges during a removal. Each
     * flow resets it to 0 at its start, and Mapbox callbacks increment it.
     */
    private var count = 0


    /**
     * onBindViewHolder overwrites this from preferences for every row it binds, so between binds
     * it holds the last bound row's percentage. The download observer also writes it.
     */
    internal var lastKnownStatus: Int = 0

    /**
     * These are built on first use, in dependency order: the tile store feeds the resource
     * options, which both managers are built from. All of them use the application context.
     */
    private val tileStore by lazy {
        TileStoreProvider(context.applicationContext).get()
    }

    private val resourceOptions by lazy {
        ResourceOptionsProvider(tileStore, context.applicationContext).get()
    }

    private val offlineManager by lazy {
        OfflineManagerProvider(resourceOptions).get()
    }

    private val offlineRegionManager by lazy {
        OfflineRegionManager(resourceOptions)
    }

    /**
     * The timer rebinds every row every 3 seconds for one hour, whether or not a download is
     * running, until the screen is destroyed.
     */
    init {
        // Refresh the list every few seconds so download progress stays up to date
        val refreshTimer = object : CountDownTimer(3600000L, 3000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rebinds every visible row, and each bind rereads that row's percentage from
                // preferences, so progress written by the download observer appears here.
                notifyDataSetChanged()
            }

            override fun onFinish() {
                notifyDataSetChanged()
            }
        }.start()
        // Cancelled with the screen, so it holds neither the activity nor its rows once the user
        // has left.
        (context as MapManagementActivity).lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) refreshTimer.cancel()
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapManagementViewHolder{
        // Each new row view logs a SCREEN_VIEW event twice, once through logFirebaseEvent and once
        // inline below. The inline call also keeps the analytics instance in firebaseAnalytics.
        logFirebaseEvent()

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapManagementAdapter")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Map Management Adapter")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.map_management_recyclerview_item, parent, false)
        return MapManagementViewHolder(view)
    }

    private fun logFirebaseEvent(){
        val bundle = Bundle()
        val firebaseAnalytics = Firebase.analytics
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapManagementAdapter")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Map Management Adapter")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onBindViewHolder(holder: MapManagementViewHolder, position: Int) {
        val sharedPrefs: SharedPreferences = context.getSharedPreferences(
            "OFFLINE_MAP_PREFERENCE",
            Context.MODE_PRIVATE
        )
        val mapRegion: RegionEntity = listRegions[position]

        // A region whose key has never been written reads as 0.
        lastKnownStatus = sharedPrefs.getInt(mapRegion.region_name, 0)
        // Below 100 the stored percentage takes priority over the entity: an interrupted download,
        // for example one stored at 40, is shown again with the add icon.
        if (lastKnownStatus < 100) {
            mapRegion.is_downloaded = 0
        }
        holder.offlineMapTitleItemView.text = mapRegion.region_name
        holder.offlineMapDescItemView.text = mapRegion.area
        holder.offlineMapDownloadStatus.text = "$lastKnownStatus%"
        // Only exactly 100 gets the green arrow; every other value, 0 included, gets the yellow
        // one.
        if (lastKnownStatus == 100) {
            holder.offlineMapDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_arrow_downward_green_16,
                0,
                0,
                0
            )
        } else {
            holder.offlineMapDownloadStatus.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_baseline_arrow_downward_yellow_16, 0, 0, 0
            )
        }

        Picasso.get()
            .load(mapRegion.image)
            .into(holder.offlineMapMainImageView)

        // A region that is not allowed shows the purchase icon, whatever its download state.
        if (mapRegion.is_allowed == 0) {
            holder.offlineMapDownloadImageView.setImageResource(R.drawable.ic_baseline_monetization_on_24)
        } else {
            // Values other than 0, 1 and 2 set no image, so a recycled row keeps the icon it had
            // before.
            when (mapRegion.is_downloaded){
                0 -> holder.offlineMapDownloadImageView.setImageResource(R.drawable.ic_baseline_add_circle) //Download
                1 -> holder.offlineMapDownloadImageView.setImageResource(R.drawable.ic_baseline_check) //Downloaded
                2 -> holder.offlineMapDownloadImageView.setImageResource(R.drawable.ic_baseline_update_blue_24) //Update
            }
        }

        // Tapping anywhere else on the row opens a dialog built from the region's image.
        holder.itemView.setOnClickListener{
            val dialog = MapManagementMoreDialogFragment(mapRegion.image)
            dialog.show((context as MapManagementActivity).supportFragmentManager, "dialog")
        }

        holder.offlineMapDownloadImageView.setOnClickListener{
            onCellClickListener(mapRegion)
        }

    }

    /**
     * Only confirms the action; the work starts from the dialog's OK button. An is_downloaded
     * value outside 0, 1 and 2 on an allowed region opens no dialog.
     */
    private fun onCellClickListener(data: RegionEntity) {
        if (data.is_allowed == 0) {
            // A region that is not allowed only gets an information dialog with the purchase
            // message, and no action can be started from it.
            val alertDialogBuilder = AlertDialog.Builder(
                context as MapManagementActivity,
                R.style.Theme_HorseApp_Red_Dialog_Alert
            )
            alertDialogBuilder.setTitle(R.string.mapbox_purchase_map_title)
            alertDialogBuilder.setMessage(data.region_name + context.getString(R.string.mapbox_purchase_map_msg))
            alertDialogBuilder.show()
        } else {
            when (data.is_downloaded) {
                // Already downloaded: OK removes the region's offline tiles.
                1 -> {
                    val alertDialogBuilder = AlertDialog.Builder(context as MapManagementActivity)
                    alertDialogBuilder.setPositiveButton(R.string.ok_button) { dialog, which ->
                        removeOfflineRegion(data)
                    }
                    alertDialogBuilder.setNegativeButton(R.string.cancel_button) { dialog, which ->
                    }
                    // Set the alert dialog title and message
                    alertDialogBuilder.setTitle(getTitle(data.is_downloaded))

                    alertDialogBuilder.setMessage(data.region_name + ", " + data.area)
                    alertDialogBuilder.show()
                }
                // Not downloaded, or needing an update: both run the same download, and only the
                // dialog title differs.
                0, 2 -> {
                    val alertDialogBuilder = AlertDialog.Builder(context as MapManagementActivity)
                    alertDialogBuilder.setPositiveButton(R.string.ok_button) { dialog, which ->
                        constructRegionDefinition(data)
                    }
                    alertDialogBuilder.setNegativeButton(R.string.cancel_button) { dialog, which ->
                    }
                    // Set the alert dialog title and message
                    alertDialogBuilder.setTitle(getTitle(data.is_downloaded))
                    alertDialogBuilder.setMessage(data.region_name + ", " + data.area)
                    alertDialogBuilder.show()
                }
            }
        }
    }


    /**
     * Sets the flag on every row whose name matches, not just the first. A null name matches only
     * rows whose name is null. It does not notify the adapter, so callers call
     * notifyDataSetChanged themselves.
     */
    internal fun updateDownloadStatus(regionName: String?, isDownloaded: Int) {
        val size = listRegions.size
        if (size > 0) {
            var i = 0
            do {
                // The do-while advances before testing, so the body runs exactly size times; for a
                // size of 3 it visits indexes 0, 1 and 2.
                val regionSize = i + 1
                if (regionName == listRegions[i].region_name) {
                    listRegions[i].is_downloaded = isDownloaded
                }
                i = regionSize
            } while (regionSize < size)
        }
    }

    private var totalSubRegion = 0
    /**
     * Purges every stored offline region that belongs to one of the region's sub-regions, showing
     * progress as purged count out of the sub-region count. Purges finish asynchronously, so
     * completion is handled in the last purge's callback; if nothing matched, the method finishes
     * at once on the calling thread.
     */
    private fun removeOfflineRegion(data : RegionEntity) {
        progressBar.visibility = View.VISIBLE
        val sharedPrefs: SharedPreferences = context.getSharedPreferences(
            "OFFLINE_MAP_PREFERENCE",
            Context.MODE_PRIVATE
        )
        count = 0


        val data_sub : ArrayList<SubRegionEntity> = data.data
        // The bar's maximum is the sub-region count, and each successful purge adds one.
        progressBar.findViewById<ProgressBar>(R.id.map_management_determinate_progress_bar).max = data_sub.size
        progressBar.findViewById<ProgressBar>(R.id.map_management_determinate_progress_bar).progress = 0
        progressBar.findViewById<TextView>(R.id.map_management_progress_bar_text).text = String.format(context.getString(R.string.mapbox_removing_tile), count, data_sub.size)
        // Set when at least one purge was started, which decides whether the synchronous finish at
        // the end runs.
        var removed = false
        if (data_sub.isNotEmpty()) {
            var i = 0
            do {
                val region_size = i + 1
                // Each sub-region is checked against every downloaded entry. For 2 sub-regions and
                // 3 entries, there are 6 comparisons.
                if (downloadedRegion.isNotEmpty()) {
                    var j = 0
                    do {
                        val ownerRegion_size = j + 1
                        // An offline region is purged for every downloaded entry whose
                        // meta_region_id matches a sub-region id, so duplicates in downloadedRegion
                        // are all purged.
                        if (data_sub[i].sub_region_id == downloadedRegion[j].meta_region_id) {
                            // The secondary progress holds the index of the matched entry in
                            // downloadedRegion, not a count.
                            progressBar.findViewById<ProgressBar>(R.id.map_management_determinate_progress_bar).secondaryProgress =j
                            downloadedRegion[j].offline_region.purge {
                                it.onValue {
                                    Timber.tag("MapManagementAdapter").d("Region deleted successfully")
                                    count++
                                    // The purge callback may run off the main thread, where views
                                    // can't be changed.
                                    runOnUiThread {
                                        progressBar.findViewById<ProgressBar>(R.id.map_management_determinate_progress_bar).incrementProgressBy(1)
                                        progressBar.findViewById<TextView>(R.id.map_management_progress_bar_text).text = String.format(context.getString(R.string.mapbox_removing_tile), count, data_sub.size)
                                    }
                                    // Completion is reported when the successful purges reach the
                                    // sub-region count. With 3 sub-regions each stored once, the
                                    // third success gives 3 == 3.
                                    if (count == data_sub.size) {
                                        // Sleeps inside the purge callback before the UI is
                                        // updated.
                                        Thread.sleep(2000)
                                        updateDownloadStatus(data.region_name, 0)
                                        runOnUiThread {
                                            Toast.makeText(
                                                context,
                                                R.string.mapbox_remove_success_toast,
                                                Toast.LENGTH_SHORT
                                            )
                                                .show()
                                            notifyDataSetChanged()
                                            progressBar.visibility = View.GONE
                                        }
                                    }
                                }
                                // A failed purge is only logged, so count does not advance for it.
                                it.onError {
                                    Timber.tag("MapManagementAdapter")
                                        .e("DownloadRegion: %s", it)
                                    FirebaseCrashlytics.getInstance().log(it)
                                }


                            }
                            removed = true
                        }
                        j = ownerRegion_size
                    } while (ownerRegion_size < downloadedRegion.size)
                }
                i = region_size
            } while (region_size < data_sub.size)
        }

        // The stored percentage is reset to 0 as soon as the purges are started, before any of
        // them finishes, so any rebind from then on shows 0%.
        val editor = sharedPrefs.edit()
        editor.putInt(data.region_name, 0)
        editor.commit()
        // No downloaded entry matched any sub-region, so the row is reset here without any purge.
        if(!removed){
            Timber.tag("MapManagementAdapter").d("Nothing to delete")
            Thread.sleep(2000)
            updateDownloadStatus(data.region_name, 0)
            notifyDataSetChanged()
            Toast.makeText(context, R.string.mapbox_remove_success_toast, Toast.LENGTH_SHORT)
                .show()
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Starts one offline region download per sub-region. Each download shares a set of Ref holders
     * with its own callbacks, while count and totalSubRegion are shared across the whole region.
     * Sub-regions whose metadata cannot be built are skipped, with a toast.
     */
    private fun constructRegionDefinition(data : RegionEntity) {
        /* Define the offline region. */
        count = 0
        val data_sub : ArrayList<SubRegionEntity> = data.data
        // totalSubRegion is the denominator of the "downloading" label; count goes up as each
        // sub-region completes (handleRegionCreated), but the label is set only here, so it reads
        // 0 of N.
        totalSubRegion = data_sub.size
        val sharedPrefs: SharedPreferences = context.getSharedPreferences(
            "OFFLINE_MAP_PREFERENCE",
            Context.MODE_PRIVATE
        )
        // The bar's maximum is 100 because the observer reports progress as a percentage of the
        // whole region.
        progressBar.findViewById<ProgressBar>(R.id.map_management_determinate_progress_bar).max = 100
        progressBar.findViewById<ProgressBar>(R.id.map_management_determinate_progress_bar).progress = 0
        progressBar.findViewById<TextView>(R.id.map_management_progress_bar_text).text = String.format(context.getString(R.string.mapbox_downloading_tile), count, totalSubRegion)

        if (data_sub.isNotEmpty()) {
            var i = 0
            do {
                val region_size = i + 1
                val subRegionIndex = i
                // Both corners go through include, so the bounds come out the same whichever
                // corner holds the larger coordinates.
                val bounds = LatLngBounds.Builder()
                    .include(LatLng(data_sub[i].north_east_lat, data_sub[i].north_east_lon))
                    .include(LatLng(data_sub[i].south_west_lat, data_sub[i].south_west_lon))
                    .build()

                // Tiles from zoom 2 to 12 of the offline style, at the screen's density, with all
                // glyphs rasterized on the device.
                val definition = OfflineRegionTilePyramidDefinition.Builder()
                    .bounds(bounds.toCoordinateBounds())
                    .styleURL(HorseAppConfig.AppConfiguration.MAPBOX_URI_OFFLINE)
                    .minZoom(2.0)
                    .maxZoom(12.0)
                    .pixelRatio(context.resources.displayMetrics.density)
                    .glyphsRasterizationMode(GlyphsRasterizationMode.ALL_GLYPHS_RASTERIZED_LOCALLY)
                    .build()

                // Metadata carries REGION_ID; handleRegionCreated sets it on the offline region, where
                // updateDownloadedRegionList and fetchRegionId read it back to match sub-regions.
                val metadata = createMetadata(data_sub[i].sub_region_id)
                if (metadata != null){
                    // success_toast lets the INACTIVE completion branch run once per sub-region.
                    // status_changed lets the threshold branch run once. last_progress keeps the
                    // stored percentage from ever going down.
                    val success_toast = Ref.BooleanRef()
                    val downloadURL = HorseAppConfig.AppConfiguration.MAPBOX_URI_OFFLINE
                    val stylePackLoadOptions = StylePackLoadOptions.Builder()
                        .metadata(Value(metadata))
                        .build()
                    val last_progress = Ref.IntRef()
                    val status_changed = Ref.BooleanRef()
                    // The same style pack is requested once for each sub-region; its result is
                    // only logged.
                    offlineManager.loadStylePack(
                        downloadURL,
                        stylePackLoadOptions
                    ) { expected ->
                        if (expected.isValue) {
                            // Style pack downloaded successfully
                            Timber.tag("OfflinePlugin").d(
                                "Downloaded region %s successfully, resetting to active download to 0",
                                data_sub[subRegionIndex].sub_region_name
                            )
                        }

                    }
                    // The callback object hands the create result to handleRegionCreated, together
                    // with this sub-region's index and Ref holders.
                    offlineRegionManager.createOfflineRegion(definition, MapManagementAdapterCreateCallback(success_toast,
                        data_sub, subRegionIndex, this, sharedPrefs, data, last_progress, status_changed))
                    Toast.makeText(context, R.string.mapbox_start_download, Toast.LENGTH_SHORT).show()

                    // Seeded from the stored percentage, so only higher values are written. A
                    // region stored at 40 writes nothing until its progress passes 40.
                    last_progress.element = sharedPrefs.getInt(data.region_name, 0)
                    Timber.tag("OfflinePlugin").d("Created download session")
                }
                else{
                    Toast.makeText(
                        context,
                        R.string.mapbox_fail_to_create_metadata_toast,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }

                i = region_size
            } while (region_size < data_sub.size)

        }
    }

    /**
     * The list is replaced with an empty one at once and filled only when getOfflineRegions calls
     * back, so code that reads it before the callback sees it empty.
     */
    internal fun updateDownloadedRegionList() {
        // Rebuild the list of downloaded regions from the offline region manager
        downloadedRegion = ArrayList()

        // The result of listing the style packs is ignored.
        offlineManager.getAllStylePacks { }

        offlineRegionManager.getOfflineRegions {
            if(it.isValue) {
                val offlineRegions: List<OfflineRegion>? = it.value
                if(offlineRegions.isNullOrEmpty())
                    return@getOfflineRegions
                // Always true after the empty check above; the loop visits every offline region once.
                if (offlineRegions.size - 1 >= 0) {
                    var i = 0
                    do {
                        val region_position = i + 1
                        val regionIndex = i

                        try {
                            // The metadata bytes are decoded as text with the platform charset and
                            // parsed as the JSON that createMetadata wrote.
                            val metadata = String(offlineRegions[i].metadata)
                            val jo = JSONObject(metadata)
                            //region id from metadata
                            val regionId = jo.getString("REGION_ID").toInt()
                            // Entries whose id is 0 are left out of the list.
                            if (regionId != 0) {
                                downloadedRegion.add(
                                    DownloadedRegionEntity(
                                        regionId,
                                        offlineRegions[regionIndex]
                                    )
                                )
                            }
                        } catch (exc: java.lang.Exception) {
                            FirebaseCrashlytics.getInstance().log(exc.stackTraceToString())
                        }
                        i = region_position
                    } while (region_position <= offlineRegions.size - 1)
                }
            } else {
                Timber.tag("MapManagementAdapter").e("Error: %s", it.error)
                FirebaseCrashlytics.getInstance().log(context.getString(R.string.mapbox_fail_to_list_offline_regions))
                FirebaseCrashlytics.getInstance().log(it.error.toString())
            }
        }
    }

    /**
     * Reports 0 when the metadata cannot be parsed.
     */
    private fun fetchRegionId(offlineRegion: OfflineRegion, onIdFetched: (Int) -> Unit) {
        // Calls onIdFetched synchronously, exactly once. Metadata {"REGION_ID":7} yields 7.
        try {
            val metadata = String(offlineRegion.metadata)
            val jo = JSONObject(metadata)
            // region ID from metadata
            val regionId = jo.getString("REGION_ID").toInt()
            onIdFetched(regionId)  // Call the callback with the fetched regionId
        } catch (exc: Exception) {
            FirebaseCrashlytics.getInstance().log(exc.stackTraceToString())
            onIdFetched(0)
        }
    }

    /**
     * Produces the JSON text that is stored with each sub-region's download. Id 12 gives
     * {"REGION_ID":12}, and readers get the number back with getString followed by toInt.
     */
    private fun createMetadata(regionId: Int): String? {
        Timber.tag("MapManagementAdapter").d("Creating metadata")
        return try {
            val jsonObject = JSONObject()
            Timber.tag("MapManagementAdapter").d("metadata: %s", regionId)
            jsonObject.put("REGION_ID", regionId)
            jsonObject.toString()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("Failed to encode metadata: ${e.message}")
            Timber.tag("MapManagementAdapter").e("Failed to encode metadata: %s", e.message)
            null
        }
    }

    override fun getItemCount(): Int {
        return listRegions.size
    }


    /**
     * Any code other than 0 and 2 gets the remove title, so 1 does too.
     */
    private fun getTitle(isDownloaded: Int): Int {
        return when (isDownloaded) {
            0 -> {
                R.string.mapbox_download_region_title
            }
            2 -> {
                R.string.mapbox_update_region_title
            }
            else -> {
                R.string.mapbox_remove_downloaded_region_title
            }
        }
    }

    /**
     * Looks up the row's five child views once, when the view holder is created, so binding only
     * sets their values.
     */
    class MapManagementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val offlineMapTitleItemView: TextView = itemView.findViewById(R.id.recyclerTextView)
        val offlineMapDescItemView: TextView = itemView.findViewById(R.id.recyclerTextDescView)

        var offlineMapMainImageView: ImageView = itemView.findViewById(R.id.recyclerImageView)

        var offlineMapDownloadStatus: TextView = itemView.findViewById(R.id.recyclerDownloadStatus)
        var offlineMapDownloadImageView: ImageButton = itemView.findViewById(R.id.recyclerDownloadButton)
    }

    companion object {
        /**
         * Follows a created region's download (MapManagementAdapterCreateCallback hands the create
         * result here, with the state that the sub-region's download shares in Ref holders).
         */
        internal fun handleRegionCreated(success_toast: Ref.BooleanRef, data_sub: ArrayList<*>, subRegionIndex: Int,
                                         adapter: MapManagementAdapter, sharedPrefs: SharedPreferences, data: RegionEntity,
                                         last_progress: Ref.IntRef, status_changed: Ref.BooleanRef,
                                         expected: Expected<String, OfflineRegion>) = with(adapter) {
            // Only a successful create is followed; a failed create result gets no handling here.
            expected.onValue { region ->
                // REGION_ID goes on the region itself, where updateDownloadedRegionList finds it.
                createMetadata((data_sub[subRegionIndex] as SubRegionEntity).sub_region_id)?.let { region.setMetadata(it.toByteArray()) {} }
                region.setOfflineRegionObserver(object :
                    OfflineRegionObserver {
                    override fun statusChanged(status: OfflineRegionStatus) {

                        // Download states other than ACTIVE and INACTIVE are ignored.
                        when (status.downloadState) {
                            OfflineRegionDownloadState.ACTIVE -> {
                                // Percent of the region fetched, truncated toward zero: the
                                // sub-regions already completed (count) whole, and this one by
                                // its share of resources; 45 of 60 in the first of two
                                // sub-regions gives 37. A zero requiredResourceCount yields
                                // NaN, which toInt turns into 0.
                                val progress =
                                    (((count + status.completedResourceCount.toDouble() / status.requiredResourceCount.toDouble()) * 100) / data_sub.size).toInt()
                                Timber.tag("Offline").d("Download Progress -> $progress")
                                // Progress is written only when it rises, so preferences and
                                // lastKnownStatus never go backwards for this sub-region. The row
                                // then refreshes on the main thread.
                                if (progress > last_progress.element) {
                                    val editor = sharedPrefs.edit()
                                    editor.putInt(data.region_name, progress)
                                    editor.commit()
                                    last_progress.element = progress
                                    lastKnownStatus = progress
                                    runOnUiThread { notifyDataSetChanged() }
                                }
                                // At the configured threshold the region is marked downloaded
                                // once, through status_changed. The threshold is compared with the
                                // whole-region percentage, not with this sub-region's own
                                // progress.
                                if(progress>=HorseAppConfig.AppConfiguration.MAPBOX_DOWNLOAD_COMPLETE_THRESHOLD && !status_changed.element){
                                    FirebaseCrashlytics.getInstance().log("Downloaded region successfully")
                                    updateDownloadStatus(data.region_name, 1)
                                    data.is_downloaded = 1
                                    lastKnownStatus = 100
                                    runOnUiThread { notifyDataSetChanged() }
                                    status_changed.element = true
                                }
                            }
                            OfflineRegionDownloadState.INACTIVE -> {
                                // Only an inactive state with every required resource fetched
                                // counts as success, and success_toast lets it count only once per
                                // sub-region.
                                if(!success_toast.element && status.completedResourceCount == status.requiredResourceCount) {
                                    Timber.tag("OfflinePlugin").d(
                                        "Downloaded region %s successfully",
                                        (data_sub[subRegionIndex] as SubRegionEntity).sub_region_name
                                    )
                                    // Refreshes downloadedRegion so a later remove can
                                    // find this offline region by its REGION_ID metadata.
                                    updateDownloadedRegionList()
                                    success_toast.element = true
                                    // The region is stored as 100 percent and reported once the
                                    // last of its sub-regions is in.
                                    if (++count == data_sub.size) {
                                        val editor = sharedPrefs.edit()
                                        editor.putInt(data.region_name, 100)
                                        editor.commit()
                                        lastKnownStatus = 100
                                        data.is_downloaded = 1
                                        runOnUiThread {
                                            Toast.makeText(
                                                context,
                                                R.string.mapbox_download_success_toast,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            notifyDataSetChanged()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A response error resets is_downloaded for the region's rows; the stored
                    // percentage stays as it was.
                    override fun responseError(error: ResponseError) {
                        FirebaseCrashlytics.getInstance().log(error.toString())
                        FirebaseCrashlytics.getInstance().log(error.message)
                        updateDownloadStatus(data.region_name, 0)
                        runOnUiThread { notifyDataSetChanged() }
                    }

                    // Nothing happens when the tile count limit is exceeded.
                    override fun mapboxTileCountLimitExceeded(limit: Long) {
                    }
                })
                // The observer is attached before the state is set to ACTIVE, so status reports
                // for this download go to it.
                region.setOfflineRegionDownloadState(OfflineRegionDownloadState.ACTIVE)
            }
        }
    }
}
