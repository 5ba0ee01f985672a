/*
 * Shows the map regions a server offers for offline use and marks which sub regions are already
 * stored on the device. Loading runs in a fixed chain: onCreate shows a spinner and lists the
 * stored Mapbox offline regions, reading a REGION_ID from each region's JSON metadata into
 * downloadedRegion. Only then does it POST the user id and a per-install UUID to the offline map
 * URL. A successful reply goes to onMobileDataTableCallback, which builds region and sub region
 * entities, flags their download state against downloadedRegion, and binds them to the list. Swipe
 * to refresh clears both lists and restarts the chain.
 */
package net.valteza.horseapp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.mapbox.common.TileStore
import com.mapbox.maps.OfflineManager
import com.mapbox.maps.OfflineRegion
import com.mapbox.maps.OfflineRegionManager
import com.mapbox.maps.ResourceOptions

import java.util.ArrayList
import java.util.UUID

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.MapManagementAdapter
import net.valteza.horseapp.databases.entities.DownloadedRegionEntity
import net.valteza.horseapp.databases.entities.RegionEntity
import net.valteza.horseapp.databases.entities.SubRegionEntity
import net.valteza.horseapp.mapbox.OfflineManagerProvider
import net.valteza.horseapp.mapbox.ResourceOptionsProvider
import net.valteza.horseapp.mapbox.TileStoreProvider

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

private const val TAG = "MapManagementActivity"
private const val SCREEN_NAME = "Map Management Main Menu"
private const val REGION_ID = "REGION_ID"
/**
 * Same numbers that isMainRegionDownloaded returns: 0 none, 1 all, 2 some.
 */
private const val NOT_YET_DOWNLOADED = 0
private const val ALREADY_DOWNLOADED = 1
private const val NEW_REGIONS = 2

/**
 * Implements RegionDataTableCallback so the server reply can be handed back to this activity
 * through onMobileDataTableCallback.
 */
class MapManagementActivity : AppCompatActivity(), RegionDataTableCallback {

    /**
     * Spinner shown from onCreate until the region list has been bound.
     */
    private lateinit var progressBar: ProgressBar
    /**
     * Passed to the adapter rather than used here.
     */
    private lateinit var determineProgressBar: View

    private var requestQueue: RequestQueue? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Filled only by onMobileDataTableCallback; the adapter holds this same instance, so clearing
     * it also empties what the adapter shows.
     */
    private var mapRegions = arrayListOf<RegionEntity>()
    /**
     * Each entry pairs a nonzero region id read from metadata with its stored OfflineRegion; it
     * must be filled before sub region flags are computed.
     */
    internal var downloadedRegion = arrayListOf<DownloadedRegionEntity>()

    /**
     * Start of a lazy chain: the first use of offlineRegionManager builds the tile store, then the
     * resource options, on first access.
     */
    private val tileStore: TileStore by lazy {
        TileStoreProvider(applicationContext).get()
    }

    private val resourceOptions: ResourceOptions by lazy {
        ResourceOptionsProvider(tileStore, applicationContext).get()
    }

    private val offlineManager: OfflineManager by lazy {
        OfflineManagerProvider(resourceOptions).get()
    }

    private val offlineRegionManager: OfflineRegionManager by lazy {
        OfflineRegionManager(resourceOptions)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.map_management)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(false)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapManagementActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Map Management Main Menu")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        progressBar = findViewById(R.id.map_management_progress_bar)
        determineProgressBar = findViewById(R.id.map_management_progress_bar_layout)

        progressBar.visibility = View.VISIBLE
        listDownloadedRegions()
    }

    /**
     * Parses the metadata bytes as a JSON object and reads REGION_ID as a string, then as an Int,
     * so {"REGION_ID":"12"} yields 12. Any failure, such as a missing key or non-numeric text, is
     * logged and reported as 0, the same value listDownloadedRegions skips.
     */
    private fun fetchRegionId(
        offlineRegion: OfflineRegion,
        onIdFetched: (Int) -> Unit
    ) {
        try {
            val string: String =
                JSONObject(String(offlineRegion.metadata)).getString("REGION_ID")
            val integer = string.toInt()
            onIdFetched(integer)
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().log(exception.stackTraceToString())
            onIdFetched(0)
        }
    }

    private fun listDownloadedRegions() {
        // The region list arrives in a callback, so downloadedRegion may still be filling after
        // this method returns.
        offlineRegionManager.getOfflineRegions { expected ->
            expected.onValue { offlineRegions: List<OfflineRegion> ->
                if (offlineRegions.isNotEmpty()) {
                    for (i in offlineRegions.indices) {
                        val offlineRegion = offlineRegions[i]
                        try {
                            val value: String =
                                JSONObject(String(offlineRegion.metadata)).getString("REGION_ID")
                            val meta_region_id: Int = value.toInt()

                            // An id of 0 is not recorded, so such a region never marks a sub
                            // region as downloaded.
                            if (meta_region_id != 0) {
                                downloadedRegion.add(
                                    DownloadedRegionEntity(
                                        meta_region_id,
                                        offlineRegion
                                    )
                                )
                            }
                        } catch (exception: Exception) {
                            FirebaseCrashlytics.getInstance()
                                .log(exception.stackTraceToString())
                        }
                    }
                }
            }.onError { e ->
                Timber.e(
                    "Error: $e"
                )
                FirebaseCrashlytics.getInstance().log("Failed to encode metadata: $e")
            }
            // Runs after both the success and the error branch, so the server request always
            // follows the local lookup.
            getOfflineMap(HorseAppApplication.userId)
        }
    }

    /**
     * Returns a random UUID stored under APPLICATION_UUID, creating and saving it on first use;
     * "NA" is the marker for no stored value. commit writes synchronously, so later calls read the
     * same id.
     */
    private fun retrieveApplicationUuid(): String {
        val applicationIdPreference =
            getSharedPreferences("APPLICATION_ID_SHARE_PREFERENCE", Context.MODE_PRIVATE)
        var idText: String = applicationIdPreference.getString("APPLICATION_UUID", "NA")!!

        if (applicationIdPreference.getString("APPLICATION_UUID", "NA") == "NA") {
            idText = UUID.randomUUID().toString()

            val editor = applicationIdPreference.edit()
            editor.putString("APPLICATION_UUID", idText)
            editor.commit()
        }

        return idText
    }

    /**
     * Builds a new Volley queue on every call, including each refresh, and posts the user id with
     * the install UUID.
     */
    private fun getOfflineMap(id: String) {
        val map_management_url = HorseAppConfig.OFFLINE_MAP_URL

        requestQueue = Volley.newRequestQueue(this)

        val responseListener = Response.Listener<String> { response: String ->
            try {
                val jsonObject = JSONObject(response)
                val headerJsonObject = JSONObject(jsonObject.getString("response"))
                // toBoolean is true only for the text "true" (any case); any other status leaves
                // the spinner visible and binds no list.
                val headerJson = headerJsonObject.getString("status").toBoolean()

                if (headerJson) {
                    val dataJson = jsonObject.getString("data")
                    val jsonArray = JSONArray(dataJson)
                    // JSON errors thrown while building entities inside the callback are caught
                    // below too, so a bad region leaves the list unbound.
                    mobileDataTableCallback.onMobileDataTableCallback(jsonArray)
                }
            } catch (exception: JSONException) {
                FirebaseCrashlytics.getInstance().log(exception.stackTraceToString())
                Timber.e(exception.stackTraceToString())
            }
        }

        // Network and HTTP failures show a toast and are reported both as an analytics event and
        // to Crashlytics.
        val errorListener = Response.ErrorListener { error ->
            Toast.makeText(applicationContext, R.string.volley_error_toast, Toast.LENGTH_LONG)
                .show()
            val bundle = Bundle()
            bundle.putString("screen_class", "MapManagementActivity")
            bundle.putString("Message", error.stackTraceToString())
            firebaseAnalytics.logEvent("volley_error", bundle)

            FirebaseCrashlytics.getInstance().log(error.toString())
            Timber.e(error.stackTraceToString())
        }

        val stringRequest = object :
            StringRequest(
                Method.POST,
                map_management_url,
                responseListener,
                errorListener
            ) {
            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }

            // Volley calls this when it sends the request, producing {"Users_ID": id, "UUID":
            // uuid} as UTF-8 JSON.
            override fun getBody(): ByteArray {
                val jsonBody = JSONObject()
                val uuid = retrieveApplicationUuid()
                jsonBody.put("Users_ID", id)
                jsonBody.put("UUID", uuid)

                val requestBody = jsonBody.toString()
                return requestBody.toByteArray(charset("UTF-8"))
            }
        }

        requestQueue?.add(stringRequest)
    }

    /**
     * Each array element is one region whose "data" field holds a JSON array string of sub regions
     * with north-east and south-west corner coordinates.
     */
    override fun onMobileDataTableCallback(response: JSONArray) {
        val jsonLength = response.length()
        if (jsonLength > 0) {
            for (i in 0 until jsonLength) {
                val subRegions = arrayListOf<SubRegionEntity>()
                val dataJsonObject = response.getJSONObject(i)

                val region_id = dataJsonObject.getString("Id").toInt()
                val region_name = dataJsonObject.getString("Name")
                val region_area = dataJsonObject.getString("Area")
                // The "Allowed" field is parsed as an Int and passed to the entity as its upper
                // member value.
                val region_upper_member = dataJsonObject.getString("Allowed").toInt()
                val region_image = dataJsonObject.getString("Image")
                val sub_regions = dataJsonObject.getString("data")

                val subRegionJsonArray = JSONArray(sub_regions)
                val subRegionJsonLength = subRegionJsonArray.length()
                if (subRegionJsonLength > 0) {
                    for (i in 0 until subRegionJsonLength) {
                        val subDataJsonObject = subRegionJsonArray.getJSONObject(i)
                        val sub_region_id = subDataJsonObject.getString("Id").toInt()
                        val north = subDataJsonObject.getString("NorthEast_Lat").toDouble()
                        val east = subDataJsonObject.getString("NorthEast_Lon").toDouble()
                        val south = subDataJsonObject.getString("SouthWest_Lat").toDouble()
                        val west = subDataJsonObject.getString("SouthWest_Lon").toDouble()
                        val region_meta_name = subDataJsonObject.getString("Name").toString()

                        subRegions.add(
                            SubRegionEntity(
                                sub_region_id,
                                region_meta_name,
                                north,
                                east,
                                south,
                                west,
                                if (isSubRegionDownloaded(sub_region_id)) 1 else 0
                            )
                        )
                    }
                }

                mapRegions.add(
                    RegionEntity(
                        region_id,
                        region_name,
                        region_area,
                        region_upper_member,
                        region_image,
                        subRegions,
                        isMainRegionDownloaded(subRegions)
                    )
                )
            }
        }

        val mapManagementRecyclerView: RecyclerView = findViewById(R.id.map_management_recyclerview)
        mapManagementRecyclerView.layoutManager = LinearLayoutManager(this)

        // A new adapter is created on every call and is given the same list instances this
        // activity mutates.
        val mainRecyclerViewAdapter: MapManagementAdapter =
            MapManagementAdapter(
                this,
                downloadedRegion,
                mapRegions,
                determineProgressBar
            )
        mapManagementRecyclerView.adapter = mainRecyclerViewAdapter

        val mapManagementLayout: SwipeRefreshLayout =
            findViewById(R.id.map_management_swipe_container)
        // After 3000 ms both lists are cleared and reloading starts. The notify runs before the
        // asynchronous reload finishes, so new data appears when the chain calls
        // onMobileDataTableCallback again and sets a fresh adapter.
        mapManagementLayout.setOnRefreshListener {
            Handler().postDelayed(
                {
                    mapRegions.clear()
                    downloadedRegion.clear()
                    listDownloadedRegions()
                    mainRecyclerViewAdapter.notifyDataSetChanged()
                    mapManagementLayout.isRefreshing = false
                }, 3000
            )
        }

        // Hidden only here, so a failed or non-true reply leaves the spinner showing.
        progressBar.visibility = View.GONE
    }

    // Returns 0 when no sub region is downloaded, 1 when all are, 2 when only some are.
    private fun isMainRegionDownloaded(subRegion: ArrayList<SubRegionEntity>): Int {
        var isDownloaded: Int
        var checkPartialDownload = false
        var checkNoDownload = false

        // Any nonzero is_downloaded value counts as downloaded.
        for (i in subRegion.indices) {
            val subRegionObject = subRegion[i]
            if (subRegionObject.is_downloaded == 0) {
                checkNoDownload = true
            } else {
                checkPartialDownload = true
            }
        }

        // Flags [1, 0, 1] set both markers and give 2; [1, 1] gives 1; [0] or an empty list gives
        // 0.
        isDownloaded = when {
            (checkPartialDownload && checkNoDownload) -> {
                2
            }
            checkPartialDownload -> {
                1
            }
            else -> {
                0
            }
        }

        return isDownloaded
    }

    /**
     * Scans the whole downloadedRegion list for each sub region, so cost grows with both list
     * sizes.
     */
    private fun isSubRegionDownloaded(regionId: Int): Boolean {
        var check = false
        val downloadedRegionState =
            downloadedRegion.filter { prop -> prop.meta_region_id == regionId }
        if (downloadedRegionState.isNotEmpty()) check = true
        return check
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Shows the same literal text whatever the request code, result code or data.
        Toast.makeText(applicationContext, "empty_not_saved", Toast.LENGTH_LONG).show()
    }

    /**
     * Refers to this activity itself; the response listener in getOfflineMap calls
     * onMobileDataTableCallback through it.
     */
    val mobileDataTableCallback: MapManagementActivity = this
}
