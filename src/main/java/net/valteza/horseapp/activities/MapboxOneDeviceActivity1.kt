/*
 * Shows one device's recent positions on a Mapbox map and lets the user inspect its markers,
 * measure the distance to them and place manual markers. onCreate reads the device id from the
 * intent and starts the asynchronous map load. onMapReady then centres the camera, starts loading
 * the style and registers the click handlers. Only after the style has loaded are the location
 * layers, the route line, the symbol layers for each point and the device location puck added.
 * Marker data comes from shared lists on HorseAppApplication filtered by deviceId, and the symbol
 * layer ids built here are the ids the click and long-click handlers probe.
 */
package net.valteza.horseapp.activities

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Debug
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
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
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.*
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.utils.BitmapUtils

import java.text.DecimalFormat

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.PointLayerEntity
import net.valteza.horseapp.mapbox.LocationCreation
import net.valteza.horseapp.mapbox.LongClickEvent
import net.valteza.horseapp.mapbox.ShortClickEvent
import net.valteza.horseapp.views.NormalLocationViewModel

/**
 * Acts as its own map-ready callback, long-click listener and location permission listener, so map
 * setup, long presses and permission answers all come back into this instance.
 */
class MapboxOneDeviceActivity1: AppCompatActivity(), OnMapReadyCallback, MapboxMap.OnMapLongClickListener, PermissionsListener {
    /**
     * Set in onCreate from the "deviceId" extra; used to filter the shared location lists and to
     * build every source and layer id for this device.
     */
    private lateinit var deviceId : String
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Replaced by a new manager whenever permissions are requested, so onRequestPermissionsResult
     * always hands results to the most recent one.
     */
    private var permissionsManager = PermissionsManager(this)
    /**
     * Assigned at the start of onMapReady; the methods that read it run from that callback or from
     * later user input, so it is set before they use it.
     */
    private lateinit var map: MapboxMap
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var rootBar: View
    private lateinit var progressBar: View
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * The same object as this, used wherever the activity is passed as a Context.
     */
    private val mContext = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Add Firebase Analytics
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapboxOneDeviceActivity1")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Mapbox Screen Single View")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        // Memory figures go into the Crashlytics log before the layout is inflated, so they
        // accompany any OutOfMemoryError recorded just below.
        logMemoryUsageToFirebase()
        // Mapbox is initialised with the access token before setContentView inflates the MapView.
        Mapbox.getInstance(applicationContext, getString(R.string.mapbox_access_token))
        // Setup View
        // Catch Out of Memory
        try{
            // Inflating the map layout can throw OutOfMemoryError; it is recorded, a toast is
            // shown and the rest of setup is skipped. In that case getMapAsync is never called, so
            // onMapReady and all map setup never run.
            setContentView(R.layout.mapbox_activity)
        }catch(e: OutOfMemoryError){
            FirebaseCrashlytics.getInstance().recordException(e)
            val toast = Toast.makeText(applicationContext, R.string.out_of_memory_toast, Toast.LENGTH_LONG)
            // Show Toast
            toast.show()
            // Stop setup
            return
        }
        // Get device id from intent
        deviceId = intent.getStringExtra("deviceId")!!
        // Init Mapbox Map
        findViewById<MapView>(R.id.mapbox_map_view)?.onCreate(savedInstanceState)
        // The MapView receives onCreate before the async request; onMapReady runs later. deviceId
        // is read above with !!, so starting this screen without the extra throws before the map
        // is requested.
        findViewById<MapView>(R.id.mapbox_map_view)?.getMapAsync(this)
        // Init Bottom Sheet
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.mapbox_bottom_sheet_full_screen))
        // Starts hidden; marker details are shown in a separate BottomSheetDialog built by
        // initBottomSheet.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // Init Snackbar coordinator
        rootBar = findViewById(R.id.mapbox_activity_root_view)
        // rootBar anchors the snackbars, and progressBar is handed to ShortClickEvent and
        // LongClickEvent.
        progressBar = findViewById(R.id.mapbox_activity_progress_bar)
        // Init Current Location.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
        // Reset marker Arrays
        HorseAppApplication.manualMarkerLayerArray = ArrayList()
        // The manual marker layer and source lists are shared through HorseAppApplication and
        // reset to empty each time this screen is created.
        HorseAppApplication.manualMarkerSourceArray = ArrayList()
    }

    /**
     * Writes the JVM max memory and the native heap size, free space, used bytes and used
     * percentage to the Crashlytics log.
     */
    private fun logMemoryUsageToFirebase() {
        // Log Memory Usage to Firebase
        val maxMemory = Runtime.getRuntime().maxMemory()
        val heapSize = Debug.getNativeHeapSize()
        val heapFreeSize = Debug.getNativeHeapFreeSize()
        val nativeMemoryUsed = heapSize - heapFreeSize
        // Whole percentage of the native heap in use, truncated by Long division: a heap of 200
        // with 50 free gives 150 used and 150 * 100 / 200 = 75.
        val percentageOfMemoryUsed = (nativeMemoryUsed * 100) / heapSize
        FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $heapSize")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $heapFreeSize")
        FirebaseCrashlytics.getInstance().log("Memory Used: $nativeMemoryUsed")
        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $percentageOfMemoryUsed")
    }


    /**
     * Builds the route line and one symbol layer per point for deviceId from
     * HorseAppApplication.allLocationDataObject. It has to run inside the style-loaded callback,
     * because both helpers add sources and layers to the loaded style.
     */
    private fun initAllMarkerLayers(style: Style) {
        val allMarkerCoordinates = HorseAppApplication.allLocationDataObject
        val routeCoordinatesList: ArrayList<Point> = ArrayList()
        val otherPointList: ArrayList<PointLayerEntity> = ArrayList()
        // Starts as white and is overwritten by every accepted row, so the line takes the colour
        // of the last row visited.
        var lineLayerColor = "#FFFFFF"
    // Walks from the last index to the first, so the route and the point list are in reverse list
    // order. The colour left in lineLayerColor comes from the matching row nearest the start of
    // the list.
    for (item in allMarkerCoordinates.indices.reversed()) {
                if(allMarkerCoordinates[item].device_id == deviceId){
                    // Only rows of this device with seq from 0 to 23 are drawn; all other rows are
                    // ignored.
                    if(allMarkerCoordinates[item].seq in 0..23){
                        lineLayerColor = allMarkerCoordinates[item].marker_background_color
                        val markerLabelColor = allMarkerCoordinates[item].marker_text_color
                        val markerLabel = allMarkerCoordinates[item].marker_label
                        // A row whose coordinates throw NumberFormatException is recorded to
                        // Crashlytics and left out of the route; the second try leaves it out of
                        // the point list too.
                        try{
                            routeCoordinatesList.add(Point.fromLngLat(allMarkerCoordinates[item].lng, allMarkerCoordinates[item].lat))
                        }catch (e : NumberFormatException){
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }


                        if(allMarkerCoordinates[item].seq >= 0){
                            try{
                                val newFeature = Feature.fromGeometry(Point.fromLngLat(allMarkerCoordinates[item].lng, allMarkerCoordinates[item].lat))
                                // Each point keeps the background colour, text colour, label and
                                // seq of its own row.
                                val newPointLayerEntity = PointLayerEntity(newFeature, lineLayerColor, markerLabelColor, markerLabel, allMarkerCoordinates[item].seq)
                                otherPointList.add(newPointLayerEntity)
                            }catch (e : NumberFormatException){
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                }
        }
        // The line is added first and the symbol layers after it, so the markers draw above the
        // route.
        addLineLayer(deviceId, style, routeCoordinatesList, lineLayerColor)


        addOtherPointsLayer(deviceId, style, otherPointList)
    }

    /**
     * Adds a GeoJSON source whose id is the bare device id, and a round-capped line layer named
     * DOTTED_LINE_LAYER_ plus that id, which draws routeCoordinatesList as a single LineString 2
     * px wide.
     */
    private fun addLineLayer(device_id: String, style: Style, routeCoordinatesList: MutableList<Point>, lineLayerColor: String) {
        val lineLayerId = "DOTTED_LINE_LAYER_$device_id"

        val routeLineSource = GeoJsonSource(device_id, FeatureCollection.fromFeatures(arrayOf(Feature.fromGeometry(LineString.fromLngLats(routeCoordinatesList)))))
        style.addSource(routeLineSource)

        val routeLayer = LineLayer(lineLayerId, device_id).withProperties(
                lineCap(Property.LINE_CAP_ROUND),
                lineJoin(Property.LINE_JOIN_ROUND),
                lineWidth(2f),
                lineColor(lineLayerColor),
                visibility(Property.VISIBLE)
        )
        style.addLayer(routeLayer)
    }

    /**
     * Gives each point its own GeoJSON source and symbol layer, suffixed by its index in
     * otherPointList: for device "A" the third point gets BASE_ALL_MARKER_SOURCES_A_2 and
     * BASE_ALL_MARKER_LAYERS_A_2. The click handlers in onMapReady and onMapLongClick look these
     * layers up by name, for suffixes 0 to 23.
     */
    private fun addOtherPointsLayer(device_id: String, style: Style, otherPointList: ArrayList<PointLayerEntity>) {
        val listSize = otherPointList.size
        if (listSize > 0){
            for(i in 0 until listSize){
                val newSourceId = "BASE_ALL_MARKER_SOURCES_" + device_id + "_" + i
                // iconColor can tint the BASE_MARKER icon because initFirstMarker registers that
                // image with the SDF flag set. iconAllowOverlap and iconIgnorePlacement keep every
                // marker drawn even when markers crowd together.
                val newSymbolLayerId = "BASE_ALL_MARKER_LAYERS_" + device_id + "_" + i
                // Build this symbol layer and apply styles
                val symbolLayer = SymbolLayer(newSymbolLayerId, newSourceId).withProperties(
                        iconImage("BASE_MARKER"),
                        iconSize(1.5f),
                        textSize(9f),
                        textOffset(arrayOf(0f, -0.2f)),
                        iconAllowOverlap(true),
                        iconIgnorePlacement(true),
                        iconColor(otherPointList[i].marker_background_color),
                        textField(otherPointList[i].marker_label),
                        textColor(otherPointList[i].marker_text_color),
                        symbolSortKey(100f),
                        visibility(Property.VISIBLE)
                )
                // The layer is added before its source and refers to it only by id; the source
                // with that id is added two lines below.
                style.addLayer(symbolLayer)
                val newFeature = otherPointList[i].feature
                // The label is stored on the feature so that onMapLongClick can read it back from
                // the rendered feature and pick the matching rows for the bottom sheet.
                newFeature.addStringProperty("MARKER_LABEL_PROPERTY", otherPointList[i].marker_label)
                val bottomSheetSourceHashMap = GeoJsonSource(newSourceId,
                        FeatureCollection.fromFeatures(arrayListOf(newFeature)))
                style.addSource(bottomSheetSourceHashMap)
            }
        }
    }

    /**
     * Loads the remote base style together with three marker images, then builds all layers once
     * the style has finished loading.
     */
    private fun initFirstMarker(mapboxMap: MapboxMap) {
        // The second and third images are registered with the SDF flag set to true, which lets
        // layers recolour them with iconColor; MANUAL_INPUT_MARKER keeps its own colours.
        val builder: Style.Builder = Style.Builder()
            .fromUri("https://map.tileserver.example/styles/basic/style.json")
            // RED MARKER FOR MANUAL INPUT.
            .withImage(
                    "MANUAL_INPUT_MARKER",
                    BitmapUtils.getBitmapFromDrawable(
                            ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.mapbox_marker_icon_default
                            )
                    )!!
            )
            // RED MARKER FOR LOCATIONS.
            .withImage(
                    "BASE_MARKER",
                    BitmapUtils.getBitmapFromDrawable(
                            ContextCompat.getDrawable(
                                    applicationContext,
                                    R.drawable.ic_textbox_red
                            )
                    )!!, true
            )
            // MARKER FOR NORMAL POINT.
            .withImage(
                    "NORMAL_POINT_IMAGE_SOURCE",
                    BitmapUtils.getBitmapFromDrawable(
                            ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.ic_marker_15
                            )
                    )!!,
                    true
            )
        // The steps run in this order: the location layers from LocationCreation, then the manual
        // input buttons, then this device's route and markers, which therefore draw above the
        // earlier layers, and last the location puck, which may start a permission request.
        mapboxMap.setStyle(builder, Style.OnStyleLoaded { style ->
            // Now style is loaded
            // Init Center Location Layers
            val locationCreator = LocationCreation(style)
            locationCreator.initCenterLocation()
            locationCreator.initNormalLocation()
            // Create Manual Input Behavior
            createManualInputBehavior(style)
            // Add all markers layers
            initAllMarkerLayers(style)
            // Enable native current location
            enableLocationComponent(style)
        })
    }

    /**
     * Wires the three floating action buttons: the add button toggles the two secondary buttons
     * open and closed, and those buttons call ShortClickEvent with the loaded style. It reads map,
     * so it must run after onMapReady has assigned it.
     */
    private fun createManualInputBehavior(style: Style) {

        // Init Floating Buttons
        val mAddFab: FloatingActionButton = findViewById(R.id.mapbox_activity_add_coordinate_floating)
        val mInputCoorFab: FloatingActionButton = findViewById(R.id.mapbox_activity_input_coordinate_floating)
        val mCurrentFab: FloatingActionButton = findViewById(R.id.mapbox_activity_current_location_floating)
        // Captured by the click listener below and flipped on each press, so it tracks whether the
        // secondary buttons are showing.
        var isOpen = false
        // Init Floating BT. Animator
        val mFabCloseAnimator = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        val mFabOpenAnimator = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        val mFabRotateClockAnimator = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        val mFabRotateAntiClockAnimator = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)
        // Create Floating Button Behavior
        mAddFab.setOnClickListener {
            if(isOpen){
                mInputCoorFab.startAnimation(mFabCloseAnimator)
                mCurrentFab.startAnimation(mFabCloseAnimator)
                mAddFab.startAnimation(mFabRotateAntiClockAnimator)
                // While closed, the secondary buttons take no clicks and no focus; the close
                // animation only hides them.
                mInputCoorFab.isClickable = false
                mInputCoorFab.isFocusable = false
                mCurrentFab.isClickable = false
                mCurrentFab.isFocusable = false
                isOpen = false
            }else{
                mInputCoorFab.startAnimation(mFabOpenAnimator)
                mCurrentFab.startAnimation(mFabOpenAnimator)
                mAddFab.startAnimation(mFabRotateClockAnimator)
                mInputCoorFab.isClickable = true
                mInputCoorFab.isFocusable = true
                mCurrentFab.isClickable = true
                mCurrentFab.isFocusable = true
                isOpen = true
            }
        }
        // Add Event Click
        val shortClickEvent = ShortClickEvent(mContext, map)
        // Coordinate entry is handled by ShortClickEvent on the loaded style.
        mInputCoorFab.setOnClickListener {
            shortClickEvent.manualInputFloatingCLick(this, style)
        }
        mCurrentFab.setOnClickListener {
            // ViewModelProvider returns the activity's existing NormalLocationViewModel when one
            // exists, so repeated presses share one instance.
            val mViewModel = ViewModelProvider(this).get(NormalLocationViewModel::class.java)
            val rootBar = findViewById<View>(R.id.mapbox_activity_root_view)
            shortClickEvent.currentLocationFloatingClick(progressBar, mViewModel, this, style, rootBar)
        }
    }

    /**
     * Called once through getMapAsync. Saves the map, centres the camera on this device's latest
     * position, starts loading the style and registers the click listeners.
     */
    override fun onMapReady(mapboxMap: MapboxMap) {
        map = mapboxMap
        // Get latest marker coordinates to center the camera
        val allMarkerCoordinates = HorseAppApplication.latestLocationDataObject
        val listSize = allMarkerCoordinates.size
        // Each row for this device moves the camera again, so when several rows match, the last
        // one in latestLocationDataObject sets the centre. With no match the camera stays at its
        // starting position.
        if (listSize > 0){
            for(i in 0 until listSize){
                    if (deviceId == allMarkerCoordinates[i].device_id){
                        // Set MAP CENTER POINT
                        val newLatLng = LatLng(
                                allMarkerCoordinates[i].lat,
                                allMarkerCoordinates[i].lng)
                        // Uses the zoom stored on HorseAppApplication, or 11.0 when none has been
                        // stored yet.
                        val userZoomLevel = HorseAppApplication.userZoomLevel ?: 11.0
                        val position: CameraPosition = CameraPosition.Builder()
                                .target(newLatLng)
                                .zoom(userZoomLevel)
                                .tilt(20.0)
                                .build()
                        map.moveCamera(CameraUpdateFactory.newCameraPosition(position))
                    }
            }
        }

        // Bounds are built but not applied to the map
        val mapBounds: LatLngBounds = LatLngBounds.Builder()
            .include(HorseAppConfig.AppConfiguration.BOUND_CORNER_NW)
            .include(HorseAppConfig.AppConfiguration.BOUND_CORNER_SE)
            .build()
        // Style loading is asynchronous: layers are added later in its OnStyleLoaded callback, so
        // the code after this line cannot assume they exist yet.
        initFirstMarker(map)
        // Zoom Level Config
        map.setMaxZoomPreference(23.0)
        // Zoom is kept between 2.0 and 23.0.
        map.setMinZoomPreference(2.0)
        // UI Settings
        mapboxMap.uiSettings.isRotateGesturesEnabled = false
        // Long presses go to onMapLongClick.
        mapboxMap.addOnMapLongClickListener(this)
        // On a tap, each marker layer of this device under the tap point starts a distance and
        // direction snackbar. After that, ShortClickEvent.manualMarkerClick runs and true is
        // returned, so the tap is consumed either way.
        mapboxMap.addOnMapClickListener { point ->
            val pixel = mapboxMap.projection.toScreenLocation(point)
                for(item in 0..23){
                    val sourceId = "BASE_ALL_MARKER_LAYERS_" + deviceId + "_" + item
                    // The query uses the symbol layer ids built in addOtherPointsLayer; suffixes
                    // above 23 are not checked.
                    val features = mapboxMap.queryRenderedFeatures(pixel, sourceId)
                if (features.isNotEmpty()) {

                        // When neither fine nor coarse location is granted, a snackbar reports it
                        // instead of showing a distance.
                        if (ActivityCompat.checkSelfPermission(
                                        mContext,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                                        mContext,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            val snackbar = Snackbar.make(
                                    rootBar,
                                    getString(R.string.location_service_not_granted),
                                    Snackbar.LENGTH_LONG
                            )
                            snackbar.show()
                        } else {
                            // The last known location arrives asynchronously, so its snackbar can
                            // appear after manualMarkerClick below has already run. A null
                            // location shows nothing.
                            fusedLocationClient.lastLocation
                                    .addOnSuccessListener { location : Location? ->
                                        // Got last known location. In some rare situations this can be null.
                                        if (location != null) {
                                            // Logic to handle location object
                                            val fromLat = location.latitude
                                            val fromLng = location.longitude
                                            val newFromLatLng = LatLng(fromLat, fromLng)
                                            // The distance in kilometres is formatted with
                                            // grouping and two decimals, so 1234.5 becomes
                                            // 1,234.50.
                                            val newToLatLng = LatLng(point.latitude, point.longitude)
                                            // Location Result
                                            val distance = DecimalFormat("#,###.00").format(calculateDistance(newFromLatLng, newToLatLng))
                                            // SphericalUtil works on the Google Maps LatLng class,
                                            // so the same coordinates are rebuilt in that type for
                                            // the heading.
                                            val direction = getDirection(
                                                    com.google.android.gms.maps.model.LatLng(
                                                            location.latitude,
                                                            location.longitude
                                                    ),
                                                    com.google.android.gms.maps.model.LatLng(
                                                            point.latitude,
                                                            point.longitude
                                                    )
                                            )
                                            // manual_marker_snackbar_message is filled with the
                                            // distance first and the direction second.
                                            val snackbar = Snackbar.make(
                                                    rootBar,
                                                    String.format(
                                                            getString(R.string.manual_marker_snackbar_message),
                                                            distance,
                                                            direction
                                                    ),
                                                    Snackbar.LENGTH_LONG
                                            )

                                            // The dismiss action closes the snackbar before its
                                            // long timeout ends.
                                            snackbar.setAction(R.string.dismiss_navigation_snackbar) {
                                                snackbar.dismiss()
                                            }
                                            snackbar.show()
                                        }

                                    }
                        }
                    }
            }
                    // Init Manual Marker object
                    val shortClickEvent = ShortClickEvent(mContext, mapboxMap)
                    val rootBar = findViewById<View>(R.id.mapbox_activity_root_view)
                    // Runs after the loop on every tap, whether or not a marker was hit.
                    shortClickEvent.manualMarkerClick(rootBar, point)
                    true
        }


    }

    /**
     * Mapbox LatLng.distanceTo gives metres, so dividing by 1000 gives kilometres: 2500 m becomes
     * 2.5.
     */
    private fun calculateDistance(from: LatLng, to: LatLng): Double {
        return from.distanceTo(to) / 1000
    }

    /**
     * Maps the heading from SphericalUtil.computeHeading, in degrees clockwise from north between
     * -180 and 180, onto eight compass labels. Positive headings take the first branch; zero and
     * negative headings take the second.
     */
    private fun getDirection(from: com.google.android.gms.maps.model.LatLng, to: com.google.android.gms.maps.model.LatLng): String {
        val heading = SphericalUtil.computeHeading(from, to)
        // A heading of 90 is not below 67 but is below 112, so it gives E. A heading of exactly 0
        // takes the else branch and ends at N.
        if (heading > 0) {
            return when {
                heading < 22.0 -> {
                    mContext.getString(R.string.direction_N)
                }
                heading < 67.0 -> {
                    mContext.getString(R.string.direction_NE)
                }
                heading < 112.0 -> {
                    // E
                    mContext.getString(R.string.direction_E)
                }
                heading < 157.0 -> {
                    mContext.getString(R.string.direction_SE)
                }
                else -> {
                    // S
                    mContext.getString(R.string.direction_S)
                }
            }
        } else {
            // Thresholds are checked from the most negative upward: -45 passes -158, -113 and -68
            // and first falls below -23, giving NW, while -170 gives S.
            return when {
                heading < -158.0 -> {
                    mContext.getString(R.string.direction_S)
                }
                heading < -113.0 -> {
                    mContext.getString(R.string.direction_SW)
                }
                heading < -68.0 -> {
                    // W
                    mContext.getString(R.string.direction_W)
                }
                heading < -23.0 -> {
                    mContext.getString(R.string.direction_NW)
                }
                else -> {
                    // N
                    mContext.getString(R.string.direction_N)
                }
            }
        }
    }


    /**
     * Inflates a fresh layout and dialog on each call. With isShow true, every row that matches
     * both markerLabel and deviceId binds the views and shows the dialog, so the last matching
     * row's data is what stays on screen; with no match nothing is shown.
     */
    private fun initBottomSheet(allLocations: ArrayList<AllLocationEntity>, isShow: Boolean, markerLabel: String) {
        val view = layoutInflater.inflate(R.layout.mapbox_bottom_sheet_full_screen, null)
        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setContentView(view)
        if(isShow){
            val listSize = allLocations.size
            if (listSize > 0){
                for(i in 0 until listSize){
                    if(allLocations[i].marker_label == markerLabel && allLocations[i].device_id == deviceId){
                        // Bind Data Object
                        val mainText = view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_device_id)
                        mainText.text = allLocations[i].marker_label
                        val secondText = view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_main_text)
                        secondText.text = allLocations[i].message
                        val thirdText = view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_sub_text)
                        thirdText.text = allLocations[i].sub_message
                        val fourthText = view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_datetime)
                        fourthText.text = allLocations[i].datetime
                        try {
                            val fifthText = view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_latlng)
                            // Coordinates are cut to 6 and 7 characters, so 35.681236 becomes
                            // 35.681 and 139.767125 becomes 139.767. A shorter text such as 1.5
                            // throws StringIndexOutOfBoundsException, and the catch then shows the
                            // full values.
                            fifthText.text = allLocations[i].lat.toString().substring(0,6) + ", " + allLocations[i].lng.toString().substring(0,7)
                        }catch(e: StringIndexOutOfBoundsException) {
                            val fifthText = view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_latlng)
                            fifthText.text = allLocations[i].lat.toString() + ", " + allLocations[i].lng
                        }

                        val status = allLocations[i].status
                        // Status 0 to 3, and any value outside 0 to 10, shows a grey signal icon;
                        // 4 to 7 shows a yellow icon and 8 to 10 a green one.
                        if (status in 0..3) {
                            val signalImg = view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            signalImg.setImageResource(R.drawable.ic_baseline_signal_grey_24)
                        } else if (status in 4..7) {
                            val signalImg = view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            signalImg.setImageResource(R.drawable.ic_baseline_wifi_yellow_24)
                        } else if (status in 8..10) {
                            val signalImg = view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            signalImg.setImageResource(R.drawable.ic_baseline_wifi_green_24)
                        } else {
                            val signalImg = view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            signalImg.setImageResource(R.drawable.ic_baseline_signal_grey_24)
                        }

                        // set battery state
                        val batteryState = allLocations[i].battery_state
                        // Only battery 0 to 3 changes the icon, to a red alert; other values keep
                        // the layout's default icon.
                        if(batteryState in 0..3) {
                            val batteryImg = view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_battery)
                            batteryImg.setImageResource(R.drawable.ic_baseline_battery_alert_red_24)
                        }
                        // Show Bottom Sheet
                        mBottomSheetDialog.show()
                    }
                }
            }

        }else{
            // Hide BottomSheet
            mBottomSheetDialog.hide()
        }
    }

    /**
     * Initialize the Maps SDK's LocationComponent
     */
    @SuppressWarnings("MissingPermission")
    private fun enableLocationComponent(loadedMapStyle: Style, cameraTrackingMode : Int = CameraMode.NONE) {
        // Check if permissions are enabled and if not request
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            // Create and customize the LocationComponent's options
            val customLocationComponentOptions =
                    LocationComponentOptions.builder(this)
                            .trackingGesturesManagement(true)
                            .accuracyColor(ContextCompat.getColor(this, R.color.md_green_100))
                            .build()

            // With location permission granted, activates the map's LocationComponent on the
            // loaded style, makes it visible and draws it in compass mode. The default camera mode
            // NONE leaves the camera where onMapReady put it.
            val locationComponentActivationOptions = LocationComponentActivationOptions.builder(
                    this, loadedMapStyle
            )
                    .locationComponentOptions(customLocationComponentOptions)
                    .build()

            // Get an instance of the LocationComponent and then adjust its settings
            map.locationComponent.apply {

                // Activate the LocationComponent with options
                activateLocationComponent(locationComponentActivationOptions)

                // Enable to make component visible
                isLocationComponentEnabled = true

                // Set the component's camera mode
                cameraMode = cameraTrackingMode

                // Set the component's render mode
                renderMode = RenderMode.COMPASS
            }
        } else {
            // Without permission, a new manager requests it. The answer comes back through
            // onRequestPermissionsResult to onPermissionResult, which calls this method again on
            // the map's current style.
            permissionsManager = PermissionsManager(this)
            permissionsManager.requestLocationPermissions(this)
        }
    }

    override
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Hands the result to the PermissionsManager, which then calls onExplanationNeeded or
        // onPermissionResult on this activity.
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onExplanationNeeded(permissionsToExplain: MutableList<String>?) {
        Toast.makeText(this, R.string.location_permission_explanation, Toast.LENGTH_LONG).show()
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // The request is made only from enableLocationComponent, which runs inside the
            // style-loaded callback, so the style has loaded by the time the answer arrives.
            enableLocationComponent(map.style!!)
        } else {
            Toast.makeText(this, R.string.location_permission_denied_toast, Toast.LENGTH_LONG).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // If the layout was never inflated in onCreate, findViewById finds no MapView and the ?.
        // call skips it; the same holds in each lifecycle callback below.
        findViewById<MapView>(R.id.mapbox_map_view)?.onResume()

    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapbox_map_view)?.onStop()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapbox_map_view)?.onPause()
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapbox_map_view)?.onStart()
    }

    public override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.mapbox_map_view)?.onLowMemory()

    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapbox_map_view)?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The MapView writes its own state into the same bundle, which onCreate passes back to
        // MapView.onCreate.
        findViewById<MapView>(R.id.mapbox_map_view)?.onSaveInstanceState(outState)
    }
    /**
     * Handles a long press in three stages and always returns true. A hit on the layer
     * SOURCE_LAYER_ID shows or hides the bottom sheet; otherwise a hit on one of this device's
     * marker layers shows it; otherwise the LongClickEvent handlers are tried in order.
     */
    override fun onMapLongClick(point: LatLng): Boolean {
        val pixel = map.projection.toScreenLocation(point)
        val features = map.queryRenderedFeatures(pixel, "SOURCE_LAYER_ID")
        if (features.isNotEmpty()) {
            val style = map.style
            val layer = style?.getLayer("SOURCE_LAYER_ID")
            // The label stored on the feature by addOtherPointsLayer selects which rows
            // initBottomSheet shows.
            val property = features[0].getStringProperty("MARKER_LABEL_PROPERTY")
            // The sheet is shown only when that layer exists in the current style; otherwise
            // initBottomSheet is called to hide it.
            if (layer != null) {
                // Set data object
                initBottomSheet(HorseAppApplication.allLocationDataObject, true, property)
            } else {
                initBottomSheet(HorseAppApplication.allLocationDataObject, false, property)
            }
            return true
        }
        // Checks suffixes 0 to 23 and stops at the first layer hit, opening the sheet for that
        // marker's label.
        for(item in 0..23){
            val sourceId = "BASE_ALL_MARKER_LAYERS_" + deviceId + "_" + item
            val features = map.queryRenderedFeatures(pixel, sourceId)
            if (features.isNotEmpty()) {
                // Set data object
                val property = features[0].getStringProperty("MARKER_LABEL_PROPERTY")
                initBottomSheet(HorseAppApplication.allLocationDataObject, true, property)
                return true
            }
        }
        // Init long click event
        val longClickEvent = LongClickEvent(this, map, point, mContext)
        // Init view model
        val mViewModel = ViewModelProvider(this).get(NormalLocationViewModel::class.java)
        // Open MANUAL MARKER
        if(!longClickEvent.centerLocationLongClick(rootBar, true)){
            // Each handler returns true when it has dealt with the press, and the next one is
            // tried only on false. addManualMarkerLongClick runs only when none of the centre
            // location, the normal location or an existing manual marker took the press.
            if(!longClickEvent.normalLocationLongClick(rootBar)){
                if(!longClickEvent.manualMarkerLongClick(mViewModel, progressBar)){
                    // Needs the loaded style, passed through map.style!!.
                    longClickEvent.addManualMarkerLongClick(
                            progressBar,
                            mViewModel,
                            this,
                            map.style!!,
                            findViewById(R.id.mapbox_activity_root_view)
                    )
                }
            }
        }

        // Returning true marks every long press as consumed.
        return true
    }

}
