/*
 * Shows one device's recent positions on a map of its own; the device id comes from the required
 * deviceId extra. onCreate inflates the layout, resets the shared manual marker lists and passes
 * the map to onMapReady. onMapReady centers on the device's latest position and calls
 * initFirstMarker to load the style. Once it loads, the callback wires the floating buttons, draws
 * a solid route line and one labelled symbol layer per position with seq 0..23, then enables the
 * location puck. Taps report distance and direction from the user's last location, and long
 * presses open a message sheet by marker label or fall back to LongClickEvent.
 */
package net.valteza.horseapp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Debug
import android.view.View
import android.view.animation.Animation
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
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.style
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
import com.mapbox.maps.plugin.viewport.state.FollowPuckViewportState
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

/**
 * The layer and source ids below are written as literals with these same texts. Per-marker ids
 * append "_" plus the device id plus "_" plus the marker's list index, so the third marker of
 * device d1 is drawn by BASE_ALL_MARKER_LAYERS_d1_2.
 */
private const val SCREEN_NAME = "Mapbox Screen Single View"
private const val TAG = "MapboxOneDeviceActivity"
private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
private const val DOTTED_LINE_LAYER = "DOTTED_LINE_LAYER"
private const val SOURCE_LAYER_ID = "SOURCE_LAYER_ID"
private const val BASE_ALL_MARKER_LAYERS = "BASE_ALL_MARKER_LAYERS"
private const val BASE_ALL_MARKER_SOURCES = "BASE_ALL_MARKER_SOURCES"
private const val BASE_MARKER = "BASE_MARKER"
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"
private const val MARKER_LABEL_PROPERTY = "MARKER_LABEL_PROPERTY"
/**
 * Highest seq kept for the device. The same bound appears as the literal ranges 0..23 in
 * initAllMarkerLayers and in both click handlers, allowing seq values 0 through 23.
 */
private const val MAX_POINTS = 23

/**
 * Registers itself with the map for long presses and taps, and with PermissionsManager for
 * location permission answers.
 */
class MapboxOneDeviceActivity : AppCompatActivity(), OnMapLongClickListener, OnMapClickListener,
    PermissionsListener {

    /**
     * The activity itself, passed as Context to LocationCreation, ShortClickEvent and string
     * lookups.
     */
    private val mContext = this@MapboxOneDeviceActivity
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Set in onCreate and handed to the current-location button handler.
     */
    private lateinit var progressBar: View
    /**
     * The root view, used as the Snackbar anchor in onMapClick.
     */
    private lateinit var rootBar: View
    /**
     * Created in onCreate; onMapClick reads its last known location.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Replaced before each request in enableLocationComponent; onRequestPermissionsResult forwards
     * to the current instance.
     */
    private var permissionsManager = PermissionsManager(this)
    /**
     * Assigned at the start of onMapReady. initFirstMarker's style callback, onPermissionResult
     * and both gesture handlers read it.
     */
    private lateinit var map: MapboxMap
    /**
     * Every filter, camera lookup and per-marker layer id in this class depends on it.
     */
    private lateinit var deviceId: String

    /**
     * Steps run in order: analytics and memory logging, layout, deviceId, sheet, views, location
     * client, list reset, then onMapReady. An OutOfMemoryError while inflating ends it right after
     * the logging.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Initializing Analytics
        firebaseAnalytics = Firebase.analytics

        // Screen-view parameters whose texts equal TAG and SCREEN_NAME above.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapboxOneDeviceActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Mapbox Screen Single View")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        logMemoryUsageToFirebase()

        try {
            // On OutOfMemoryError the error is recorded, a toast is shown and onCreate returns.
            // deviceId and map then stay unassigned and no listeners are registered.
            setContentView(R.layout.mapbox_activity)
        } catch (e: OutOfMemoryError) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(applicationContext, R.string.out_of_memory_toast, Toast.LENGTH_LONG)
                .show()
            return
        }

        // Get Selected Device ID
        val intent = intent
        // Required: without a deviceId extra the !! throws NullPointerException and onCreate
        // fails.
        deviceId = intent.getStringExtra("deviceId")!!

        // Initializing Bottomsheet for Clicked Marker
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.mapbox_bottom_sheet_full_screen))
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        // Initializing UI
        rootBar = findViewById(R.id.mapbox_activity_root_view)
        // Progress view passed to the button and long-press handlers.
        progressBar = findViewById(R.id.mapbox_activity_progress_bar)

        // Initializing Location Service
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Initializing Marker Arrays
        HorseAppApplication.manualMarkerLayerArray = ArrayList()
        // Fresh app-wide manual marker id lists for this screen, so ids derived from their sizes
        // start again at _0.
        HorseAppApplication.manualMarkerSourceArray = ArrayList()

        // apply passes the map as receiver to onMapReady. If the view is absent or yields no map,
        // none of the map setup runs.
        findViewById<MapView>(R.id.mapbox_map_view)?.getMapboxMap()?.apply { onMapReady(this) }
    }

    /**
     * Writes the Java heap limit and the native heap size, free space and used share to the
     * Crashlytics log kept with later reports.
     */
    private fun logMemoryUsageToFirebase() {

        val runtime = Runtime.getRuntime()
        val maxMemory = runtime.maxMemory()
        val heapSize = Debug.getNativeHeapSize()
        val heapFree = Debug.getNativeHeapFreeSize()
        val memoryUsed = heapSize - heapFree
        // Integer division truncates: 50 MB used of a 120 MB heap gives 41.
        val memoryUsedPercentage = (100 * memoryUsed) / heapSize

        FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $heapSize")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $heapFree")
        FirebaseCrashlytics.getInstance().log("Memory Used: $memoryUsed")
        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $memoryUsedPercentage")
    }

    /**
     * Builds this device's map layers from the app-wide message list. It drops entries with a zero
     * coordinate, walks the rest from last to first, and keeps this device's entries with seq
     * 0..23. From these it collects the points for the line and one PointLayerEntity per marker.
     * The line is added first, then the markers.
     */
    private fun initAllMarkerLayers(style: Style) {

        val markerLocationArray = HorseAppApplication.allLocationDataObject
        val allLocationFilter = ArrayList<AllLocationEntity>()

        for (i in markerLocationArray.indices) {
            // Fixes with a latitude or longitude of exactly zero are dropped as unset.
            if (markerLocationArray[i].lat != 0.0 && markerLocationArray[i].lng != 0.0) {
                allLocationFilter.add(markerLocationArray[i])
            }
        }

        val listPoint = ArrayList<Point>()
        val otherPoints = ArrayList<PointLayerEntity>()

        var markerBackgroundColor = "#FFFFFF"

        // Reverse order makes the list's last matching entry the first line vertex and marker
        // index 0. Entries at positions 2, 5 and 9 for this device produce points in the order 9,
        // 5, 2.
        for (i in allLocationFilter.indices.reversed()) {

            if (allLocationFilter[i].device_id == deviceId) {
                if (allLocationFilter[i].seq in 0..23) {
                    // Overwritten on every match. Because the walk runs backward, the final color
                    // is that of the device's earliest entry in the list, and the line uses it.
                    markerBackgroundColor = allLocationFilter[i].marker_background_color

                    try {
                        // Every kept position becomes a line vertex.
                        listPoint.add(
                            Point.fromLngLat(
                                allLocationFilter[i].lng,
                                allLocationFilter[i].lat
                            )
                        )
                    } catch (e: NumberFormatException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }

                    val markerTextColor = allLocationFilter[i].marker_text_color
                    val markerLabel = allLocationFilter[i].marker_label

                    if (allLocationFilter[i].seq >= 0) {
                        try {
                            val geometry = Feature.fromGeometry(
                                Point.fromLngLat(
                                    allLocationFilter[i].lng,
                                    allLocationFilter[i].lat
                                )
                            )
                            // Each marker keeps its own background color, text color and label, so
                            // markers of one device may be styled differently.
                            otherPoints.add(
                                PointLayerEntity(
                                    geometry,
                                    markerBackgroundColor,
                                    markerTextColor,
                                    markerLabel, allLocationFilter[i].seq
                                )
                            )
                        } catch (e: NumberFormatException) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
            }
        }

        // The line layer is added before the marker layers.
        addLineLayer(deviceId, style, listPoint, markerBackgroundColor)
        addOtherPointsLayer(deviceId, style, otherPoints)
    }

    /**
     * Adds a GeoJSON source named by the bare device id, holding one LineString through
     * routeCoordinates. On it sits a visible solid line layer named DOTTED_LINE_LAYER_ plus the
     * device id, colored inputColor.
     */
    private fun addLineLayer(
        device_id: String, style: Style, routeCoordinates: List<Point>,
        inputColor: String
    ) {
        // markerSourceId is used as the line layer's id; the source id is device_id itself.
        val markerSourceId = "DOTTED_LINE_LAYER_$device_id"
        style.addSource(geoJsonSource(device_id) {
            val routeFeature = Feature.fromGeometry(LineString.fromLngLats(routeCoordinates))
            feature(routeFeature)
        })
        style.addLayer(lineLayer(markerSourceId, device_id) {
            lineCap(LineCap.ROUND)
            lineJoin(LineJoin.ROUND)
            lineWidth(2.0)
            lineColor(inputColor)
            visibility(Visibility.VISIBLE)
        })
    }

    /**
     * For each point, adds a symbol layer and a GeoJSON source suffixed with the device id and the
     * point's index i, not its seq; the first point of device d1 is drawn by
     * BASE_ALL_MARKER_LAYERS_d1_0. Icon color, label and text color come from the point itself.
     * The click handlers probe suffixes 0..23.
     */
    private fun addOtherPointsLayer(
        device_id: String, style: Style,
        otherPoints: ArrayList<PointLayerEntity>
    ) {
        // Local prefixes with the same texts as BASE_ALL_MARKER_SOURCES and BASE_ALL_MARKER_LAYERS
        // above.
        val SOURCE_ID = "BASE_ALL_MARKER_SOURCES"
        val LAYER_ID = "BASE_ALL_MARKER_LAYERS"

        for (i in otherPoints.indices) {
            val markerSourceId = "${SOURCE_ID}_${device_id}_$i"
            val markerLayerId = "${LAYER_ID}_${device_id}_$i"
            style.addLayer(symbolLayer(markerLayerId, markerSourceId) {
                iconImage("BASE_MARKER")
                iconSize(1.5)
                textSize(10.0)
                textOffset(listOf(0.0, -0.20))
                // Markers are drawn even when they overlap each other, and they do not hide other
                // symbols, so nearby positions all stay visible.
                iconAllowOverlap(true)
                iconIgnorePlacement(true)
                iconColor(otherPoints[i].marker_background_color)
                textField(otherPoints[i].marker_label)
                textColor(otherPoints[i].marker_text_color)
                symbolSortKey(100.0)
                visibility(Visibility.VISIBLE)
            })

            // The feature comes from the entity itself, so the property added next is set on that
            // same object.
            val geoFeature: Feature = otherPoints[i].feature
            // Stores the label on the feature, so a long press can read it back with
            // getStringProperty and find the matching message.
            geoFeature.addStringProperty("MARKER_LABEL_PROPERTY", otherPoints[i].marker_label)

            style.addSource(geoJsonSource(markerSourceId) {
                feature(geoFeature)
            })
        }
    }

    /**
     * Loads the online style with three images. Its callback then sets up the location markers,
     * floating buttons and device layers, and finally the location component. It reads the map
     * field, which onMapReady assigns before calling this.
     */
    private fun initFirstMarker(mapboxMap: MapboxMap) {

        // The images are registered under the ids the symbol layers use, such as BASE_MARKER.
        mapboxMap.loadStyle(style(styleUri = HorseAppConfig.AppConfiguration.MAPBOX_URI) {
            image("MANUAL_INPUT_MARKER", applicationContext, R.drawable.mapbox_marker_icon_default)
            image("BASE_MARKER", applicationContext, R.drawable.ic_textbox_red)
            image("NORMAL_POINT_IMAGE_SOURCE", applicationContext, R.drawable.ic_marker_15)
        }) { style ->

            val locationCreation = LocationCreation(map, mContext, style)
            // Center and normal location markers are created before the buttons and the device
            // layers.
            locationCreation.initCenterLocation()
            locationCreation.initNormalLocation()

            // Creating Manual Input Behavior
            createManualInputBehavior(style)

            // Initializing All Marker Layer
            initAllMarkerLayers(style)

            // Making Location Component Visible
            enableLocationComponent(style)
        }
    }

    /**
     * The main button toggles two child buttons open or closed through the captured isOpen flag.
     * Opening plays fab_open and a clockwise turn and makes the children clickable and focusable;
     * closing reverses it. Child clicks go to ShortClickEvent with the loaded style.
     */
    private fun createManualInputBehavior(style: Style) {

        var isOpen = false

        val mapboxActivityAddCoordinateFloating =
            findViewById<FloatingActionButton>(R.id.mapbox_activity_add_coordinate_floating)
        val mapboxActivityInputCoordinateFloating =
            findViewById<FloatingActionButton>(R.id.mapbox_activity_input_coordinate_floating)
        val mapboxActivityCurrentLocationFloating =
            findViewById<FloatingActionButton>(R.id.mapbox_activity_current_location_floating)
        val fabClose: Animation = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.fab_close
        )
        val fabOpen: Animation = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.fab_open
        )
        val fabRClockWise: Animation = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.fab_rotate_clock
        )
        val fabRAntiClock: Animation = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.fab_rotate_anticlock
        )

        mapboxActivityAddCoordinateFloating.setOnClickListener {
            if (isOpen) {
                mapboxActivityInputCoordinateFloating.startAnimation(fabClose)
                mapboxActivityCurrentLocationFloating.startAnimation(fabClose)
                mapboxActivityAddCoordinateFloating.startAnimation(fabRAntiClock)
                mapboxActivityInputCoordinateFloating.isClickable = false
                mapboxActivityInputCoordinateFloating.isFocusable = false
                mapboxActivityCurrentLocationFloating.isClickable = false
                mapboxActivityCurrentLocationFloating.isFocusable = false
                isOpen = false
            } else {
                mapboxActivityInputCoordinateFloating.startAnimation(fabOpen)
                mapboxActivityCurrentLocationFloating.startAnimation(fabOpen)
                mapboxActivityAddCoordinateFloating.startAnimation(fabRClockWise)
                mapboxActivityInputCoordinateFloating.isClickable = true
                mapboxActivityInputCoordinateFloating.isFocusable = true
                mapboxActivityCurrentLocationFloating.isClickable = true
                mapboxActivityCurrentLocationFloating.isFocusable = true
                isOpen = true
            }
        }

        val mapView = findViewById<MapView>(R.id.mapbox_map_view)
        val shortClickEvent = ShortClickEvent(mContext, mapView)

        // Opens manual coordinate input through ShortClickEvent.
        mapboxActivityInputCoordinateFloating.setOnClickListener {shortClickEvent.manualInputFloatingCLick(this, style)}
        mapboxActivityCurrentLocationFloating.setOnClickListener {
            // Returns the activity's existing view model if one was created before.
            val normalLocationViewModel = ViewModelProvider(this).get(NormalLocationViewModel::class.java)
            val rootBar = findViewById<View>(R.id.mapbox_activity_root_view)
            shortClickEvent.currentLocationFloatingClick(progressBar, normalLocationViewModel, this, style, rootBar)
        }
    }

    /**
     * Assigns map, shows the compass even when the map faces north, centers on the device's latest
     * position and starts style loading. It then restricts zoom to 2..23, turns off rotation, and
     * registers the tap and long-press listeners.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun onMapReady(mapboxMap: MapboxMap) {

        map = mapboxMap

        // Compass
        findViewById<MapView>(R.id.mapbox_map_view)?.compass?.enabled = true
        findViewById<MapView>(R.id.mapbox_map_view)?.compass?.updateSettings {
            visibility = true
            enabled = true
            fadeWhenFacingNorth = false
        }

        // Every latest entry with this device id calls setCamera, so the last match in the list
        // wins. With no match the camera keeps the map's initial position.
        for(i in HorseAppApplication.latestLocationDataObject.indices) {
            if(deviceId == HorseAppApplication.latestLocationDataObject[i].device_id) {
                val center = LatLng(HorseAppApplication.latestLocationDataObject[i].lat, HorseAppApplication.latestLocationDataObject[i].lng)
                // Saved zoom level, or 11.0 when none is stored.
                val zoom = HorseAppApplication.userZoomLevel ?: 11.0
                val position = CameraOptions.Builder()
                    .center(toPoint(center))
                    .zoom(zoom)
                    .pitch(20.0)
                    .build()

                map.setCamera(position)
            }
        }

        // Setting Bounds for Mapbox Map
        val northWest = HorseAppConfig.AppConfiguration.BOUND_CORNER_NW
        val southEast = HorseAppConfig.AppConfiguration.BOUND_CORNER_SE
        LatLngBounds.Builder().include(northWest).include(southEast).build()

        // Style loading starts before the bounds and listeners are set.
        initFirstMarker(map)

        // Zoom is limited to the range 2..23.
        val boundsOptions = CameraBoundsOptions.Builder().maxZoom(23.0).minZoom(2.0).build()
        map.setBounds(boundsOptions)
        // Disables the rotate gesture detector, so pinching does not rotate the map.
        map.getGesturesManager()?.rotateGestureDetector?.isEnabled = false

        map.addOnMapLongClickListener(this)
        // From here the map calls onMapLongClick and onMapClick.
        map.addOnMapClickListener(this)
    }

    /**
     * Turns the heading from `from` to `to` into a compass word. SphericalUtil.computeHeading
     * returns degrees clockwise from north in the range -180..180. Positive values pick N, NE, E,
     * SE or S, and the rest pick S, SW, W, NW or N, in steps of about 45 degrees.
     */
    private fun getDirection(from: LatLng, to: LatLng): String {

        val angle = SphericalUtil.computeHeading(from, to)
        // For example, 45 is positive and below 67 but not below 22, giving NE; 100 gives E; 170
        // falls through to S. A heading of exactly 0 takes the else branch and ends at N.
        return if (angle > 0) {
            when {
                (angle < 22) -> {
                    mContext.getString(R.string.direction_N)
                }
                (angle < 67) -> {
                    mContext.getString(R.string.direction_NE)
                }
                (angle < 112) -> {
                    mContext.getString(R.string.direction_E)
                }
                (angle < 157) -> {
                    mContext.getString(R.string.direction_SE)
                }
                else -> mContext.getString(R.string.direction_S)
            }
        } else {
            // For example, -90 is below -68 but not below -113, giving W; -10 gives N; -170 gives
            // S.
            when {
                (angle < -158) -> {
                    mContext.getString(R.string.direction_S)
                }
                (angle < -113) -> {
                    mContext.getString(R.string.direction_SW)
                }
                (angle < -68) -> {
                    mContext.getString(R.string.direction_W)
                }
                (angle < -23) -> {
                    mContext.getString(R.string.direction_NW)
                }
                else -> mContext.getString(R.string.direction_N)
            }
        }
    }

    /**
     * Builds a new sheet on each call. It fills the sheet from every message whose marker_label
     * equals markerLabel and whose device_id is this device, showing the dialog each time, so the
     * last match stays on screen. With isShow false the dialog is only hidden.
     */
    private fun initBottomSheet(
        allLocations: ArrayList<AllLocationEntity>,
        isShow: Boolean,
        markerLabel: String
    ) {

        val view =
            layoutInflater.inflate(R.layout.mapbox_bottom_sheet_full_screen, null)
        val dialog = BottomSheetDialog(this)
        // The sheet's views are read from this freshly inflated view, not from the activity
        // layout.
        dialog.setContentView(view)

        if (isShow) {

            for (i in allLocations.indices) {
                if (allLocations[i].marker_label == markerLabel) {
                    if (allLocations[i].device_id == deviceId) {
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_device_id).text =
                            allLocations[i].marker_label
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_main_text).text =
                            allLocations[i].message
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_sub_text).text =
                            allLocations[i].sub_message
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_datetime).text =
                            allLocations[i].datetime
                        // Shortens the display to the first 6 characters of the latitude text and
                        // 7 of the longitude: 12.3456789 becomes 12.345 and 123.4567891 becomes
                        // 123.456. A shorter text such as 1.5 throws
                        // StringIndexOutOfBoundsException, and then both full values are shown
                        // instead.
                        try {
                            @SuppressLint("SetTextI18n")
                            view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_latlng).text =
                                "${
                                    allLocations[i].lat.toString().substring(0, 6)
                                }, ${allLocations[i].lng.toString().substring(0, 7)}"
                        } catch (e: StringIndexOutOfBoundsException) {
                            @SuppressLint("SetTextI18n")
                            view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_latlng).text =
                                "${allLocations[i].lat}, ${allLocations[i].lng}"
                        }

                        // Signal buckets: 0..3 grey, 4..7 yellow, 8..10 green, anything else grey.
                        val status = allLocations[i].status.toInt()
                        when {
                            status in 0..3 -> {
                                view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                                    .setImageResource(R.drawable.ic_baseline_signal_grey_24)
                            }
                            status in 4..7 -> {
                                view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                                    .setImageResource(R.drawable.ic_baseline_wifi_yellow_24)
                            }
                            status in 8..10 -> {
                                view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                                    .setImageResource(R.drawable.ic_baseline_wifi_green_24)
                            }
                            else -> {
                                view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                                    .setImageResource(R.drawable.ic_baseline_signal_grey_24)
                            }
                        }

                        // A battery state of 0..3 shows the red alert icon; other values keep the
                        // layout's icon.
                        val battery = allLocations[i].battery_state.toInt()
                        when {
                            battery in 0..3 -> {
                                view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_battery)
                                    .setImageResource(R.drawable.ic_baseline_battery_alert_red_24)
                            }
                        }
                        // show runs once per match, so the last matching message is what stays
                        // visible.
                        dialog.show()
                    }
                }
            }
        } else {
            dialog.hide()
        }
    }

    /**
     * If permission is granted, shows a heading-based bearing puck without an accuracy ring. It
     * then moves the viewport to follow the puck at zoom 11, pitch 20 and bearing 0, and goes idle
     * once there. Otherwise a new PermissionsManager requests access, and the answer arrives
     * through onRequestPermissionsResult and onPermissionResult.
     */
    private fun enableLocationComponent(loadedMapStyle: Style, cameraTrackingMode: Int = 0) {

        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            findViewById<MapView?>(R.id.mapbox_map_view)?.location?.enabled = true

            findViewById<MapView?>(R.id.mapbox_map_view)?.location?.apply {

                this.updateSettings {
                    this.locationPuck = LocationPuck2D(
                        topImage = null,
                        bearingImage = AppCompatResources.getDrawable(this@MapboxOneDeviceActivity, R.drawable.ic_user_location_puck),
                        shadowImage = null,
                        scaleExpression = Expression.interpolate {
                            // Puck scale grows linearly with zoom from 0.6 at zoom 0 to 1.0 at
                            // zoom 20, giving 0.8 at zoom 10. These are the same stops as
                            // ZoomInterpolation.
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
            }

            // The puck turns with the device heading, and the accuracy ring is hidden.
            findViewById<MapView?>(R.id.mapbox_map_view)?.location2?.apply {

                this.enabled = true
                this.showAccuracyRing = false
                this.puckBearingEnabled = true
                this.puckBearingSource = PuckBearingSource.HEADING
            }

            findViewById<MapView?>(R.id.mapbox_map_view)?.viewport?.apply {

                val followPuckViewportState: FollowPuckViewportState =
                    this.makeFollowPuckViewportState(
                        FollowPuckViewportStateOptions.Builder()
                            .bearing(FollowPuckViewportStateBearing.Constant(0.0))
                            .pitch(20.0)
                            .zoom(11.0)
                            .build()
                    )
                // idle() ends following after the transition, so the camera does not chase later
                // location updates.
                this.transitionTo(followPuckViewportState) {
                    this.idle()
                }
            }

        } else {
            permissionsManager = PermissionsManager(this)
            permissionsManager.requestLocationPermissions(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onExplanationNeeded(permissionsToExplain: List<String>) {
        Toast.makeText(this, R.string.location_permission_explanation, Toast.LENGTH_LONG).show()
    }

    /**
     * Needs a loaded style: getStyle() is null before that, and the !! would throw.
     */
    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            enableLocationComponent(map.getStyle()!!)
        } else {
            Toast.makeText(this, R.string.location_permission_denied_toast, Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Consumes the press and handles it in a main-thread coroutine. A rendered feature in the
     * layer SOURCE_LAYER_ID opens the sheet for its label; failing that, the first hit among this
     * device's marker layers _0.._23 does. Otherwise the center location, normal location and
     * existing manual marker handlers of LongClickEvent are tried in that order, each returning
     * true when it handled the press. If none did, a manual marker is added.
     */
    override fun onMapLongClick(point: Point): Boolean {

        lifecycleScope.launch(Dispatchers.Main) {

            // Preparing Required Params
            val rootBar = findViewById<View>(R.id.mapbox_activity_root_view)
            val mapView = findViewById<MapView>(R.id.mapbox_map_view)
            val progressBar = findViewById<View>(R.id.mapbox_activity_progress_bar)
            val normalLocationViewModel = ViewModelProvider(this@MapboxOneDeviceActivity).get(NormalLocationViewModel::class.java)
            val longClickEvent = LongClickEvent(this@MapboxOneDeviceActivity, mapView, point, this@MapboxOneDeviceActivity)

            // The screen position of the press, reused for every query below.
            val screenCoor = map.pixelForCoordinate(point)
            val allLayerId = "SOURCE_LAYER_ID"
            val geom = RenderedQueryGeometry(screenCoor)
            val options = RenderedQueryOptions(listOf(allLayerId), Value.nullValue())
            // Each queried result is reduced to its Feature.
            val allLayerFeatures = map.queryRenderedFeatures(geom, options).map { expected -> expected.feature }
            if (allLayerFeatures.isNotEmpty()) {
                val selectedLayer = map.getStyle()?.getLayer(allLayerId)
                // addOtherPointsLayer stored this label on the feature under
                // MARKER_LABEL_PROPERTY.
                val markerLabel = allLayerFeatures[0].getStringProperty("MARKER_LABEL_PROPERTY")
                if (selectedLayer != null) {
                    initBottomSheet(HorseAppApplication.allLocationDataObject, isShow = true, markerLabel = markerLabel)
                } else {
                    initBottomSheet(HorseAppApplication.allLocationDataObject, isShow = false, markerLabel = markerLabel)
                }
                return@launch
            }

            // Marker layers exist per sequence number 0..23
            for (i in 0..23) {
                // These ids match addOtherPointsLayer, which suffixes each marker with its list
                // index.
                val markerLayerId = "BASE_ALL_MARKER_LAYERS_${deviceId}_$i"
                val options = RenderedQueryOptions(listOf(markerLayerId), Value.nullValue())
                val markerLayerFeatures = map.queryRenderedFeatures(geom, options).map { expected -> expected.feature }
                if (markerLayerFeatures.isNotEmpty()) {
                    val markerLabel = markerLayerFeatures[0].getStringProperty("MARKER_LABEL_PROPERTY")
                    // The first hit ends the handler.
                    initBottomSheet(HorseAppApplication.allLocationDataObject, true, markerLabel)
                    return@launch
                }
            }

            // Center location is checked before normal location.
            if (longClickEvent.centerLocationLongClick(rootBar, true)) {
                return@launch
            }
            if (longClickEvent.normalLocationLongClick(rootBar)) {
                return@launch
            }
            if (longClickEvent.manualMarkerLongClick(normalLocationViewModel, progressBar)) {
                return@launch
            }

            // Add Manual Marker
            longClickEvent.addManualMarkerLongClick(progressBar, normalLocationViewModel, this@MapboxOneDeviceActivity, map.getStyle()!!, findViewById(R.id.mapbox_activity_root_view))
        }
        // The press is consumed before the coroutine has run.
        return true
    }

    /**
     * Queries each of the device's 24 marker layers at the tap. For each layer with a hit, it
     * shows a Snackbar asking for location access when neither fine nor coarse permission is
     * granted. Otherwise it reads the last known location and shows the distance and direction
     * from there to the tapped point. The manual-marker handling at the end runs on every tap, hit
     * or not.
     */
    override fun onMapClick(point: Point): Boolean {

        val screenCoor = map.pixelForCoordinate(point)

        // Show distance and direction to a tapped device marker
        for (i in 0..23) {
            // These ids match the index suffixes from addOtherPointsLayer.
            val markerLayerId = "BASE_ALL_MARKER_LAYERS_${deviceId}_$i"
            val geom = RenderedQueryGeometry(screenCoor)
            val options = RenderedQueryOptions(listOf(markerLayerId), Value.nullValue())
            map.queryRenderedFeatures(geom, options) { expected ->
                val result = expected.value
                // value is null when the query failed, and empty when nothing was rendered at that
                // point.
                if (result != null && result.isNotEmpty()) {
                    val features = result.map { queriedFeature -> queriedFeature.feature }
                    if (features.isNotEmpty()) {
                        // The Snackbar appears only when both fine and coarse permission are
                        // denied; either one is enough to continue.
                        if (ActivityCompat.checkSelfPermission(
                                this, Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                            &&
                            ActivityCompat.checkSelfPermission(
                                this, Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            val mSnackBar = Snackbar.make(
                                rootBar,
                                getString(R.string.location_service_not_granted),
                                Snackbar.LENGTH_LONG
                            )
                            mSnackBar.show()
                        } else {
                            // lastLocation can deliver null when no position is cached, and then
                            // nothing is shown.
                            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                                if (location != null) {
                                    val point_a = Point.fromLngLat(
                                        location.longitude,
                                        location.latitude
                                    )
                                    // The tapped map point, not the marker's own coordinate, is
                                    // the target.
                                    val point_b = point
                                    // Distance comes from the utility helpers and direction from
                                    // getDirection; both fill the snackbar message format.
                                    val distance_between = formatDistance(distanceInKiloMetres(point_a, point_b))
                                    val direction_between = getDirection(
                                        LatLng(location.latitude, location.longitude),
                                        point_b.toLatLng()
                                    )
                                    val mSnackBar = Snackbar.make(
                                        rootBar,
                                        String.format(
                                            getString(R.string.manual_marker_snackbar_message),
                                            distance_between,
                                            direction_between
                                        ),
                                        Snackbar.LENGTH_LONG
                                    )
                                    // The action only dismisses the snackbar.
                                    mSnackBar.setAction(R.string.dismiss_navigation_snackbar)
                                    { mSnackBar.dismiss() }
                                    mSnackBar.show()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Manual Marker Click
        val mapView = findViewById<MapView>(R.id.mapbox_map_view)
        val shortClickEvent = ShortClickEvent(mContext, mapView)
        val rootBar = findViewById<View>(R.id.mapbox_activity_root_view)
        // Runs right after the loop, on every tap.
        shortClickEvent.manualMarkerClick(rootBar, point.toLatLng())
        // Always consumes the tap.
        return (true)
    }
}
