/*
 * Draws the latest positions of every tracked device on the main map and routes taps and long
 * presses on them. onCreate inflates the layout and hands the MapboxMap to onMapReady, which
 * starts initAddMarker, then sets the camera and registers this activity as tap and long-press
 * listener. initAddMarker numbers each device's positions into seq values and loads the style. Its
 * callback adds, per device, a dashed line, one symbol layer per earlier position and one for the
 * latest. Taps toggle a device's line and earlier-point layers, long presses open a message sheet,
 * and other presses go to ShortClickEvent or LongClickEvent.
 */
package net.valteza.horseapp.activities

import android.net.Uri
import android.os.Bundle
import android.os.Debug
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.mapbox.android.core.permissions.PermissionsListener
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import com.mapbox.maps.plugin.viewport.viewport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppApplication.Companion.manualMarkerLayerArray
import net.valteza.horseapp.HorseAppApplication.Companion.manualMarkerSourceArray
import net.valteza.horseapp.HorseAppConfig.AppConfiguration
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.PointLayerEntity
import net.valteza.horseapp.mapbox.LocationCreation
import net.valteza.horseapp.mapbox.LongClickEvent
import net.valteza.horseapp.mapbox.ShortClickEvent
import net.valteza.horseapp.mapbox.queryRenderedFeatures
import net.valteza.horseapp.utils.image
import net.valteza.horseapp.utils.toLatLng
import net.valteza.horseapp.utils.toPoint
import net.valteza.horseapp.views.NormalLocationViewModel

import timber.log.Timber

/**
 * The methods below spell these same ids out as literal strings. Per-device ids append "_" plus
 * the device id, and earlier points also append "_" plus their seq, so device d1 with seq 2 gives
 * BASE_OTHER_POINTS_LAYER_d1_2. The click handlers rebuild the same texts, so changing a prefix
 * means editing every place it is written.
 */
private const val TAG = "MapboxActivity1"
private const val SCREEN_NAME = "Main Mapbox Screen"
private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
private const val BASE_MARKER = "BASE_MARKER"
private const val BASE_LATEST_POINT_LAYER = "BASE_LATEST_POINT_LAYER"
private const val BASE_MAP_LATEST_POINT_SOURCE = "BASE_MAP_LATEST_POINT_SOURCE"
private const val BASE_OTHER_POINTS_LAYER = "BASE_OTHER_POINTS_LAYER"
private const val BASE_MAP_OTHER_POINTS_SOURCE = "BASE_MAP_OTHER_POINTS_SOURCE"
private const val DOTTED_LINE_LAYER = "DOTTED_LINE_LAYER"
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"
/**
 * Highest seq drawn per device, so entries with seq 0, 1 and 2 are kept. The same bound is written
 * as literals in initAddMarker, in handleClickIcon (0..2) and in onMapLongClick (1..2).
 */
private const val MAX_POINT_EACH_DEVICE = 2

/**
 * Registers itself with the map as tap and long-press listener and with PermissionsManager as
 * receiver of location permission answers. The callbacks below are entered from those flows, not
 * called directly.
 */
class MapboxActivity1 : AppCompatActivity(), OnMapClickListener, OnMapLongClickListener, PermissionsListener {

    /**
     * Set in onCreate once the MapView yields its MapboxMap. If setContentView fails with
     * OutOfMemoryError it is never assigned, and any later read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var map: MapboxMap
    /**
     * Behaviour of the sheet embedded in the layout. The message sheets shown by initBottomSheet
     * are separate BottomSheetDialog instances built on each call.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Replaced by a fresh instance before each permission request in enableLocationComponent.
     * onRequestPermissionsResult forwards results to whichever instance is current.
     */
    private var permissionsManager : PermissionsManager = PermissionsManager(this)
    /**
     * The activity itself, passed as Context to LocationCreation, ShortClickEvent, LongClickEvent
     * and the dialogs.
     */
    private val mContext = this
    /**
     * Frame container view handed to the LongClickEvent handlers in onMapLongClick. It is assigned
     * in onCreate after the map setup.
     */
    private lateinit var rootBar : View
    /**
     * Progress indicator handed to the current-location button handler and to the long-press
     * manual-marker handlers.
     */
    private lateinit var progressBar: View
    //init list of devices id
    private val listDevices = ArrayList<String>()
    //set a default area for restricted bound
    private  val restrictedBoundArea: LatLngBounds = LatLngBounds.Builder()
        .include(AppConfiguration.BOUND_CORNER_NW)
        .include(AppConfiguration.BOUND_CORNER_SE)
        .build()


     /**
      * Steps run in order. Analytics and memory logging come first, so they are recorded even when
      * inflating the layout runs out of memory. The map is then obtained and onMapReady runs
      * before the bottom sheet, the views and the manual marker lists are set up.
      */
     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         // Screen-view event parameters whose class and name texts equal TAG and SCREEN_NAME
         // above.
         val params = Bundle()
         params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapboxActivity1")
         params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Main Mapbox Screen")

         firebaseAnalytics = Firebase.analytics
         firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
         logMemoryUsageToFirebase()
         try {
             // If this throws OutOfMemoryError, the error is recorded, a toast is shown and
             // onCreate returns. map, bottomSheetBehavior, rootBar and progressBar then stay
             // unassigned and no map listeners are registered.
             setContentView(R.layout.mapbox_activity)
         } catch (e : OutOfMemoryError){
             FirebaseCrashlytics.getInstance().recordException(e)
             Toast.makeText(applicationContext,R.string.out_of_memory_toast,Toast.LENGTH_LONG)
                 .show()
             return
         }

         // Set up the MapView
         findViewById<MapView>(R.id.mapbox_map_view)?.getMapboxMap()?.also{mapboxMap ->
             map = mapboxMap
             // Runs only when the MapView is found and yields its map; otherwise the ?. chain
             // skips the whole map setup.
             onMapReady(mapboxMap)
         }

        //Implementation of bottom sheet
        val bottomSheetLayout: LinearLayout = findViewById(R.id.mapbox_bottom_sheet_full_screen)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
         rootBar = findViewById(R.id.mapbox_frame_container)
         progressBar = findViewById(R.id.mapbox_activity_progress_bar)
         // Resets the app-wide manual marker id lists for this screen. checkIfLaunchByIntent
         // derives new ids from the sizes of these lists, so a fresh list gives the first marker
         // the suffix _0.
         manualMarkerSourceArray = ArrayList()
         manualMarkerLayerArray = ArrayList()
    }

    /**
     * Writes memory figures to the Crashlytics log, which is attached to later crash and exception
     * reports. The figures are the Java heap limit from maxMemory plus the native heap size, its
     * free space and the share in use.
     */
    private fun logMemoryUsageToFirebase() {
        val maxMemory = Runtime.getRuntime().maxMemory()
        val nativeHeapSize = Debug.getNativeHeapSize()
        val nativeHeapFreeSize = Debug.getNativeHeapFreeSize()
        val memoryUsed = nativeHeapSize - nativeHeapFreeSize
        // The percentage uses integer division and truncates: 150 MB used of a 200 MB native heap
        // gives 75, and 1 MB of 3 MB gives 33.
        val memoryUsedPercentage = memoryUsed * 100 / nativeHeapSize

        FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $nativeHeapSize")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $nativeHeapFreeSize")
        FirebaseCrashlytics.getInstance().log("Memory Used: $memoryUsed")
        FirebaseCrashlytics.getInstance().log("Memory Used in Percentage: $memoryUsedPercentage")
    }


    /**
     * Called from onCreate once the map exists. It starts style loading and layer creation through
     * initAddMarker first, then sets the start camera, zoom bounds, gestures and listeners. When
     * location permission is granted, the location component set up after the style loads moves
     * the camera to the user.
     */
    private fun onMapReady(mapboxMap: MapboxMap){
        map = mapboxMap
        initAddMarker(mapboxMap)
        val centerLat = HorseAppApplication.userCenterLat
        val centerLng = HorseAppApplication.userCenterLng
        var startLocation : LatLng = AppConfiguration.DEFAULT_MAP_VIEW
        // The saved center is used only when both coordinates are non-null; otherwise the
        // configured default view is the start point.
        if(centerLat != null && centerLng != null){
            startLocation = LatLng(centerLat,centerLng)
        }
        // Saved zoom level, or 11.0 when none is stored.
        val startZoom = HorseAppApplication.userZoomLevel ?: 11.0

        //enable the compass
        findViewById<MapView>(R.id.mapbox_map_view).compass.enabled = true
        // Keeps the compass shown even when the map faces north.
        findViewById<MapView>(R.id.mapbox_map_view).compass.updateSettings {
            fadeWhenFacingNorth = false
        }

         // Start camera: the saved or default center, the chosen zoom and a pitch of 20 degrees.
         val startCamera = CameraOptions.Builder()
            .center(startLocation.toPoint())
            .zoom(startZoom)
            .pitch(20.0)
            .build()
         // Limits zoom to the range 2..23; the options are built and applied in the apply block
         // below.
         val boundsOption = CameraBoundsOptions.Builder()
             .maxZoom(23.0)
             .minZoom(2.0)


         // The rotation gesture is turned off, so pinching cannot twist the map.
         findViewById<MapView>(R.id.mapbox_map_view)?.gestures?.rotateEnabled = false

        map.apply {
            // setCamera jumps to the start view at once; easeTo then animates toward the same
            // options.
            setCamera(startCamera)
            setBounds(boundsOption.build())
            easeTo(startCamera)

        }

        //  Add Click listener for single tap and long tap
        map.addOnMapClickListener(this@MapboxActivity1)
        // From here the map calls onMapClick and onMapLongClick on this activity for every tap and
        // long press.
        map.addOnMapLongClickListener(this@MapboxActivity1)
    }


    /**
     * Creates a manual marker when the activity was started with coordinates. They can come from
     * two places: the intent's data URI with latitude and longitude query parameters, and double
     * extras named latitude and longitude. Each marker takes its source and layer ids from the
     * current sizes of the app-wide id lists. Parsing failures are logged to Crashlytics instead
     * of crashing the screen.
     */
    private fun checkIfLaunchByIntent(style: Style) {
        // Extract the data from the query and handle the data accordingly.
        //Parse intent received from browser link
        val dataFromURL: String? = intent.dataString

        if (dataFromURL != null) {
            // getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs;
            // the second catch below records it.
            val getQuery = Uri.parse(dataFromURL)

            try
            {
                // A missing parameter comes back null; the !! below then throws
                // NullPointerException, which the first catch records.
                val lat = getQuery.getQueryParameter("latitude")
                val lng = getQuery.getQueryParameter("longitude")
                Log.d("MapboxActivity1","Intent = $lat, $lng")
                Log.d("MapboxActivity1","Creating marker")
                // LocationCreation receives the map, the context and the loaded style, and builds
                // the marker.
                val manualInputMarker = LocationCreation(map,mContext,style)
                //create source id
                val manualInputSourceId = "MANUAL_INPUT_SOURCE_${manualMarkerSourceArray.size}"
                // Ids use the current list sizes, so with empty lists the first marker gets
                // MANUAL_INPUT_SOURCE_0 and MANUAL_INPUT_LAYER_0.
                val manualInputLayerId = "MANUAL_INPUT_LAYER_${manualMarkerLayerArray.size}"
                manualMarkerSourceArray.add(manualInputSourceId)
                manualMarkerLayerArray.add(manualInputLayerId)

                //add to array

                manualMarkerSourceArray.add(manualInputSourceId)

                manualInputMarker.createMarkerFromCoordinate(lat!!.toDouble(),lng!!.toDouble(),map,manualInputSourceId,manualInputLayerId)
            }
            catch (e: NullPointerException){
                // Each catch logs a reason line first and then records the exception, so the
                // report carries both.
                FirebaseCrashlytics.getInstance().log("Invalid URL Intent parameters. Parameter is null.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            catch (e: UnsupportedOperationException)
            {
                FirebaseCrashlytics.getInstance().log("Invalid URL Intent parameters")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            catch (e: NumberFormatException)
            {
                FirebaseCrashlytics.getInstance().log("Invalid URL Intent parameters. Lat or Lng is not in double.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        //getIntent places search
        val latPlaceSearch : Double = intent.getDoubleExtra("latitude",0.0)
        // Missing extras read as 0.0.
        val lngPlaceSearch : Double = intent.getDoubleExtra("longitude",0.0)

        // Both values must be strictly positive, so a missing extra, a zero or any negative
        // coordinate skips the marker. For example, 35.0 with -80.0 creates nothing.
        if (latPlaceSearch > 0 && lngPlaceSearch > 0){
            try {
                val manualInputMarkerPlace = LocationCreation(map,mContext,style)
                //create source id
                val manualInputSourceId = "MANUAL_INPUT_SOURCE_${manualMarkerSourceArray.size}"
                val manualInputLayerId = "MANUAL_INPUT_LAYER_${manualMarkerLayerArray.size}"
                manualMarkerSourceArray.add(manualInputSourceId)
                manualMarkerLayerArray.add(manualInputLayerId)

                //add to array
                manualMarkerSourceArray.add(manualInputSourceId)

                // Place-search marker, with ids derived exactly as for the URI marker above.
                manualInputMarkerPlace.createMarkerFromCoordinate(latPlaceSearch,lngPlaceSearch,map,manualInputSourceId,manualInputLayerId)

            }catch (e: NullPointerException){
                FirebaseCrashlytics.getInstance().log("Invalid Place Intent parameters. Parameter is null.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            catch (e: UnsupportedOperationException)
            {
                FirebaseCrashlytics.getInstance().log("Invalid Place Intent parameters")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            catch (e: NumberFormatException)
            {
                FirebaseCrashlytics.getInstance().log("Invalid Place Intent parameters. Lat or Lng is not in double.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }
    }



    /**
     * Prepares data and loads the style; the layer work runs in the style-loaded callback.
     * paletteObject keeps the messages with non-zero coordinates, each tagged with seq, its
     * position among the same device's kept messages in list order. listDevices receives every
     * device whose latest-location entry has seq 0. For each of these devices, the positions with
     * seq 0..2 become a line plus point layers.
     */
    private fun initAddMarker(map : MapboxMap){
        // App-wide lists used as they are: the latest entry per device, and all location messages.
        val listDevicesObject = HorseAppApplication.latestLocationDataObject
        val listMessageObject = HorseAppApplication.allLocationDataObject
        // Holds the same entity objects as allLocationDataObject. The seq written below is
        // therefore also seen through HorseAppApplication.allLocationDataObject, which
        // initBottomSheet matches against.
        val paletteObject = ArrayList<AllLocationEntity>()
        val listDeviceIds = ArrayList<String>()
        var seq = 0
        for (i in  listMessageObject.indices){
            // Messages with a latitude or longitude of exactly zero are dropped as unset.
            if(listMessageObject[i].lat != 0.0 && listMessageObject[i].lng != 0.0 ){
                //Set marker data from the received palette message
                paletteObject.add(listMessageObject[i])
                // The first time a device appears its seq is 0. Later messages get the count of
                // that device's kept entries, this one included, minus 1. Messages for A, B, A, A
                // give seq 0, 0, 1, 2.
                if(!listDeviceIds.contains(listMessageObject[i].device_id)) {
                    listDeviceIds.add(listMessageObject[i].device_id)
                    seq = 0
                }
                else{
                    seq = paletteObject.count { it.device_id == listMessageObject[i].device_id } - 1
                }
                // Writes seq onto the entity just added. Messages dropped for a zero coordinate
                // keep whatever seq they already had.
                paletteObject[paletteObject.size-1].seq = seq
            }
        }
        for(j in listDevicesObject.indices){
            // Only devices whose latest entry has seq 0 get layers. listDevices is appended to,
            // not cleared, on each call.
            if(listDevicesObject[j].seq == 0){
                listDevices.add(listDevicesObject[j].device_id)
            }
        }
        // The style uses the offline URI. The three images are registered under the ids that the
        // symbol layers and markers refer to, such as BASE_MARKER.
        map.loadStyle(
            (style(AppConfiguration.MAPBOX_URI_OFFLINE) {
                //Initialize image sources
                image(
                    "MANUAL_INPUT_MARKER",
                    applicationContext,
                    R.drawable.mapbox_marker_icon_default
                )
                image(
                    "BASE_MARKER",
                    applicationContext,
                    R.drawable.ic_textbox_red
                )
                image(
                    "NORMAL_POINT_IMAGE_SOURCE",
                    applicationContext,
                    R.drawable.ic_marker_15
                )

            })
        ){ style ->
            val normalMarker = LocationCreation(map,mContext,style)
            // Center and normal location markers are set up first, before the location component,
            // the buttons, the intent markers and the device layers.
            normalMarker.initCenterLocation()
            normalMarker.initNormalLocation()
            // Either turns on the location puck or requests permission. A grant later arrives at
            // onPermissionResult, which calls this again.
            enableLocationComponent(style)

            //init manual input marker
            createManualInputBehavior(style)

            //Check if the app was launched with coordinates
            checkIfLaunchByIntent(style)

            //init normal marker
            for(i in listDevices.indices){
                // Fresh lists for each device: earlier points, the latest point, and all points
                // for the line.
                val listPointMapOther = ArrayList<PointLayerEntity>()
                val listPointMapLatest = ArrayList<PointLayerEntity>()
                val pointMapOthers  = ArrayList<Point>()
                // Stays white if no entry of this device has a seq in 0..2.
                var markerBackgroundColor = "#FFFFFF"

                for(j in paletteObject.indices){
                    if(paletteObject[j].device_id == listDevices[i] && paletteObject[j].seq <= 2 && paletteObject[j].seq >= 0){ // hard code to get only latest point with max 3 points included
                        // Overwritten by every matching entry, so the line takes the color of the
                        // last matching message in list order.
                        markerBackgroundColor = paletteObject[j].marker_background_color
                        val markerTextColor = paletteObject[j].marker_text_color
                        val markerId = paletteObject[j].marker_label
                        //added try catch to avoid crash caused by Lat Lng assignment
                        try {
                            // Every kept position, the latest included, joins the line in list
                            // order.
                            pointMapOthers.add(Point.fromLngLat(paletteObject[j].lng,paletteObject[j].lat))
                        }
                        catch (e: NumberFormatException)
                        {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                        // seq 0 goes to the latest-point layer; seq 1 and 2 go to separate
                        // earlier-point layers.
                        if (paletteObject[j].seq == 0) {
                            //Add marker
                            try {
                                listPointMapLatest.add(
                                    PointLayerEntity(
                                        Feature.fromGeometry(
                                            Point.fromLngLat(
                                                paletteObject[j].lng,
                                                paletteObject[j].lat
                                            )
                                        ),
                                        markerBackgroundColor, markerTextColor, markerId,
                                        paletteObject[j].seq
                                    )
                                )
                            }
                            catch (e: NumberFormatException)
                            {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        } else {
                            try {
                                listPointMapOther.add(
                                    PointLayerEntity(
                                        Feature.fromGeometry(
                                            Point.fromLngLat(
                                                paletteObject[j].lng,
                                                paletteObject[j].lat
                                            )
                                        ),
                                        markerBackgroundColor, markerTextColor, markerId,
                                        paletteObject[j].seq
                                    )
                                )
                            }
                            catch (e: NumberFormatException)
                            {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }

                    }
                }

                //add line
                addLineLayer(listDevices[i],style,pointMapOthers,markerBackgroundColor)

                //add other and latest points
                addOtherPointsLayer(listDevices[i],style,listPointMapOther)
                // Earlier points are added before the latest point, so this device's latest-point
                // layer is the last one added for it.
                addLatestPointLayer(listDevices[i],style,listPointMapLatest)
            }

        }
    }


    /**
     * Adds one GeoJSON source holding this device's seq-0 features and a symbol layer on it.
     * onMapClick queries layers named BASE_LATEST_POINT_LAYER_ plus the device id. It recovers the
     * device by stripping BASE_MAP_LATEST_POINT_SOURCE_ from the source id, so both names must
     * keep these prefixes.
     */
    private fun addLatestPointLayer(device: String,style: Style,latestPoint: ArrayList<PointLayerEntity>){
        val sourceLatestPoint = "BASE_MAP_LATEST_POINT_SOURCE_$device"
        val layerLatestPoint = "BASE_LATEST_POINT_LAYER_$device"

        //Add source to style
        style.addSource(
            geoJsonSource(sourceLatestPoint) {
                // Normally a single feature, since only the seq-0 entry of a device lands in
                // latestPoint.
                featureCollection(FeatureCollection.fromFeatures(
                    latestPoint.map { it.feature }
                ))
            }
        )
        //Add markerLayer to style
        // Add a symbol layer based on the GeoJSON source we added, and
        // set the ID of the layer with the unique layer ID.
        style.addLayer(
            symbolLayer(layerLatestPoint, sourceLatestPoint) {
                iconImage("BASE_MARKER")
                // The label text comes from each feature's title property.
                textField(Expression.get("title"))
                textColor("white")
                textAnchor(TextAnchor.CENTER)
            }
        )
    }

    /**
     * Adds the device's route. Its GeoJSON source is named by the bare device id and holds one
     * LineString through routeCoordinate. Its dashed line layer, DOTTED_LINE_LAYER_ plus the
     * device id, is the one handleClickIcon looks up to toggle.
     */
    private fun addLineLayer(device: String, style: Style, routeCoordinate : List<Point>,markerBackgroundColor: String) {
        //initiate line and layer
        val sourceLine = device
        val layerLine = "DOTTED_LINE_LAYER_$device"

        //add line source to layer

            style.addSource(
                geoJsonSource(sourceLine) {
                    // Vertices follow routeCoordinate order, which is list order from
                    // initAddMarker.
                    feature(
                        Feature.fromGeometry(
                            LineString.fromLngLats(routeCoordinate)
                        )
                    )
                }
            )



        //add line layer to map
            style.addLayer(
                lineLayer(layerLine, sourceLine) {
                    lineCap(LineCap.ROUND)
                    lineJoin(LineJoin.ROUND)
                    // At 0.7 opacity the line stays partly see-through over the base map.
                    lineOpacity(0.7)
                    lineWidth(2.0)
                    lineColor(markerBackgroundColor) // line takes the marker background color
                    // The dash pattern is measured in line widths: a 1-width dash, then a 6-width
                    // gap. At width 2 that gives 2-pixel dashes with 12-pixel gaps.
                    lineDasharray(listOf(1.0, 6.0))
                }
            )

    }

    /**
     * Walks otherPoints from last to first and gives each point its own source and symbol layer,
     * both suffixed with the device id and the point's seq. With seq 1 then 2 in the list, the _2
     * layer is added first and the _1 layer after it. handleClickIcon toggles suffixes 0..2 and
     * onMapLongClick probes 1..2, so the suffix must stay the seq.
     */
    private fun addOtherPointsLayer(device: String,style: Style,otherPoints: ArrayList<PointLayerEntity>){
        // Counts down from the last index to 0 inclusive; an empty list runs no iterations.
        for(k in otherPoints.size - 1 downTo 0 step 1){
            //initiate source and layer ids
            val sourceOthersPoint = "BASE_MAP_OTHER_POINTS_SOURCE_$device" + "_${otherPoints[k].seq}"
            val layerOtherPoint = "BASE_OTHER_POINTS_LAYER_$device" + "_${otherPoints[k].seq}"
            //Add markerLayer to style
            // Add a symbol layer based on the GeoJSON source we added, and
            // set the ID of the layer with the unique layer ID.
            style.addLayer(
                symbolLayer(layerOtherPoint, sourceOthersPoint) {
                    iconImage("BASE_MARKER")
                    textField(Expression.get("title"))
                    textColor("white")
                    textAnchor(TextAnchor.CENTER)
                }
            )
            style.addSource(
                geoJsonSource(sourceOthersPoint) {
                    featureCollection(FeatureCollection.fromFeatures(
                        listOf(otherPoints[k].feature)
                    ))
                }
            )
        }
    }

    /**
     * Wires the three floating buttons. The main button toggles the two child buttons open or
     * closed, tracked by the local isFloatOpen captured in its listener. Opening makes the
     * children clickable and focusable; closing reverses that. The children pass their clicks,
     * with the loaded style, to ShortClickEvent.
     */
    private fun createManualInputBehavior(style: Style){
        var isFloatOpen = false
        val fabAddCoordinate : FloatingActionButton = findViewById(R.id.mapbox_activity_add_coordinate_floating)
        val fabCoordinateFloatation : FloatingActionButton = findViewById(R.id.mapbox_activity_input_coordinate_floating)
        val fabCurrentLocation : FloatingActionButton = findViewById(R.id.mapbox_activity_current_location_floating)
        //add animation
        val closeFabAnimation: Animation = AnimationUtils.loadAnimation(applicationContext,R.anim.fab_close)
        val openFabAnimation: Animation = AnimationUtils.loadAnimation(applicationContext,R.anim.fab_open)
        val rotateClockFabAnimation : Animation = AnimationUtils.loadAnimation(applicationContext,R.anim.fab_rotate_clock)
        val rotateAntiClockFabAnimation : Animation = AnimationUtils.loadAnimation(applicationContext,R.anim.fab_rotate_anticlock)

        // Each press flips the state. Opening plays fab_open on the children and rotates the main
        // button clockwise; closing plays fab_close and rotates it back.
        fabAddCoordinate.setOnClickListener {
            if(isFloatOpen){
                fabCoordinateFloatation.startAnimation(closeFabAnimation)
                fabCurrentLocation.startAnimation(closeFabAnimation)
                fabAddCoordinate.startAnimation(rotateAntiClockFabAnimation)
                fabCoordinateFloatation.isClickable = false
                fabCoordinateFloatation.isFocusable = false
                fabCurrentLocation.isClickable = false
                fabCurrentLocation.isFocusable = false
                isFloatOpen = false
            }
            else {
                fabCoordinateFloatation.startAnimation(openFabAnimation)
                fabCurrentLocation.startAnimation(openFabAnimation)
                fabAddCoordinate.startAnimation(rotateClockFabAnimation)
                fabCoordinateFloatation.isClickable = true
                fabCoordinateFloatation.isFocusable = true
                fabCurrentLocation.isClickable = true
                fabCurrentLocation.isFocusable = true
                isFloatOpen = true
            }

        }
        // One ShortClickEvent instance serves both child buttons.
        val shortClickEvent = ShortClickEvent(mContext,findViewById(R.id.mapbox_map_view))
        fabCoordinateFloatation.setOnClickListener {
            shortClickEvent.manualInputFloatingCLick(this@MapboxActivity1,style)
        }
        fabCurrentLocation.setOnClickListener {
            // ViewModelProvider returns the activity's existing NormalLocationViewModel if one was
            // already created for it.
            val model = ViewModelProvider(this@MapboxActivity1)[NormalLocationViewModel::class.java]
            shortClickEvent.currentLocationFloatingClick(progressBar,model,this@MapboxActivity1,style,findViewById(R.id.mapbox_activity_root_view))
        }
    }




    /**
     * Builds a new dialog from the sheet layout on each call. It fills the dialog from each
     * message whose device_id equals colorPicker and whose seq equals lineNumber, the seq set in
     * initAddMarker, then shows it. With isShow false the dialog is only hidden. If inflation runs
     * out of memory, a toast is shown and the method returns.
     */
    private fun initBottomSheet(messageObject:ArrayList<AllLocationEntity>,isShow : Boolean,colorPicker : String, lineNumber: Int){
        val pickerView: View
        try {
            pickerView = this.layoutInflater.inflate(R.layout.mapbox_bottom_sheet_full_screen,null)
        } catch (e : OutOfMemoryError){
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(mContext,R.string.out_of_memory_toast,Toast.LENGTH_LONG)
                .show()
            return
        }
        val bottomSheetDialog = BottomSheetDialog(mContext)
        bottomSheetDialog.setContentView(pickerView)
        if(isShow) {
            for (i in messageObject.indices) {
                // More than one match refills the same view and calls show again, so the last
                // match is what stays on screen.
                if (messageObject[i].device_id == colorPicker && messageObject[i].seq == lineNumber) {
                    val device = messageObject[i].device_id
                    val mainMessage = messageObject[i].message
                    val subMessage = messageObject[i].sub_message
                    val datetime = messageObject[i].datetime
                    val signalStatus = messageObject[i].status

                    pickerView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_device_id)
                        .text = device

                    pickerView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_main_text)
                        .text = mainMessage
                    pickerView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_sub_text)
                        .text = subMessage
                    pickerView.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_datetime)
                        .text = datetime

                    // Signal icon buckets: 0..3 grey, 4..7 yellow, 8..10 green, anything else
                    // grey. Status 6 gives yellow.
                    if (signalStatus in 0..3) {
                        pickerView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            .setImageResource(R.drawable.ic_baseline_signal_grey_24)
                    } else if (signalStatus in 4..7) {
                        pickerView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            .setImageResource(R.drawable.ic_baseline_wifi_yellow_24)
                    } else if (signalStatus in 8..10) {
                        pickerView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            .setImageResource(R.drawable.ic_baseline_wifi_green_24)
                    } else {
                        pickerView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            .setImageResource(R.drawable.ic_baseline_signal_grey_24)
                    }
                    val batteryStatus = messageObject[i].battery_state

                    // A battery state of 0..3 swaps in the red alert icon; other values keep the
                    // layout's icon.
                    if (batteryStatus in 0..3) {
                        pickerView.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_battery)
                            .setImageResource(R.drawable.ic_baseline_battery_alert_red_24)

                    }
                    bottomSheetDialog.show()
                }
            }
        } else{
            bottomSheetDialog.hide()
        }
    }


    /**
     * Casts the geometry to Point; a feature with another geometry type throws ClassCastException.
     */
    private fun convertToLatLng(feature: Feature): LatLng {

        // Convert a single Feature to Latitude and Longitude coordinates
        val point = feature.geometry() as Point

        return LatLng(point.latitude(), point.longitude())
    }

    /**
     * Handles a tap on a device's latest marker. If the device's line layer exists, the camera
     * eases to the tapped position and the line's visibility flips; otherwise a hidden sheet is
     * built. Then each existing earlier-point layer with suffix _0.._2 flips its visibility too.
     */
    private fun handleClickIcon(feature: Feature,pixel: ScreenCoordinate,point: ScreenCoordinate,device: String) {
            //Toggle the dotted line of the device
            val lineLayerId = "DOTTED_LINE_LAYER_$device"
            // getStyle() is null before the style loads, so the lookup then yields null and the
            // else branch runs.
            val lineLayer = map.getStyle()?.getLayer(lineLayerId)
            if(lineLayer != null){
                // pixel is the tap's screen position, so the camera centers on where the finger
                // landed, not on the marker's coordinate.
                val cordinates = map.coordinateForPixel(pixel)
                val cameraPosition = CameraOptions.Builder()
                    .center(cordinates)
                    .build()
                map.easeTo(cameraPosition)
                // Any value other than VISIBLE switches the line to VISIBLE.
                if(Visibility.VISIBLE == lineLayer.visibility){
                    lineLayer.visibility(Visibility.NONE)
                }
                else{
                    lineLayer.visibility(Visibility.VISIBLE)
                }

            }
            else{
                initBottomSheet(ArrayList(),false,device,0)
            }
        // Suffixes 0..2 match the seq-based ids from addOtherPointsLayer. A suffix without a layer
        // fails the null check and is skipped.
        for (k in 0..2){
            val layerOtherPoint = "BASE_OTHER_POINTS_LAYER_$device" + "_$k"
            val layerLine = map.getStyle()?.getLayer(layerOtherPoint)
            if(layerLine != null){
                if(Visibility.VISIBLE == layerLine.visibility){
                    layerLine.visibility(Visibility.NONE)
                }
                else{
                    layerLine.visibility(Visibility.VISIBLE)
                }
            }
        }
    }

    /**
     * Forwards the result to permissionsManager, which then calls onExplanationNeeded or
     * onPermissionResult below.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onExplanationNeeded(permissionsToExplain: MutableList<String>) {
        Toast.makeText(
            this,
            R.string.location_permission_explanation,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Needs a loaded style: getStyle() is null before that, and the !! would throw
     * NullPointerException.
     */
    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            enableLocationComponent(map.getStyle()!!)
        } else {
            Toast.makeText(
                this,
                R.string.location_permission_denied_toast,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * When permission is granted, shows a heading-based bearing puck without an accuracy ring. It
     * then moves the viewport to follow the puck at zoom 11, pitch 20 and bearing 0, and switches
     * to idle once that transition ends. Without permission it creates a new PermissionsManager
     * and requests access; the answer returns through onRequestPermissionsResult and
     * onPermissionResult.
     */
    private fun enableLocationComponent(loadedMapStyle: Style,cameraTrackingModeIndex : Int = 0) {
        // Check if permissions are enabled and if not request
        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            // Get an instance of the component
            findViewById<MapView>(R.id.mapbox_map_view)?.location?.enabled = true
            findViewById<MapView>(R.id.mapbox_map_view)?.location?.updateSettings {
                locationPuck = LocationPuck2D(
                    bearingImage = AppCompatResources.getDrawable(mContext,
                        R.drawable.ic_user_location_puck),
                    shadowImage = null,
                    scaleExpression = Expression.interpolate {
                        // Puck scale rises linearly with zoom from 0.8 at zoom 0 to 1.5 at zoom
                        // 18, for example 1.15 at zoom 9, and stays at the end values outside that
                        // range.
                        linear(); zoom()
                        stop { literal(0.0); literal(0.8) }
                        stop { literal(18.0); literal(1.5) }
                    }.toJson()
                )
            }
            // The puck turns with the device heading, and the accuracy ring is hidden.
            findViewById<MapView>(R.id.mapbox_map_view)?.location2?.apply {
                enabled = true
                showAccuracyRing = false
                puckBearingEnabled = true
                puckBearingSource = PuckBearingSource.HEADING
            }


            //set viewport state to follow puck
            val viewport = findViewById<MapView>(R.id.mapbox_map_view)?.viewport
            viewport?.apply {
                transitionTo(
                    makeFollowPuckViewportState(
                        FollowPuckViewportStateOptions.Builder().bearing(
                            FollowPuckViewportStateBearing.Constant(0.0)
                        )
                            .pitch(20.0)
                            .zoom(11.0)
                            .build()
                    )
                ) {
                    // idle() ends puck following once the camera arrives, so later pans are not
                    // pulled back to the user.
                    idle()
                }
            }

        } else {
            permissionsManager = PermissionsManager(this)
            // The request's answer comes back through onRequestPermissionsResult.
            permissionsManager.requestLocationPermissions(this)
        }
    }



    /**
     * Returns true at once to consume the tap; the query and handling run afterwards in a
     * main-thread coroutine. A hit on any device's latest-point layer goes to handleClickIcon with
     * that device's id. A tap elsewhere goes to ShortClickEvent.manualMarkerClick.
     */
    override fun onMapClick(point: Point): Boolean {
        lifecycleScope.launch(Dispatchers.Main) {
            val screenCoordinate = map.pixelForCoordinate(point)
            // One query covers every device's latest-point layer.
            val layerIds = listDevices.map { "BASE_LATEST_POINT_LAYER_$it" }
            val idLayerForQuery = queryRenderedFeatures(map,RenderedQueryGeometry(screenCoordinate), RenderedQueryOptions(layerIds,Value.nullValue()))

            if(idLayerForQuery.isNotEmpty()){
                // Only the first returned feature is handled when markers overlap.
                val layerFeature = idLayerForQuery[0]
                val feature = layerFeature.feature
                val featurePoint = feature.geometry() as Point?
                if (featurePoint != null) {
                    val featureCoordinate = map.pixelForCoordinate(featurePoint)
                    // Strips the source prefix: the source BASE_MAP_LATEST_POINT_SOURCE_d7 yields
                    // the device d7.
                    handleClickIcon(feature,screenCoordinate,featureCoordinate,layerFeature.source.removePrefix("BASE_MAP_LATEST_POINT_SOURCE_"))
                }
            }
            else{
                //Default Action when click -- Create marker or do nothing
                val shortClickEvent = ShortClickEvent(mContext,findViewById(R.id.mapbox_map_view))
                shortClickEvent.manualMarkerClick(findViewById(R.id.mapbox_activity_root_view),point.toLatLng())
            }
        }
        // The tap is consumed before the coroutine has run.
        return true
    }

    /**
     * Consumes the long press and handles it in a main-thread coroutine. Devices are tried in
     * listDevices order. A hit on the latest-point layer opens the sheet for seq 0, and a hit on
     * the earlier-point layer _1 or _2 opens it for that seq; the first hit ends the handler. With
     * no hit, LongClickEvent handlers are tried in turn (normal location, center location,
     * existing manual marker), each returning true when it handled the press. If none did, a new
     * manual marker is added.
     */
    override fun onMapLongClick(point: Point): Boolean {
        lifecycleScope.launch(Dispatchers.Main) {
            Timber.tag("onLongClickEvent").d("LONG CLICK")
            val pixel = map.pixelForCoordinate(point)
            // These entries carry the seq values written by initAddMarker, which initBottomSheet
            // matches.
            val paletteObject = HorseAppApplication.allLocationDataObject
            //open the bottom sheet when a latest or other point of a device is pressed
            for(i in listDevices.indices){
                val startMarker = "BASE_LATEST_POINT_LAYER_${listDevices[i]}"
                // One query per device, limited to that device's latest-point layer.
                val idLayerList = queryRenderedFeatures(map,RenderedQueryGeometry(pixel), RenderedQueryOptions(listOf(startMarker),Value.nullValue()))
                if(idLayerList.isNotEmpty()){
                    //get Layer from style
                    val lastMarker = map.getStyle()?.getLayer(startMarker)

                    if (lastMarker != null) {
                        initBottomSheet(paletteObject,true,listDevices[i],0)
                    } else {
                        initBottomSheet(paletteObject,false,listDevices[i],0)
                    }
                    return@launch
                }
                // Suffix 0 is skipped, since seq 0 lives in the latest-point layer checked above.
                for (j in 1..2){

                    val othersPoints = "BASE_OTHER_POINTS_LAYER_${listDevices[i]}" + "_$j"
                    val idLayerOthers = queryRenderedFeatures(map,RenderedQueryGeometry(pixel), RenderedQueryOptions(listOf(othersPoints),Value.nullValue()))
                    if(idLayerOthers.isNotEmpty()){
                        val lastMarker = map.getStyle()?.getLayer(startMarker)
                        if (lastMarker != null) {
                            initBottomSheet(paletteObject,true,listDevices[i],j)
                        } else {
                            initBottomSheet(paletteObject,false,listDevices[i],j)
                        }
                        return@launch
                    }

                }
            }
            //add nearest normal location message
            val longClickEvent = LongClickEvent(mContext,findViewById(R.id.mapbox_map_view),point,this@MapboxActivity1)
            // Looked up before the handlers so the same view model reaches both manual-marker
            // calls.
            val model = ViewModelProvider(this@MapboxActivity1)[NormalLocationViewModel::class.java]

            // Each handler returns true when it dealt with the press, which ends the chain.
            val normalLocationClickStatus = longClickEvent.normalLocationLongClick(this@MapboxActivity1.rootBar)
            if(normalLocationClickStatus) return@launch

            val centerClickStatus =
                longClickEvent.centerLocationLongClick(this@MapboxActivity1.rootBar,true)
            if (centerClickStatus) return@launch

            val manualMarkerClickStatus = longClickEvent.manualMarkerLongClick(model,progressBar)
            if (manualMarkerClickStatus) return@launch

            // Requires a loaded style, because of the map.getStyle()!!.
            longClickEvent.addManualMarkerLongClick(progressBar,model,this@MapboxActivity1,map.getStyle()!!,findViewById(R.id.mapbox_activity_root_view))
        }

        //return true to consume the long click
        return true
    }


}
