/*
 * Shows a Mapbox map for the single device named by the "deviceId" extra, drawing that device's
 * route line and numbered markers from the shared location lists held on HorseAppApplication.
 * onCreate inflates the layout, reads the device id and clears the shared manual-marker lists,
 * then hands the map to onMapReady. onMapReady centres the camera on the device's latest location,
 * limits zoom, registers the click listeners and calls initFirstMarker. initFirstMarker loads the
 * style and, once it has loaded, adds the location layers, floating buttons, markers and the
 * user-location puck, in that order. Long clicks open a details sheet for a hit marker or pass to
 * LongClickEvent, while short clicks report distance and direction from the user's last known
 * location.
 */
package net.valteza.horseapp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Debug
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.maps.android.SphericalUtil
import com.mapbox.android.core.permissions.PermissionsListener
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener
import com.mapbox.maps.plugin.gestures.getGesturesManager
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.viewport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.PointLayerEntity
import net.valteza.horseapp.mapbox.LocationCreation
import net.valteza.horseapp.mapbox.LongClickEvent
import net.valteza.horseapp.mapbox.ShortClickEvent
import net.valteza.horseapp.mapbox.queryRenderedFeatures
import net.valteza.horseapp.utils.distanceInKiloMetres
import net.valteza.horseapp.utils.formatDistance
import net.valteza.horseapp.utils.image
import net.valteza.horseapp.utils.toLatLng
import net.valteza.horseapp.utils.toPoint
import net.valteza.horseapp.views.NormalLocationViewModel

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
 * The same text is written out as a literal prefix in addOtherPointsLayer, onMapLongClick and
 * onMapClick, followed by the device id and an index, so that all three build matching ids.
 */
private const val BASE_ALL_MARKER_LAYERS = "BASE_ALL_MARKER_LAYERS"

// Identifies dotted line which draws a line between 2 points.
private const val DOTTED_LINE_LAYER = "DOTTED_LINE_LAYER"

/**
 * initFirstMarker registers a style image under this same text.
 */
private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
/**
 * initAllMarkerLayers starts its line colour at this same value and keeps it when no entry matches
 * the device.
 */
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"

// Identifies the property which stores the text to be shown on top of each marker.

private const val MARKER_LABEL_PROPERTY = "MARKER_LABEL_PROPERTY"

// Identifies the property name which will be used to create
// source and layers uniquely to be used while updating the features
private const val SOURCE_LAYER_ID = "SOURCE_LAYER_ID"
/**
 * The marker loops and the seq filter use the literal range 0..23, which is 24 indices ending at
 * this value.
 */
private const val MAX_POINTS = 23

/**
 * Acts as its own click and long-click listener, registered on the map in onMapReady, and as the
 * PermissionsListener that PermissionsManager calls back after a location permission request.
 */
class JockeyMapOneDeviceActivity : AppCompatActivity(), OnMapLongClickListener, OnMapClickListener,
    PermissionsListener {

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Replaced by a new instance in enableLocationComponent before each request, and
     * onRequestPermissionsResult forwards results to whichever instance is current.
     */
    private var permissionsManager: PermissionsManager = PermissionsManager(this)
    /**
     * Set only in onMapReady, so onPermissionResult and both click handlers depend on onMapReady
     * having run first.
     */
    private lateinit var mapboxMap: MapboxMap
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Read once in onCreate and then used to filter entries and to build every per-device layer
     * and source id.
     */
    private lateinit var deviceId: String
    private val mContext = this
    /**
     * progressBar and rootBar are handed to the click helpers and used as anchors for snackbars.
     */
    private lateinit var progressBar: View
    private lateinit var rootBar: View
    /**
     * Used only in onMapClick to fetch the last known location for the distance and direction
     * message.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient


    /**
     * Returns early, leaving the lateinit fields unset and no map attached, if inflating the
     * layout runs out of memory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Logs a screen_view event using the same texts that are held in TAG and SCREEN_NAME.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapboxOneDeviceActivity1")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Mapbox Screen Single View")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // Runs before the layout is inflated, so the memory breadcrumbs are already in Crashlytics
        // if inflation fails with OutOfMemoryError.
        logMemoryUsageToFirebase()
        try {
            setContentView(R.layout.mapbox_activity)
        } catch (oom: OutOfMemoryError) {
            FirebaseCrashlytics.getInstance().recordException(oom)
            Toast.makeText(applicationContext, R.string.out_of_memory_toast, Toast.LENGTH_LONG)
                .show()
            return
        }


        // The !! throws if the activity is started without a "deviceId" extra.
        deviceId = intent.getStringExtra("deviceId")!!
        bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.mapbox_bottom_sheet_full_screen))
        // The sheet in the layout starts hidden, and marker details are shown in a separate
        // BottomSheetDialog built by initBottomSheet.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        rootBar = findViewById(R.id.mapbox_activity_root_view)
        progressBar = findViewById(R.id.mapbox_activity_progress_bar)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)


        // The arrays live on the application object, so they are reset here to give each opening
        // of this screen empty manual-marker lists.
        HorseAppApplication.manualMarkerLayerArray = ArrayList()
        HorseAppApplication.manualMarkerSourceArray = ArrayList()



        // The cast is nullable, so if the view is absent onMapReady never runs and mapboxMap stays
        // uninitialised.
        val mapView = findViewById<View>(R.id.mapbox_map_view) as MapView?

        mapView?.getMapboxMap()?.let { onMapReady(it) }


    }

    /**
     * Writes native heap figures as Crashlytics log lines, which are attached to any later crash
     * or recorded exception.
     */
    private fun logMemoryUsageToFirebase() {

        val maxMemory = Runtime.getRuntime().maxMemory()

        val nativeHeapSize = Debug.getNativeHeapSize()

        val nativeHeapFreeSize = Debug.getNativeHeapFreeSize()

        val memoryUsed = nativeHeapSize - nativeHeapFreeSize

        // Uses Long arithmetic, so the percentage is truncated; for example, a size of 200 and
        // free space of 50 give 150 used and 100*150/200 = 75.
        val memoryUsedPercentage = 100 * memoryUsed / nativeHeapSize


        FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")

        FirebaseCrashlytics.getInstance().log("Native Heap Size: $nativeHeapSize")

        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $nativeHeapFreeSize")

        FirebaseCrashlytics.getInstance().log("Memory Used: $memoryUsed")

        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $memoryUsedPercentage")

    }


    /**
     * Builds the route line and the numbered markers for the device named by deviceId from the
     * shared location list. Entries with a latitude or longitude of exactly zero are dropped as
     * unset.
     */
    private fun initAllMarkerLayers(mapboxMapStyle: Style) {


        // Reads the list shared through HorseAppApplication, which the bottom sheet lookups read
        // again later.
        val alllocationData = HorseAppApplication.allLocationDataObject

        val finalMarkerListData: ArrayList<AllLocationEntity> = ArrayList()

        for (element in 0 until alllocationData.size) {
            if (alllocationData[element].lat != 0.0 && alllocationData[element].lng != 0.0) {
                finalMarkerListData.add(alllocationData[element])
            }
        }


        val routeCoordList = ArrayList<Point>()

        val arraylistPoint = ArrayList<PointLayerEntity>()

        // Ends up holding the colour of the last entry processed; because the loop runs backwards,
        // that is the matching entry nearest the start of the list, and it stays "#FFFFFF" when
        // nothing matches.
        var markerBackgroundColor = "#FFFFFF"

        // Walks the list backwards, so both the route and the marker list come out in reverse list
        // order; list entries A, B, C give the route C→B→A. Only entries for this device with seq
        // 0 to 23 are kept.
        for (j in finalMarkerListData.size - 1 downTo 0) {
            if (finalMarkerListData[j].device_id.equals(deviceId) && finalMarkerListData[j].seq in 0..23) {
                markerBackgroundColor = finalMarkerListData[j].marker_background_color
                val markerTextColor = finalMarkerListData[j].marker_text_color
                val markerLabel = finalMarkerListData[j].marker_label


                try {
                    routeCoordList.add(
                        Point.fromLngLat(
                            finalMarkerListData[j].lng,
                            finalMarkerListData[j].lat
                        )
                    )
                } catch (ex: NumberFormatException) {
                    FirebaseCrashlytics.getInstance().recordException(ex)

                }
                if (finalMarkerListData[j].seq >= 0) {
                    try {

                        arraylistPoint.add(
                            PointLayerEntity(
                                Feature.fromGeometry(
                                    Point.fromLngLat(
                                        finalMarkerListData[j].lng,
                                        finalMarkerListData[j].lat
                                    )
                                ),
                                markerBackgroundColor, markerTextColor, markerLabel,
                                finalMarkerListData[j].seq
                            )
                        )
                    } catch (ex: NumberFormatException) {
                        FirebaseCrashlytics.getInstance().recordException(ex)

                    }
                }
            }
        }

        // The line is added before the markers, so the marker layers, added later, draw above it.
        addLineLayer(deviceId, mapboxMapStyle, routeCoordList, markerBackgroundColor)

        addOtherPointsLayer(deviceId, mapboxMapStyle, arraylistPoint)

    }

    /**
     * Uses the raw device id as the source id and a prefixed form as the layer id, so each device
     * gets one route source and one route layer.
     */
    private fun addLineLayer(
        deviceId: String,
        mapboxMapStyle: Style,
        routeCoordList: List<Point>,
        markerBackgroundColor: String
    ) {
        val sourceId: String =
            deviceId
        val layerId: String =
            "DOTTED_LINE_LAYER_${deviceId}"
        // All coordinates go into one LineString feature, joined in the order of routeCoordList.
        mapboxMapStyle.addSource(geoJsonSource(sourceId) {
            feature(
                Feature.fromGeometry(
                    LineString.fromLngLats(routeCoordList.toMutableList())
                )
            )
        })
        mapboxMapStyle.addLayer(lineLayer(layerId, sourceId) {
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
            lineWidth(2.0)
            // Takes the single colour chosen in initAllMarkerLayers for the whole line.
            lineColor(markerBackgroundColor)
            visibility(Visibility.VISIBLE)


        })
    }

    /**
     * Creates one GeoJSON source and one symbol layer per point, with ids suffixed by the device
     * id and the list index j rather than seq. For example, the third point of device "D1" gets
     * the source "BASE_ALL_MARKER_SOURCES_D1_2". The click handlers look up layers with indices 0
     * through 23 only.
     */
    private fun addOtherPointsLayer(
        deviceId: String,
        mapboxMapStyle: Style,
        pointList: ArrayList<PointLayerEntity>
    ) {


        for (j in pointList.indices) {


            val markerSourceId =
                "BASE_ALL_MARKER_SOURCES_${deviceId}_$j"
            val markerLayerId =
                "BASE_ALL_MARKER_LAYERS_${deviceId}_$j"

            mapboxMapStyle.addLayer(
                symbolLayer(markerLayerId, markerSourceId) {
                    // Uses the "BASE_MARKER" image registered in initFirstMarker, tinted per point
                    // with the colour from the entry, with the entry's label drawn on it in its
                    // own text colour.
                    iconImage("BASE_MARKER")
                    iconSize(1.5)
                    textSize(10.0)
                    textOffset(listOf(0.0, -0.2))
                    // Allowing overlap and ignoring placement keeps markers at nearby positions
                    // all visible, rather than letting collision detection hide some of them.
                    iconAllowOverlap(true)
                    iconIgnorePlacement(true)
                    iconColor(pointList[j].marker_background_color)
                    textField(pointList[j].marker_label)
                    textColor(pointList[j].marker_text_color)
                    symbolSortKey(100.0)
                    visibility(Visibility.VISIBLE)

                }
            )
            val markerFeature = pointList[j].feature
            // The label is stored on the feature so the click handlers can read it back with
            // getStringProperty and match it against marker_label in initBottomSheet.
            markerFeature.addStringProperty("MARKER_LABEL_PROPERTY", pointList[j].marker_label)
            mapboxMapStyle.addSource(
                geoJsonSource(markerSourceId) {

                    feature(markerFeature)
                }
            )
        }
    }




    /**
     * Loads the offline style and registers three named images in its builder, so they exist
     * before any layer refers to them. The lambda runs only after the style has loaded, and the
     * setup steps inside it run in a fixed order.
     */
    private fun initFirstMarker(mapboxMap: MapboxMap) {
        mapboxMap.loadStyle(
            style(

                HorseAppConfig.AppConfiguration.MAPBOX_URI_OFFLINE
            ) {

                image(
                    "MANUAL_INPUT_MARKER", applicationContext,
                    R.drawable.mapbox_marker_icon_default
                )

                image(
                    "BASE_MARKER", applicationContext,
                    R.drawable.ic_textbox_red
                )
                image(
                    "NORMAL_POINT_IMAGE_SOURCE", applicationContext,
                    R.drawable.ic_marker_15
                )



            }



        ) { mapboxMapStyle ->

            val locationCreation =
                LocationCreation(mapboxMap, mContext, mapboxMapStyle)

            locationCreation.initCenterLocation()

            locationCreation.initNormalLocation()

            // The floating buttons are wired only here because their handlers capture the loaded
            // style.
            createManualInputBehavior(mapboxMapStyle)

            // Runs after LocationCreation has set up its layers, so the route and marker layers
            // are added on top of those.
            initAllMarkerLayers(mapboxMapStyle)

            // Runs last. If permission is missing, the request is made from here, and
            // onPermissionResult later reads the style that is already loaded.
            enableLocationComponent(mapboxMapStyle)


        }


    }

    private fun createManualInputBehavior(mapboxMapStyle: Style) {
        // Local state captured by the add button's listener, and it flips on every tap of that
        // button.
        var isFabOpen = false
        val add = findViewById<FloatingActionButton>(R.id.mapbox_activity_add_coordinate_floating)
        val inputLayout =
            findViewById<FloatingActionButton>(R.id.mapbox_activity_input_coordinate_floating)
        val myAssetLayout =
            findViewById<FloatingActionButton>(R.id.mapbox_activity_current_location_floating)
        val fabClose = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        val fabOpen = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        val rotateOpen = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        val rotateClose =
            AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)

        add.setOnClickListener {
            if (isFabOpen) {
                inputLayout.startAnimation(fabClose)
                myAssetLayout.startAnimation(fabClose)
                add.startAnimation(rotateClose)
                // While collapsed, the two secondary buttons are made non-clickable and
                // non-focusable so they ignore taps.
                inputLayout.isClickable = false
                inputLayout.isFocusable = false
                myAssetLayout.isClickable = false
                myAssetLayout.isFocusable = false
                isFabOpen = false
            } else {
                inputLayout.startAnimation(fabOpen)
                myAssetLayout.startAnimation(fabOpen)
                add.startAnimation(rotateOpen)
                inputLayout.isClickable = true
                inputLayout.isFocusable = true
                myAssetLayout.isClickable = true
                myAssetLayout.isFocusable = true
                isFabOpen = true
            }
        }
        // One ShortClickEvent instance is shared by both secondary button handlers.
        val shortClick =
            ShortClickEvent(mContext, findViewById<View>(R.id.mapbox_map_view) as MapView)

        inputLayout.setOnClickListener {
            shortClick.manualInputFloatingCLick(this, mapboxMapStyle)
        }
        myAssetLayout.setOnClickListener {
            // ViewModelProvider scoped to this activity returns the same NormalLocationViewModel
            // instance on every tap.
            val myViewModel2 =
                ViewModelProvider(this).get(NormalLocationViewModel::class.java)
            shortClick.currentLocationFloatingClick(
                progressBar,
                myViewModel2,
                this,
                mapboxMapStyle,
                findViewById(R.id.mapbox_activity_root_view)
            )
        }
    }


    /**
     * The compass is set up first. The camera is then centred on the device, initFirstMarker
     * starts the style load, zoom is bounded, rotation is turned off and both click listeners are
     * registered.
     */
    private fun onMapReady(mapboxMap: MapboxMap) {
        this.mapboxMap = mapboxMap
        val mapView = findViewById<View>(R.id.mapbox_map_view) as MapView

        mapView.compass.enabled = true

        val mapView2 = findViewById<View>(R.id.mapbox_map_view) as MapView
        mapView2.compass.updateSettings {
            visibility = true
            enabled = true
            fadeWhenFacingNorth = false

        }


        // Sets the camera for every latest-location entry of this device, so the last match wins.
        // With no match, the camera keeps its default position.
        for (i in 0 until HorseAppApplication.latestLocationDataObject.size) {


            val latestLocationData = HorseAppApplication.latestLocationDataObject

            if (deviceId.equals(latestLocationData[i].device_id)) {

                val latLng =
                    LatLng(latestLocationData[i].lat, latestLocationData[i].lng)
                // Falls back to zoom 11 when the user has no saved zoom level, with a fixed
                // 20-degree pitch.
                val zoomLevel =
                    com.mapbox.maps.CameraOptions.Builder()
                        .center(latLng.toPoint())
                        .zoom(HorseAppApplication.userZoomLevel ?: 11.0)
                        .pitch(20.0)

                        .build()
                mapboxMap.setCamera(zoomLevel)


            }
        }


        LatLngBounds.Builder().include(HorseAppConfig.AppConfiguration.BOUND_CORNER_NW)
            .include(HorseAppConfig.AppConfiguration.BOUND_CORNER_SE).build()

        // Called before the bounds and listeners are set; the style setup in its callback runs
        // after the style has loaded.
        initFirstMarker(mapboxMap)


        // Limits zoom to the range 2 to 23 and sets no geographic limit.
        val bounds: CameraBoundsOptions =
            CameraBoundsOptions.Builder().maxZoom(23.0).minZoom(2.0).build()

        // Turning off rotation keeps the map north-up, which fits the constant bearing of 0 used
        // by the follow-puck viewport.
        mapboxMap.getGesturesManager()?.rotateGestureDetector?.setEnabled(false)

        mapboxMap.setBounds(bounds)

        mapboxMap.getGesturesManager()?.rotateGestureDetector?.setEnabled(false)

        // Both listeners return true, so the map treats every click and long click as handled.
        mapboxMap.addOnMapLongClickListener(this)
        mapboxMap.addOnMapClickListener(this)
    }

    /**
     * Turns the heading from start to end into one of eight compass labels. SphericalUtil gives
     * degrees clockwise from north in the range -180 to 180, which are split into roughly
     * 45-degree sectors. For example, 90 is not below 67 but is below 112, so it gives E, and -100
     * is below -68 but not below -113, so it gives W.
     */
    private fun getDirection(
        startPosition: LatLng,
        endPosition: LatLng
    ): String {

        val gettingResult = SphericalUtil.computeHeading(startPosition, endPosition)



       // A heading of exactly 0 takes the else branch and still ends as N.
       return if(gettingResult > 0) {
            if (gettingResult < 22) {


                mContext.getString(R.string.direction_N)

            } else if (gettingResult < 67) {

                mContext.getString(R.string.direction_NE)

            } else if (gettingResult < 112) {

                mContext.getString(R.string.direction_E)

            } else if (gettingResult < 157) {

                mContext.getString(R.string.direction_SE)

            } else{

                // Headings from 157 up to 180 give S, matching the -158 boundary on the negative
                // side.
                mContext.getString(R.string.direction_S)

            }
        }
        else{

            // Headings from -23 up to 0 give N.
            if(gettingResult < -158){

                mContext.getString(R.string.direction_S)

            }
            else if(gettingResult < -113){

                mContext.getString(R.string.direction_SW)

            }
            else if(gettingResult < -68){

                mContext.getString(R.string.direction_W)

            }
            else if(gettingResult < -23){

                mContext.getString(R.string.direction_NW)

            }
            else {
                mContext.getString(R.string.direction_N)

            }



        }


    }


    /**
     * Inflates a new layout and dialog on every call. When mShow is true, every entry whose label
     * and device id match fills the same views and calls show, so the last match's data is what
     * stays on screen. When nothing matches, no dialog appears.
     */
    private fun initBottomSheet(
        markerDataSet: ArrayList<AllLocationEntity>,
        mShow: Boolean,
        markerLabel: String
    ) {
        val mView =
            layoutInflater.inflate(
                R.layout.mapbox_bottom_sheet_full_screen,
                null
            )
        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setContentView(mView)
        if (mShow) {
            for (i in markerDataSet.indices) {
                if (markerDataSet[i].marker_label.equals(markerLabel) && markerDataSet[i].device_id.equals(
                        deviceId
                    )
                ) {

                    mView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_device_id).text =
                        markerDataSet[i].marker_label

                    mView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_main_text).text =
                        markerDataSet[i].message

                    mView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_sub_text).text =
                        markerDataSet[i].sub_message

                    mView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_datetime).text =
                        markerDataSet[i].datetime

                    // Cuts the latitude text to 6 characters and the longitude text to 7; 51.50735
                    // becomes "51.507" and -0.12776 becomes "-0.1277". A shorter text such as
                    // "51.5" throws, and then both values are shown in full.
                    try {
                    mView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_latlng).text =
                            markerDataSet[i].lat.toString().substring(0,6) + ", " +markerDataSet[i].lng.toString().substring(0,7)
                                        }catch (ex: StringIndexOutOfBoundsException)
                    {

                        mView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_latlng).text =
                        markerDataSet[i].lat.toString()+", "+markerDataSet[i].lng.toString()

                    }


                    // Signal icon by status: 0 to 3 and anything outside 0 to 10 give grey, 4 to 7
                    // give yellow, and 8 to 10 give green.
                    when (markerDataSet[i].status) {
                        in 0..3 -> {
                            mView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status).setImageResource(R.drawable.ic_baseline_signal_grey_24)
                        }

                        in 4..7 -> {
                            mView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status).setImageResource(R.drawable.ic_baseline_wifi_yellow_24)

                        }

                        in 8..10 -> {
                            mView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status).setImageResource(R.drawable.ic_baseline_wifi_green_24)


                        }

                        else -> {
                            mView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status).setImageResource(R.drawable.ic_baseline_signal_grey_24)

                        }


                    }
                    // Only battery states 0 to 3 change the icon; otherwise the image from the
                    // layout stays.
                    if (markerDataSet[i].battery_state in 0..3) {
                        mView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_battery).setImageResource(R.drawable.ic_baseline_battery_alert_red_24)
                    }
                    mBottomSheetDialog.show()
                }
            }
        } else {
            // This dialog was just created and never shown, so hiding it has no visible effect.
            mBottomSheetDialog.hide()
        }
    }


    @SuppressLint("MissingPermission")
    private fun enableLocationComponent(
        mapboxMapStyle: Style,
        cameraTrackingMode: Int = 0
    ) {

        // With permission, turns on the location component, sets a custom puck and moves the
        // viewport to the user. Without it, a request is started, and its result comes back
        // through onRequestPermissionsResult and onPermissionResult.
        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            findViewById<MapView>(R.id.mapbox_map_view)
                ?.location
                ?.enabled = true

            findViewById<MapView>(R.id.mapbox_map_view)
                ?.location
                ?.updateSettings {

                    locationPuck = LocationPuck2D(
                        bearingImage = AppCompatResources.getDrawable(
                            this@JockeyMapOneDeviceActivity,
                            R.drawable.ic_user_location_puck
                        ),
                        shadowImage = null,
                        scaleExpression = Expression.interpolate {
                            linear()
                            zoom()
                            stop {
                                literal(0.0)
                                literal(0.6)
                            }
                            stop {
                                literal(20.0)
                                literal(1.0)
                            }
                        }.toJson()
                    )
                }


            (findViewById<View>(R.id.mapbox_map_view) as MapView?)?.location2?.apply {
                enabled = true
                showAccuracyRing = false
                puckBearingEnabled = true
                // Points the puck by device heading, and the accuracy ring is turned off.
                puckBearingSource = PuckBearingSource.HEADING
            }

            // Moves the camera to the user's puck, replacing the device-centred camera set in
            // onMapReady, and idle() after the transition stops it from following further
            // movement.
            findViewById<MapView>(R.id.mapbox_map_view)?.viewport?.apply {
                val followPuckViewportState =
                    makeFollowPuckViewportState(

                        options = FollowPuckViewportStateOptions.Builder()
                            .bearing(FollowPuckViewportStateBearing.Constant(0.0))
                            .pitch(20.0)
                            .zoom(11.0)
                            .build()
                    )

                transitionTo(followPuckViewportState) {
                    idle()
                }
            }


        } else {
            // A new manager is created for each request, and the result is routed to it through
            // onRequestPermissionsResult.
            permissionsManager = PermissionsManager(this)
            permissionsManager.requestLocationPermissions(this)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to PermissionsManager, which then calls onPermissionResult or
        // onExplanationNeeded on this activity.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onExplanationNeeded(permissionsToExplain: List<String>) {
        Toast.makeText(this, R.string.location_permission_explanation, Toast.LENGTH_LONG).show()
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // Permission is requested only from within the style-loaded callback, so a style is
            // expected to be present here.
            enableLocationComponent(mapboxMap.getStyle()!!)
        } else {
            Toast.makeText(this, R.string.location_permission_denied_toast, Toast.LENGTH_LONG)
                .show()
        }
    }


    /**
     * Runs in a coroutine on the main thread and returns true right away, so the long click counts
     * as handled before the lookups finish. The checks run in order and the first hit wins: the
     * "SOURCE_LAYER_ID" layer, then marker layers 0 to 23, then the LongClickEvent handlers.
     */
    override fun onMapLongClick(point: Point): Boolean {
        lifecycleScope.launch(Dispatchers.Main) {

            val pixel = mapboxMap.pixelForCoordinate(point)

            val features = queryRenderedFeatures(
                mapboxMap,
                RenderedQueryGeometry(pixel),
                RenderedQueryOptions(listOf("SOURCE_LAYER_ID"), Value.nullValue())
            ).map { feature -> feature.feature }

            // When features are found but the style has no layer with that id, the sheet is hidden
            // instead of shown.
            if (features.isNotEmpty()) {
                val layer =
                    (mapboxMap.getStyle())?.getLayer("SOURCE_LAYER_ID")
                if (layer != null) {
                    initBottomSheet(
                        HorseAppApplication.allLocationDataObject,
                        true,
                        features[0].getStringProperty("MARKER_LABEL_PROPERTY")
                    )

                } else {
                    initBottomSheet(
                        HorseAppApplication.allLocationDataObject, false,
                        features[0].getStringProperty("MARKER_LABEL_PROPERTY")
                    )
                }
            } else {

                // Rebuilds the same ids that addOtherPointsLayer creates for this device, and
                // stops at the first layer that was hit.
                for (i in 0..23) {

                    val markerLayerId =
                        "BASE_ALL_MARKER_LAYERS_${deviceId}_$i"
                    val features2 = queryRenderedFeatures(
                        mapboxMap,
                        RenderedQueryGeometry(pixel),
                        RenderedQueryOptions(listOf(markerLayerId), Value.nullValue())
                    ).map { feature ->
                        feature.feature
                    }
                    if (features2.isNotEmpty()) {
                        initBottomSheet(
                            HorseAppApplication.allLocationDataObject, true,
                            features2[0].getStringProperty("MARKER_LABEL_PROPERTY")
                        )
                        return@launch
                    }

                }


                val longClick =
                    LongClickEvent(this@JockeyMapOneDeviceActivity, findViewById<View>(R.id.mapbox_map_view) as MapView, point, this@JockeyMapOneDeviceActivity)
                val myViewModel =
                    ViewModelProvider(this@JockeyMapOneDeviceActivity).get(NormalLocationViewModel::class.java)

                // Each handler returns true when it consumed the click; only when all three
                // decline is a manual marker added.
                if (longClick.centerLocationLongClick(rootBar, true)) {
                    return@launch
                } else if (longClick.normalLocationLongClick(rootBar)) {
                    return@launch
                } else if (longClick.manualMarkerLongClick(myViewModel, progressBar)) {
                    return@launch
                } else {

                    longClick.addManualMarkerLongClick(
                        progressBar, myViewModel, this@JockeyMapOneDeviceActivity,
                        mapboxMap.getStyle()!!, findViewById(R.id.mapbox_activity_root_view)
                    )

                    return@launch

                }

            }
        }
        return true
    }

    /**
     * Issues one query for each marker layer 0 to 23 with a callback, so hits are handled in those
     * callbacks. The ShortClickEvent call at index 23 is made on every click, whether or not any
     * marker was hit.
     */
    override fun onMapClick(point: Point): Boolean {
        val pixel = mapboxMap.pixelForCoordinate(point)
        for (i in 0..23) {

            val markerLayerId =
                "BASE_ALL_MARKER_LAYERS_${deviceId}_$i"
            mapboxMap.queryRenderedFeatures(
                RenderedQueryGeometry(pixel),
                RenderedQueryOptions(listOf(markerLayerId), Value.nullValue())
            ) { features3 ->
                if (!features3.value.isNullOrEmpty()) {


                    // The snackbar is shown only when both fine and coarse location are denied;
                    // either permission alone is enough to continue.
                    if (ActivityCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(
                            mContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        val snackbar = Snackbar.make(
                            rootBar,  getString(R.string.location_service_not_granted),
                            Snackbar.LENGTH_LONG
                        )


                        snackbar.show()

                    } else {


                        fusedLocationClient.lastLocation
                            .addOnSuccessListener { location ->
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {


                                    val originPoint = Point.fromLngLat(
                                        location.longitude,
                                        location.latitude
                                    )
                                    // Measures from the user's last location to the clicked point,
                                    // not to the marker's stored position, and formats the result
                                    // in kilometres.
                                    val distance =
                                        formatDistance(
                                            originPoint.distanceInKiloMetres
                                                (point))


                                    // Uses the same two points for the heading, so the direction
                                    // is from the user towards the click.
                                    val direction: String = getDirection(
                                        LatLng(
                                            location.latitude,
                                            location.longitude
                                        ), point.toLatLng()
                                    )
                                    // The string resource is filled with the distance first and
                                    // the direction second.
                                    val snackbar = Snackbar.make(
                                        rootBar, String.format(
                                            getString(R.string.manual_marker_snackbar_message),
                                            distance, direction
                                        ),
                                        Snackbar.LENGTH_LONG
                                    )

                                    snackbar.setAction(R.string.dismiss_navigation_snackbar) {
                                        snackbar.dismiss()
                                    }

                                    snackbar.show()

                                }
                            }

                    }


                }

            }
            // Once the last marker layer has been queried, treat the click as a manual marker click
            if (i == 23) {

                // The loop's last index is 23, so break only ends a loop that was finishing
                // anyway.
                ShortClickEvent(mContext, findViewById<View>(R.id.mapbox_map_view) as MapView).
                manualMarkerClick(findViewById(R.id.mapbox_activity_root_view), point.toLatLng())

                break

            }

        }
        return true
    }
}
