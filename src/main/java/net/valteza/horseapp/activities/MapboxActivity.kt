/*
 * Draws, for each device in the app-wide location lists, a dashed route line, a symbol for its
 * latest record and one symbol layer per earlier record with seq 1 or 2. onCreate inflates the
 * layout and calls onMapReady, which stores map, runs initAddMarker and sets up the camera,
 * compass and click listeners. initAddMarker numbers each device's records, fills listDevices and
 * loads the style; the style callback adds the location puck, button listeners, any intent marker
 * and the per-device layers. Clicks find those layers through ids ending in the device id. They
 * either toggle a route or open a detail sheet, and otherwise pass the tap to ShortClickEvent or
 * LongClickEvent.
 */
package net.valteza.horseapp.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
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
import com.mapbox.geojson.Feature.fromGeometry
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Point.fromLngLat
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.animation.easeTo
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
import net.valteza.horseapp.R
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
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

private const val SCREEN_NAME = "Main Mapbox Screen"
private const val TAG = "MapboxActivity"
private const val READ_PHONE_STATE_REQUEST_CODE = 10
/**
 * The ids built below join prefixes spelled like these to a device id, for example
 * BASE_LATEST_POINT_LAYER_ plus the id. Other-point ids also add an underscore and the seq.
 */
private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
private const val BASE_MARKER = "BASE_MARKER"
private const val BASE_LATEST_POINT_LAYER = "BASE_LATEST_POINT_LAYER"
private const val BASE_MAP_LATEST_POINT_SOURCE = "BASE_MAP_LATEST_POINT_SOURCE"
private const val BASE_OTHER_POINTS_LAYER = "BASE_OTHER_POINTS_LAYER"
private const val BASE_MAP_OTHER_POINTS_SOURCE = "BASE_MAP_OTHER_POINTS_SOURCE"
private const val DOTTED_LINE_LAYER = "DOTTED_LINE_LAYER"
private const val DEFAULT_MARKER_COLOR = "#FFFFFF"
private const val MAX_POINT_EACH_DEVICE = 2

class MapboxActivity : AppCompatActivity(), OnMapClickListener, OnMapLongClickListener,
    PermissionsListener {
    /**
     * Replaced in enableLocationComponent before each location request. onRequestPermissionsResult
     * forwards every result to whichever instance is current, and that instance reports back
     * through onPermissionResult.
     */
    private var permissionsManager = PermissionsManager(this)
    /**
     * Set only in onMapReady. checkIfLaunchByIntent, handleClickIcon, onPermissionResult and both
     * click handlers read it, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var map: MapboxMap
    private lateinit var progressBar: View
    private lateinit var rootBar: View
    /**
     * Assigned in onCreate after the map setup and only ever put into the hidden state there. The
     * detail sheets shown on long click are separate BottomSheetDialog instances built in
     * initBottomSheet.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * The activity itself. Helpers receive it as a Context, and onMapLongClick also uses it as the
     * ViewModelProvider owner.
     */
    private val mContext = this
    private var mSaveInstanceState: Bundle? = null
    /**
     * Device ids whose latest record has seq 0, in the order of latestLocationDataObject.
     * initAddMarker appends to it on every run, and nothing here clears it. Its order decides the
     * layer creation order and the order in which onMapLongClick probes devices.
     */
    private val listDevices = ArrayList<String>()
    /**
     * Box spanning the two configured corner points. The camera bounds set in onMapReady limit
     * only zoom.
     */
    private val restrictedBoundArea =
        LatLngBounds.Builder().include(HorseAppConfig.AppConfiguration.BOUND_CORNER_NW)
            .include(HorseAppConfig.AppConfiguration.BOUND_CORNER_SE).build()
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen-view event carries the class and a fixed screen name. It is logged before the
        // layout is inflated, so it is sent even if inflation fails.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MapboxActivity")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Main Mapbox Screen")
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // The memory figures go to the Crashlytics log first, so an OutOfMemoryError report from
        // the inflation below comes with them.
        logMemoryUsageToFirebase()
        mSaveInstanceState = savedInstanceState
        // Inflating the map layout can run out of memory. The error is recorded and shown as a
        // toast, and the early return skips the map and bottom sheet setup, leaving map, rootBar,
        // progressBar and bottomSheetBehavior unassigned.
        try {
            setContentView(R.layout.mapbox_activity)
        } catch (e: OutOfMemoryError) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(applicationContext, R.string.out_of_memory_toast, Toast.LENGTH_LONG)
                .show()
            return
        }

        // onMapReady runs right here, before the lookups below, so initAddMarker's style load
        // starts before rootBar and progressBar are assigned. The ?. calls skip the map setup if
        // the view is missing.
        findViewById<MapView>(R.id.mapbox_map_view)?.getMapboxMap()?.let { onMapReady(it) }

        bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.mapbox_bottom_sheet_full_screen))
        // 5 is BottomSheetBehavior.STATE_HIDDEN, so the layout's sheet starts out of view.
        bottomSheetBehavior.state = 5
        rootBar = findViewById(R.id.mapbox_frame_container)
        progressBar = findViewById(R.id.mapbox_activity_progress_bar)
        // Fresh lists are made each time the activity is created. Their sizes supply the numeric
        // suffix of manual marker ids in checkIfLaunchByIntent, so the numbering starts again from
        // 0.
        HorseAppApplication.manualMarkerSourceArray = ArrayList()
        HorseAppApplication.manualMarkerLayerArray = ArrayList()
    }

    /**
     * Writes heap figures as Crashlytics breadcrumbs only; it returns nothing.
     */
    private fun logMemoryUsageToFirebase() {
        // maxMemory is the Java heap limit, while the other figures describe the native heap.
        val maxMemory = Runtime.getRuntime().maxMemory()
        val nativeHeapSize = Debug.getNativeHeapSize();
        val nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        val usedMemInBytes = nativeHeapSize - nativeHeapFreeSize
        // Long integer math truncates. For example, a native heap of 200,000,000 bytes with
        // 50,000,000 free gives 150,000,000 used and 75 percent.
        val usedMemInPercentage = usedMemInBytes * 100 / nativeHeapSize
        FirebaseCrashlytics.getInstance().log("Max Memory: $maxMemory")
        FirebaseCrashlytics.getInstance().log("Native Heap Size: $nativeHeapSize")
        FirebaseCrashlytics.getInstance().log("Native Heap Free Size: $nativeHeapFreeSize")
        FirebaseCrashlytics.getInstance().log("Memory Used: $usedMemInBytes")
        FirebaseCrashlytics.getInstance()
            .log("Memory Used in Percentage: $usedMemInPercentage")
    }

    /**
     * Adds manual markers from two independent launch inputs. One is a data URI with latitude and
     * longitude query parameters; the other is double extras with the same names. When both are
     * present, both blocks run and two markers are created.
     */
    private fun checkIfLaunchByIntent(mapboxStyle: Style) {
        val intent: Intent = intent
        // dataString is null when the intent has no data URI, which skips the first block.
        val action: String? = intent.dataString
        if (action != null) {
            val intentURL: Uri = Uri.parse(action)
            // getQueryParameter throws UnsupportedOperationException for a non-hierarchical URI
            // and returns null for a missing parameter. The !! below turns that null into the
            // caught NullPointerException.
            try {
                val latitude = intentURL.getQueryParameter("latitude")
                val longitude = intentURL.getQueryParameter("longitude")
                Timber.tag("MapboxActivity").d("Intent = $latitude, $longitude")
                Timber.tag("MapboxActivity").d("Creating marker")
                val instance =
                    LocationCreation(map, mContext, mapboxStyle)
                // Ids take the current list sizes as their suffix before anything is added. The
                // source id is added twice below and the layer id once. With both lists empty, the
                // first marker gets MANUAL_INPUT_SOURCE_0 and MANUAL_INPUT_LAYER_0, which leaves
                // sizes 2 and 1, so the next marker gets MANUAL_INPUT_SOURCE_2 and
                // MANUAL_INPUT_LAYER_1.
                val manualMarkerSourceId: String =
                    "MANUAL_INPUT_SOURCE_" + HorseAppApplication.manualMarkerSourceArray.size
                val manualMarkerLayerId: String =
                    "MANUAL_INPUT_LAYER_" + HorseAppApplication.manualMarkerLayerArray.size
                HorseAppApplication.manualMarkerSourceArray.add(
                    manualMarkerSourceId
                )
                HorseAppApplication.manualMarkerLayerArray.add(
                    manualMarkerLayerId
                )
                HorseAppApplication.manualMarkerSourceArray.add(
                    manualMarkerSourceId
                )
                instance.createMarkerFromCoordinate(
                    latitude!!.toDouble(),
                    longitude!!.toDouble(),
                    map,
                    manualMarkerSourceId,
                    manualMarkerLayerId
                )
            } catch (e: NullPointerException) {
                FirebaseCrashlytics.getInstance().log("Invalid URL Intent parameters. Parameter is null.")
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: UnsupportedOperationException) {
                FirebaseCrashlytics.getInstance().log("Invalid URL Intent parameters")
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: NumberFormatException) {
                FirebaseCrashlytics.getInstance()
                    .log("Invalid URL Intent parameters. Lat or Lng is not in double.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }

        // Missing extras default to 0.0, and only strictly positive values pass the check. A
        // launch with latitude -33.9 or longitude 0.0 therefore adds no marker.
        val latitude = intent.getDoubleExtra("latitude", 0.0)
        val longitude = intent.getDoubleExtra("longitude", 0.0)
        if (latitude > 0.0 && longitude > 0.0) {
            try {
                val instance =
                    LocationCreation(map, mContext, mapboxStyle)
                // Same id scheme as above. If the URI block already added a marker, the list sizes
                // have grown, so this marker gets new suffixes.
                val manualMarkerSourceId: String =
                    "MANUAL_INPUT_SOURCE_" + HorseAppApplication.manualMarkerSourceArray.size
                val manualMarkerLayerId: String =
                    "MANUAL_INPUT_LAYER_" + HorseAppApplication.manualMarkerLayerArray.size
                HorseAppApplication.manualMarkerSourceArray.add(
                    manualMarkerSourceId
                )
                HorseAppApplication.manualMarkerLayerArray.add(
                    manualMarkerLayerId
                )
                HorseAppApplication.manualMarkerSourceArray.add(
                    manualMarkerSourceId
                )
                instance.createMarkerFromCoordinate(
                    latitude,
                    longitude,
                    map,
                    manualMarkerSourceId,
                    manualMarkerLayerId
                )
            } catch (e: NullPointerException) {
                FirebaseCrashlytics.getInstance().log("Invalid Place Intent parameters. Parameter is null.")
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: UnsupportedOperationException) {
                FirebaseCrashlytics.getInstance().log("Invalid Place Intent parameters")
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: NumberFormatException) {
                FirebaseCrashlytics.getInstance()
                    .log("Invalid Place Intent parameters. Lat or Lng is not in double.")
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }
    }

    /**
     * Prepares per-device data from the app-wide lists, then loads the style. Once the style is
     * ready, it sets up the other map features and adds the route, other-point and latest-point
     * layers for each device. It is called from onMapReady, so it runs again whenever onMapReady
     * does.
     */
    private fun initAddMarker(mapboxMap: MapboxMap) {
        // allLocationData holds the same entity objects as allLocationDataObject. The seq values
        // written below are therefore also seen by onMapLongClick, which passes that list to
        // initBottomSheet and matches on seq.
        val latestLocationData = HorseAppApplication.latestLocationDataObject
        val allFormattedLocationData = HorseAppApplication.allLocationDataObject
        val allLocationData = ArrayList<AllLocationEntity>()
        val deviceIDList = ArrayList<String>()
        var previousPointID = 0
        var index = 0

        // Drops records with a zero lat or lng as unset and numbers each device's records in the
        // order they appear: the first record of a device gets seq 0, the next 1, and so on. For
        // example, device ids A, A, B, A become seq 0, 1, 0, 2.
        for (i in 0 until allFormattedLocationData.size) {
            if (allFormattedLocationData[i].lat != 0.0 && allFormattedLocationData[i].lng != 0.0) {
                allLocationData.add(allFormattedLocationData[i])
                if (!deviceIDList.contains(allFormattedLocationData[i].device_id)) {
                    previousPointID = 0
                    deviceIDList.add(allFormattedLocationData[i].device_id)
                } else {
                    // The record was already added above, so the count includes it. For the third
                    // A record the count is 3, and its seq becomes 2.
                    previousPointID = allLocationData.count { it.device_id == allFormattedLocationData[i].device_id } - 1
                }
                // index always equals the position of the record just added, because it moves only
                // when a record is kept.
                allLocationData[index].seq = previousPointID
                index++
            }
        }
        // listDevices comes from the latest-location list, not from the records numbered above. A
        // device appears only if one of its latest records has seq 0, and a device listed twice
        // there is added twice.
        for (i in latestLocationData.indices) {
            if (latestLocationData[i].seq == 0) {
                listDevices.add(latestLocationData[i].device_id)
            }
        }

        // The three images are registered under the ids that the symbol layers reference.
        // Everything in the callback below needs the loaded style, and this is the only style load
        // in the file.
        mapboxMap.loadStyle(
            style(HorseAppConfig.AppConfiguration.MAPBOX_URI){

                    image(
                        "MANUAL_INPUT_MARKER",
                        this@MapboxActivity.applicationContext,
                        R.drawable.mapbox_marker_icon_default
                    )

                    image(
                        "BASE_MARKER",
                        this@MapboxActivity.applicationContext,
                        R.drawable.ic_textbox_red
                    )

                    image(
                        "NORMAL_POINT_IMAGE_SOURCE",
                        this@MapboxActivity.applicationContext,
                        R.drawable.ic_marker_15
                    )
                }
        ) { style ->

            val locationCreation = LocationCreation(mapboxMap, mContext, style)

            // LocationCreation setup, the location puck, the button listeners and any intent
            // marker come before the device layers. The device layers are added last, so they draw
            // above the layers added earlier.
            locationCreation.initCenterLocation()
            locationCreation.initNormalLocation()
            enableLocationComponent(style)
            createManualInputBehavior(style)
            checkIfLaunchByIntent(style)

            // Each device gets its own line, other-point and latest-point layers, all named with
            // the device id as suffix.
            for (mIndex: String in listDevices) {
                val pointData = ArrayList<PointLayerEntity>()
                val otherPointData = ArrayList<PointLayerEntity>()
                val routeCoordinate = ArrayList<Point>()
                // Each matching record overwrites this, so the route color is that of the last
                // record with seq 0 to 2 in list order. White is kept only when the device has no
                // such record.
                var originColor = "#FFFFFF"
                for (i in 0 until allLocationData.size) {
                    if (allLocationData[i].device_id == mIndex) {
                        // Only seq 0 to 2 are drawn, so a device shows its latest record and at
                        // most two more. Records with a higher seq stay off the map.
                        if (allLocationData[i].seq in 0..2) {
                            originColor = allLocationData[i].marker_background_color
                            val textColor = allLocationData[i].marker_text_color
                            val markerLabel = allLocationData[i].marker_label

                            try {
                                // Coordinates join the route in list order, not seq order;
                                // fromLngLat takes longitude first.
                                routeCoordinate.add(
                                    fromLngLat(
                                        allLocationData[i].lng,
                                        allLocationData[i].lat
                                    )
                                )
                            } catch (e: NumberFormatException) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                            // seq 0 feeds the latest-point layer, while seq 1 and 2 each get their
                            // own other-point layer.
                            if (allLocationData[i].seq == 0) {
                                try {
                                    pointData.add(
                                        PointLayerEntity(
                                            fromGeometry(
                                                fromLngLat(
                                                    allLocationData[i].lng,
                                                    allLocationData[i].lat
                                                )
                                            ),
                                            originColor,
                                            textColor,
                                            markerLabel,
                                            allLocationData[i].seq
                                        )
                                    )
                                } catch (e: NumberFormatException) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }
                            } else {
                                try {
                                    otherPointData.add(
                                        PointLayerEntity(
                                            fromGeometry(
                                                fromLngLat(
                                                    allLocationData[i].lng,
                                                    allLocationData[i].lat
                                                )
                                            ),
                                            originColor,
                                            textColor,
                                            markerLabel,
                                            allLocationData[i].seq
                                        )
                                    )
                                } catch (e: NumberFormatException) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }
                            }
                        }
                    }
                }
                // Adding the line first, then the other points, then the latest point stacks the
                // latest marker on top of the route and the older markers.
                addLineLayer(mIndex, style, routeCoordinate, originColor)
                addOtherPointsLayer(mIndex, style, otherPointData)
                addLatestPointLayer(mIndex, style, pointData)
            }
        }
    }

    /**
     * Creates one GeoJSON source and one symbol layer for a device's seq 0 records. onMapClick
     * queries this layer id and strips the source prefix to get the device id back. Both id
     * formats must therefore stay in step with the click handlers.
     */
    private fun addLatestPointLayer(
        mIndex: String,
        style: Style,
        pointData: ArrayList<PointLayerEntity>
    ) {
        val source: String = "BASE_MAP_LATEST_POINT_SOURCE_" + mIndex
        val layer: String = "BASE_LATEST_POINT_LAYER_" + mIndex

        style.addSource(
            geoJsonSource(source) {
                featureCollection(
                    FeatureCollection.fromFeatures(
                        pointData.map { it.feature }
                    )
                )
            }
        )

        style.addLayer(
            symbolLayer(layer, source) {
                // -- Point Layer Marker --
                iconImage("BASE_MARKER")
                // Shifts the icon up by 8 pixels. The two flags below keep it drawn even when it
                // collides with other symbols.
                iconOffset(listOf(0.0, -8.0))
                iconAllowOverlap(true)
                iconIgnorePlacement(true)
                // -- Icon size by zoom level --
                iconSize(
                    Expression.interpolate {
                        exponential { literal(7.5) }
                        zoom()
                        stop {
                            literal(10.0)
                            literal(1.0)
                        }
                        stop {
                            literal(18.0)
                            literal(2.0)
                        }
                    }
                )
                textAnchor(TextAnchor.BOTTOM)
                textSize(11.0)
                textAllowOverlap(false)
                textOffset(listOf(0.0, 6.0))
                // The textColor set next targets the same property, so the zoom-based color is the
                // one applied.
                textColor(Color.RED)
                // -- Text color by zoom level --
                textColor(
                    Expression.interpolate {
                        exponential { literal(7.5) }
                        zoom()
                        stop {
                            literal(7.0)
                            color(Color.TRANSPARENT)
                        }
                        stop {
                            literal(14.0)
                            color(Color.DKGRAY)
                        }
                    }
                )
            }
        )
    }

    /**
     * Draws a device's records as one dashed LineString. The source id is the device id itself,
     * and the layer id is DOTTED_LINE_LAYER_ plus that id, which handleClickIcon looks up to
     * toggle the route.
     */
    private fun addLineLayer(
        mIndex: String,
        style: Style,
        routeCoordinate: List<Point>,
        originColor: String
    ) {
        val layerId: String = "DOTTED_LINE_LAYER_" + mIndex
        style.addSource(
            geoJsonSource(mIndex) {
                lineMetrics(false)
                featureCollection(FeatureCollection.fromFeatures(arrayOf(
                    fromGeometry(LineString.fromLngLats(routeCoordinate))
                )
                ))
            }
        )
        style.addLayer(
            lineLayer(layerId, mIndex) {
                // Color.parseColor throws IllegalArgumentException when the record's
                // marker_background_color is not a valid color string such as #RRGGBB.
                lineColor(Color.parseColor(originColor))
                lineWidth(2.0)
                // Dash and gap lengths are multiples of the line width, so 2,2 gives 4-pixel
                // dashes and gaps on this 2-pixel line.
                lineDasharray(listOf(2.0, 2.0))
            }
        )
    }

    /**
     * Gives every earlier record its own source and symbol layer, with ids ending in _device_seq,
     * for example BASE_OTHER_POINTS_LAYER_dev7_1. handleClickIcon and onMapLongClick rebuild these
     * ids to toggle or query each point.
     */
    private fun addOtherPointsLayer(
        mIndex: String,
        style: Style,
        otherPointData: ArrayList<PointLayerEntity>
    ){
        // Walks the list backwards, so the first record is added last and its layer sits above the
        // later ones.
        for (i in otherPointData.size-1  downTo 0){
            val source: String = "BASE_MAP_OTHER_POINTS_SOURCE_" + mIndex + "_" + otherPointData[i].seq
            val layer: String = "BASE_OTHER_POINTS_LAYER_" + mIndex + "_" + otherPointData[i].seq

            style.addLayer(
                symbolLayer(layer, source) {

                    iconImage("BASE_MARKER")

                    // These icons are smaller than the latest marker: 0.4 at zoom 7 and below, and
                    // 1.2 at zoom 18 and above.
                    iconSize(
                        Expression.interpolate {
                            exponential { literal(7.5) }
                            zoom()
                            stop {
                                literal(7.0)
                                literal(0.4)
                            }
                            stop {
                                literal(18.0)
                                literal(1.2)
                            }
                        }
                    )

                    iconOpacity(1.0)
                    iconAllowOverlap(true)
                }
            )
            style.addSource(
                geoJsonSource(source) {
                    featureCollection(
                        FeatureCollection.fromFeatures(
                            listOf(otherPointData[i].feature)
                        )
                    )
                }
            )
        }
    }

    /**
     * Wires the three floating buttons once the style is loaded. The style passed here is the one
     * the manual input and current-location actions later receive.
     */
    private fun createManualInputBehavior(mapboxStyle: Style) {
        // The main button's listener captures this flag, so the open or closed state lives only
        // inside that listener.
        var isFabOpen = false
        val fabAdd = findViewById<FloatingActionButton>(R.id.mapbox_activity_add_coordinate_floating)
        val fabEdit = findViewById<FloatingActionButton>(R.id.mapbox_activity_input_coordinate_floating)
        val fabCurrent = findViewById<FloatingActionButton>(R.id.mapbox_activity_current_location_floating)
        val fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        val fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        val rotate_forward = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        val rotate_backward = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)

        //Floating Action Main Button
        fabAdd.setOnClickListener {
            // Closing plays the close animations and makes both secondary buttons unclickable and
            // unfocusable; opening does the reverse.
            if (isFabOpen) {
                fabEdit.startAnimation(fab_close)
                fabCurrent.startAnimation(fab_close)
                fabAdd.startAnimation(rotate_backward)
                fabEdit.isClickable = false
                fabEdit.isFocusable = false
                fabCurrent.isClickable = false
                fabCurrent.isFocusable = false
                isFabOpen = false
            } else {
                fabEdit.startAnimation(fab_open)
                fabCurrent.startAnimation(fab_open)
                fabAdd.startAnimation(rotate_forward)
                fabEdit.isClickable = true
                fabEdit.isFocusable = true
                fabCurrent.isClickable = true
                fabCurrent.isFocusable = true
                isFabOpen = true
            }
        }

        //Floating Action Manual Input Button
        val shortClickEvent = ShortClickEvent(mContext, findViewById<MapView>(R.id.mapbox_map_view))
        fabEdit.setOnClickListener {
            shortClickEvent.manualInputFloatingCLick(this, mapboxStyle)
        }

        //Floating Action Reset Location Button
        fabCurrent.setOnClickListener {
            // ViewModelProvider returns the same NormalLocationViewModel instance on every tap
            // within this activity.
            val mViewModel: NormalLocationViewModel =
                ViewModelProvider(this@MapboxActivity).get(
                    NormalLocationViewModel::class.java
                )
            shortClickEvent.currentLocationFloatingClick(
                progressBar,
                mViewModel,
                this@MapboxActivity,
                mapboxStyle,
                findViewById(R.id.mapbox_activity_root_view)
            )
        }
    }

    /**
     * Builds a new sheet dialog on each call and fills it from the record of deviceId whose seq
     * equals pointID. With toShow false, it only creates a dialog and hides it without showing it.
     * Matching relies on the seq values initAddMarker wrote into the shared entity objects.
     * Records it skipped for zero coordinates keep whatever seq they already had.
     */
    private fun initBottomSheet(
        mData: ArrayList<AllLocationEntity>,
        toShow: Boolean,
        deviceId: String,
        pointID: Int
    ) {

        val view: View
        try {
            // The view is inflated without a parent because it becomes the dialog's content. An
            // OutOfMemoryError here is recorded and shown as a toast, and it ends the call.
            view = layoutInflater.inflate(R.layout.mapbox_bottom_sheet_full_screen, null)
        }
        catch (e : OutOfMemoryError){
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(mContext, R.string.out_of_memory_toast, Toast.LENGTH_LONG).show()
            return
        }
        val dialog = BottomSheetDialog(mContext)
        dialog.setContentView(view)
        // Every matching record refills the same views and calls show again. If two records share
        // the device id and seq, the last one's text is what remains.
        if (toShow) {
            for (i in 0 until mData.size) {
                if (mData[i].device_id == deviceId) {
                    if (mData[i].seq == pointID) {
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_device_id).text = mData[i].device_id
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_main_text).text = mData[i].message
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_sub_text).text = mData[i].sub_message
                        view.findViewById<TextView>(R.id.mapbox_bottom_sheet_full_screen_datetime).text = mData[i].datetime

                        // Status maps to an icon: 0 to 3 gives grey signal, 4 to 7 yellow wifi, 8
                        // to 10 green wifi, and anything else, such as -1 or 11, grey signal.
                        // Status 6 therefore shows yellow.
                        if (mData[i].status in 0..3) view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            .setImageResource(R.drawable.ic_baseline_signal_grey_24)
                        else if (mData[i].status in 4..7) view.findViewById<ImageView>(
                            R.id.mapbox_bottom_sheet_full_screen_status
                        )
                            .setImageResource(R.drawable.ic_baseline_wifi_yellow_24)
                        else if (mData[i].status in 8..10) view.findViewById<ImageView>(
                            R.id.mapbox_bottom_sheet_full_screen_status
                        )
                            .setImageResource(R.drawable.ic_baseline_wifi_green_24)
                        else view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_status)
                            .setImageResource(R.drawable.ic_baseline_signal_grey_24)

                        // Only battery_state 0 to 3 sets an icon, the red alert; other values
                        // leave whatever the layout defines.
                        if (mData[i].battery_state in 0..3) view.findViewById<ImageView>(R.id.mapbox_bottom_sheet_full_screen_battery)
                            .setImageResource(R.drawable.ic_baseline_battery_alert_red_24)
                        dialog.show()
                    }
                }
            }
        } else dialog.hide()
    }

    /**
     * Reads a point feature as a LatLng. The !! throws if the feature has no geometry, and the
     * cast throws ClassCastException for a non-point geometry such as a LineString.
     */
    private fun convertToLatLng(feature: Feature): LatLng {
        val symbolLayerIconFeature = feature.geometry() as Point?
        return LatLng(
            symbolLayerIconFeature!!.latitude(),
            symbolLayerIconFeature.longitude()
        )
    }

    /**
     * Handles a tap on a device's latest marker. If the route layer exists, the camera eases to
     * zoom 11 around the tapped spot and the route's visibility flips. Each other-point layer of
     * the device then flips too, so successive taps alternate between hidden and shown.
     */
    private fun handleClickIcon(
        feature: Feature,
        latestPointScreenPoint: ScreenCoordinate,
        latestPointCoordinate: ScreenCoordinate,
        mIndex: String
    ) {
        val layerID = "DOTTED_LINE_LAYER_" + mIndex
        val layer = map.getStyle()?.getLayer(layerID)
        if (layer != null) {
            // The center comes from the tapped screen point, not from the feature's own
            // coordinate.
            val coordinate = map.coordinateForPixel(latestPointScreenPoint)
            map.easeTo(
                CameraOptions.Builder()
                    .zoom(11.0)
                    .center(coordinate)
                    .build()
            )

            if (layer.visibility == Visibility.VISIBLE) {
                layer.visibility(Visibility.NONE)
            } else {
                layer.visibility(Visibility.VISIBLE)
            }
        } else {
            // Without a route layer, initBottomSheet is called with toShow false, which only
            // builds and hides a dialog.
            initBottomSheet(ArrayList(), false, mIndex, 0)
        }
        // Suffix 0 never matches, because addOtherPointsLayer only creates layers for seq 1 and 2.
        // Missing layers are skipped.
        for (i in 0..2) {
            val otherLayerID = "BASE_OTHER_POINTS_LAYER_" + mIndex + "_" + i
            val otherLayer = map.getStyle()?.getLayer(otherLayerID)
            if (otherLayer != null) {
                if (otherLayer.visibility == Visibility.VISIBLE) {
                    otherLayer.visibility(Visibility.NONE)
                } else {
                    otherLayer.visibility(Visibility.VISIBLE)
                }
            }
        }
    }

    /**
     * Forwards every result to permissionsManager first, so location requests made through it
     * reach onPermissionResult. Code 10 is the value of READ_PHONE_STATE_REQUEST_CODE.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, the whole onMapReady path runs again. initAddMarker appends to
                // listDevices and loads the style a second time, and the camera and click
                // listeners are set up again.
                findViewById<MapView>(R.id.mapbox_map_view)?.getMapboxMap()?.let { onMapReady(it) }
            } else {
                Toast.makeText(
                    this,
                    R.string.phone_state_permission_explanation,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * PermissionsManager calls this when the user should be told why location is needed.
     */
    override fun onExplanationNeeded(permissionsToExplain: List<String>) {
        Toast.makeText(this, R.string.location_permission_explanation, Toast.LENGTH_LONG).show()
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            // Requires the style to be loaded, since map.getStyle()!! throws while it is still null.
            enableLocationComponent(map.getStyle()!!)
        } else {
            Toast.makeText(this, R.string.location_permission_denied_toast, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * When location permission is granted, shows the user's puck with its heading and moves the
     * camera to it once. Otherwise it starts a permission request. The answer returns through
     * onRequestPermissionsResult and onPermissionResult, which calls this method again on grant.
     */
    @SuppressLint("MissingPermission")
    private fun enableLocationComponent(loadedMapStyle: Style, cameraTrackingMode: Int = 0) {
        // Check if permissions are enabled and if not request
        if (PermissionsManager.areLocationPermissionsGranted(this)) {

            // Get an instance of the component
            findViewById<MapView>(R.id.mapbox_map_view)?.location?.enabled = true

            // The puck scales linearly with zoom, from 0.8 at zoom 0 to 1.5 at zoom 18; at zoom 9
            // it is 1.15. The expression is passed as JSON text.
            findViewById<MapView>(R.id.mapbox_map_view)?.location?.updateSettings {
                locationPuck = LocationPuck2D(
                    bearingImage = AppCompatResources.getDrawable(
                        this@MapboxActivity,
                        R.drawable.ic_user_location_puck
                    ),
                    shadowImage = null,
                    scaleExpression = Expression.interpolate {
                        linear()
                        zoom()
                        stop {
                            literal(0.0)
                            literal(0.8)
                        }
                        stop {
                            literal(18.0)
                            literal(1.5)
                        }
                    }.toJson()
                )
            }
            // The bearing comes from the device heading, and the accuracy circle is hidden.
            findViewById<MapView>(R.id.mapbox_map_view)?.location2?.apply {
                enabled = true
                showAccuracyRing = false
                puckBearingEnabled = true
                puckBearingSource = PuckBearingSource.HEADING
            }

            findViewById<MapView>(R.id.mapbox_map_view)?.viewport?.apply {
                // Once the follow transition completes, idle() leaves the follow state. The camera
                // therefore moves to the puck at zoom 11 and pitch 20 once, then stays wherever
                // the user moves it.
                transitionTo(
                    makeFollowPuckViewportState(
                        FollowPuckViewportStateOptions.Builder()
                            .bearing(FollowPuckViewportStateBearing.SyncWithLocationPuck)
                            .pitch(20.0)
                            .zoom(11.0)
                            .build()
                    )
                ) { idle() }
            }

        } else {
            // A fresh manager with this activity as listener makes the request, and
            // onRequestPermissionsResult forwards results to it.
            permissionsManager = PermissionsManager(this)
            permissionsManager.requestLocationPermissions(this)
        }
    }

    /**
     * Sets up the map after the layout exists. map is assigned first because initAddMarker's style
     * callback and the click handlers read it. The saved center on HorseAppApplication overrides
     * the default only when both coordinates are set.
     */
    private fun onMapReady(mapboxMap: MapboxMap) {
        this.map = mapboxMap
        initAddMarker(mapboxMap)
        val centerPoint: LatLng =
            if (HorseAppApplication.userCenterLat != null && HorseAppApplication.userCenterLng != null) {
                LatLng(HorseAppApplication.userCenterLat!!, HorseAppApplication.userCenterLng!!)
            } else {
                HorseAppConfig.AppConfiguration.DEFAULT_MAP_VIEW
            }
        // With no saved zoom, the camera uses 11.0.
        val zoomLevel: Double = HorseAppApplication.userZoomLevel?: 11.0

        //Set Compass
        findViewById<MapView>(R.id.mapbox_map_view).compass.enabled = true
        findViewById<MapView>(R.id.mapbox_map_view).compass.updateSettings {
            fadeWhenFacingNorth = false
        }

        //Set Bound and Position of the Map
        val position: CameraOptions = CameraOptions.Builder()
            .center(toPoint(centerPoint))
            .zoom(zoomLevel)
            .pitch(20.0)
            .build()
        // Limits zoom only, to the range 2 through 23; no geographic area is set here.
        val bounds: CameraBoundsOptions = CameraBoundsOptions.Builder()
            .minZoom(2.0)
            .maxZoom(23.0)
            .build()

        // Rotation by gesture is off, so the bearing changes only through code such as the
        // puck-following viewport.
        map.getGesturesManager()?.rotateGestureDetector?.setEnabled(false)

        map.setBounds(bounds)
        // setCamera jumps to the position at once; easeTo with the same options then animates
        // toward the same target.
        map.setCamera(position)
        map.easeTo(position)

        //Set Click Events
        map.addOnMapClickListener(this)
        // Both listeners are this activity. Each run of onMapReady makes these registration calls
        // again.
        map.addOnMapLongClickListener(this)
    }

    /**
     * Returns true at once, consuming every tap, while the work runs in a main-thread coroutine. A
     * hit on any device's latest-point layer goes to handleClickIcon with the device id recovered
     * from the source id: BASE_MAP_LATEST_POINT_SOURCE_dev7 becomes dev7. A tap on no such marker
     * goes to ShortClickEvent.manualMarkerClick.
     */
    override fun onMapClick(point: Point): Boolean {
        lifecycleScope.launch(Dispatchers.Main) {
            val latestPointScreenCoordinate = map.pixelForCoordinate(point)
            val queryOptions = ArrayList<String>()
            for (mDeviceIndex in listDevices) {
                queryOptions.add("BASE_LATEST_POINT_LAYER_" + mDeviceIndex)
            }
            // Queries all latest-point layers at the tap's pixel through the app's
            // queryRenderedFeatures helper; only the first hit is used.
            val latestPointQueryData =
                map.queryRenderedFeatures(
                    RenderedQueryGeometry(
                        latestPointScreenCoordinate
                    ),
                    RenderedQueryOptions(queryOptions, Value.nullValue())
                )
            if (latestPointQueryData.isNotEmpty()) {
                val feature = latestPointQueryData[0].feature
                val selectedLatestPointFeature = feature.geometry() as Point?
                if (selectedLatestPointFeature != null) {
                    val latestPointCoordinate: ScreenCoordinate =
                        map.pixelForCoordinate(selectedLatestPointFeature)
                    handleClickIcon(
                        latestPointQueryData[0].feature,
                        latestPointScreenCoordinate,
                        latestPointCoordinate,
                        latestPointQueryData[0].source.removePrefix("BASE_MAP_LATEST_POINT_SOURCE_")
                    )
                }
            } else {
                val shortClickEvent = ShortClickEvent(mContext, findViewById<MapView>(R.id.mapbox_map_view))
                // The tapped point is converted to a LatLng for the manual marker handler.
                shortClickEvent.manualMarkerClick(findViewById(R.id.mapbox_activity_root_view), point.toLatLng())
            }
        }
        return true
    }

    /**
     * Checks devices in listDevices order. A hit on a device's latest-point layer opens the sheet
     * for seq 0; otherwise a hit on its seq 1 or 2 layer opens the sheet for that seq. The first
     * hit ends the handler. With no hit, the LongClickEvent checks run in turn.
     */
    override fun onMapLongClick(point: Point): Boolean {
        lifecycleScope.launch(Dispatchers.Main) {
            Timber.tag("onLongClickEvent").d("LONG CLICK")

            val screenCoordinate = map.pixelForCoordinate(point)

            // This is the same list that initAddMarker numbered, so seq here matches the layers'
            // seq suffixes.
            val mData = HorseAppApplication.allLocationDataObject
            for (mIndex in listDevices) {
                val latestLayerId = "BASE_LATEST_POINT_LAYER_" + mIndex

                val queryData =
                    map.queryRenderedFeatures(
                        RenderedQueryGeometry(screenCoordinate),
                        RenderedQueryOptions(listOf(latestLayerId), Value.nullValue())
                    )
                if (queryData.isNotEmpty()) {
                    // toShow is true whenever the latest-point layer exists, which it must when
                    // the query just returned a hit from it.
                    initBottomSheet(
                        mData,
                        map.getStyle()?.getLayer(latestLayerId) != null,
                        mIndex,
                        0
                    )
                    return@launch
                }

                for (index in 1..2) {
                    val queryOtherData =
                        map.queryRenderedFeatures(
                            RenderedQueryGeometry(screenCoordinate),
                            RenderedQueryOptions(
                                listOf("BASE_OTHER_POINTS_LAYER_" + mIndex + "_" + index),
                                Value.nullValue()
                            )
                        )
                    if (queryOtherData.isNotEmpty()) {
                        initBottomSheet(
                            mData,
                            map.getStyle()?.getLayer(latestLayerId) != null,
                            mIndex,
                            index
                        )
                        return@launch
                    }
                }
            }

            val longClickEvent = LongClickEvent(mContext, findViewById<MapView>(R.id.mapbox_map_view), point, mContext)
            // This is the same activity-scoped view model that the current-location button uses.
            val mViewModel = ViewModelProvider(mContext).get(
                NormalLocationViewModel::class.java
            )

            // Each check returns true when it handled the press, and the first true ends the
            // handler. Later checks and the marker addition below therefore run only when every
            // earlier check returned false.
            if (longClickEvent.normalLocationLongClick(rootBar))
                return@launch

            if (longClickEvent.centerLocationLongClick(rootBar, true))
                return@launch

            if (longClickEvent.manualMarkerLongClick(mViewModel, progressBar))
                return@launch

            // Needs a loaded style, because map.getStyle()!! throws while it is null.
            longClickEvent.addManualMarkerLongClick(
                progressBar,
                mViewModel,
                this@MapboxActivity,
                map.getStyle()!!,
                findViewById(R.id.mapbox_activity_root_view)
            )
        }
        return true
    }
}
