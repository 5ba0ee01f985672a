/*
 * Shows a cancelable popup with a satellite map marking one coordinate, with text fields for a
 * datetime string, a battery verdict and the coordinate itself. onAttach stores the context, and
 * onCreateDialog inflates the layout into mapboxDialogView and wraps it in an AlertDialog.
 * onCreateView logs a screen-view event and returns that same view, so it relies on onCreateDialog
 * having run first. onActivityCreated takes the MapboxMap from the layout's MapView and hands it
 * to onMapReady, which loads the style with the marker, moves the camera, clamps zoom and panning,
 * and fills the text views.
 */
package net.valteza.horseapp.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.image.image
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.animation.easeTo
import com.mikepenz.iconics.Iconics
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.utils.toCoordinateBounds
import net.valteza.horseapp.utils.toPoint

private const val TAG = "MapboxDialogFragment"
private const val SCREEN_NAME = "Mapbox Popup Dialog"
private const val ICON_ID = "ICON_ID"
private const val LAYER_ID = "LAYER_ID"
private const val SOURCE_ID = "SOURCE_ID"

/**
 * The four constructor values are held as fields and only read in onMapReady, where they set the
 * marker, the camera centre and the three text views.
 */
class MapboxDialogFragment(private val lat: Double, private val lng: Double, private val datetime: String, private val batteryState: Int) : DialogFragment() {
    private lateinit var map: MapboxMap
    /**
     * The builder includes both configured corners, so the result is the smallest box containing
     * them; onMapReady converts it into the camera's pan limit.
     */
    private val restrictedBoundArea = LatLngBounds.Builder().include(
        HorseAppConfig.AppConfiguration.BOUND_CORNER_NW).include(
        HorseAppConfig.AppConfiguration.BOUND_CORNER_SE
    ).build()
    private lateinit var mapboxDialogView: View
    /**
     * Set in onAttach; initAddMarker reads it to decode the marker bitmap, so the map must not be
     * set up before the fragment is attached.
     */
    lateinit var mContext: Context
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Override onCreateView and return a view that will be used as the view to which this fragment
     * will be attached
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Logs a standard screen-view event whose screen class is TAG and whose screen name is
        // SCREEN_NAME.
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        // Hands back the view inflated in onCreateDialog, so the dialog content and the fragment
        // view are the same object.
        return mapboxDialogView
    }

    private fun initAddMarker(mapboxMap: MapboxMap, lat: Double, lng: Double) {
        val symbolLayers = ArrayList<Feature>()

        // Point takes longitude first, the reverse of the (lat, lng) parameter order.
        val point = Point.fromLngLat(lng, lat)
        symbolLayers.add(Feature.fromGeometry(point))

        // The style block registers the marker bitmap under ICON_ID so the symbol layer can refer
        // to it by that id.
        mapboxMap.loadStyle(
            style("mapbox://styles/mapbox/satellite-streets-v11") {
                    +image(ICON_ID) {
                        bitmap(
                            BitmapFactory.decodeResource(
                                mContext.resources,
                                R.drawable.mapbox_marker_icon_default
                            )
                        )
                }
            }
        ) {
            // This callback runs once the style has loaded, and only then can the source and layer
            // be added to it.
            it.addSource(
                geoJsonSource(SOURCE_ID) {
                    featureCollection(
                        FeatureCollection.fromFeatures(
                            symbolLayers.toMutableList()
                        )
                    )
                }
            )
            // The layer reads features from SOURCE_ID and draws ICON_ID, so all three ids must
            // match the ones registered above.
            it.addLayer(
                symbolLayer(LAYER_ID, SOURCE_ID) {
                    iconImage(ICON_ID)
                    iconSize(1.0)
                    // Allowing overlap and ignoring placement keeps the marker drawn even where it
                    // collides with the style's own labels.
                    iconAllowOverlap(true)
                    iconIgnorePlacement(true)
                }
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    private fun onMapReady(mapboxMap: MapboxMap) {
        map = mapboxMap
        // On NumberFormatException the camera move is skipped and a toast is shown, but the bounds
        // and text views below are still set.
        try {
            initAddMarker(map, lat, lng)
            val homeLocation = LatLng(lat, lng)

            // Falls back to zoom 11.0 when no user zoom level is stored.
            val zoom = HorseAppApplication.userZoomLevel ?: 11.0

            mapboxMap.easeTo(CameraOptions.Builder()
                .center(homeLocation.toPoint())
                .zoom(zoom)
                .pitch(20.0)
                .build())
        }
        catch (e: NumberFormatException) {
            Log.d(TAG, "NumberFormatException")
            Toast.makeText(
                Iconics.applicationContext,
                R.string.invalid_coordinate_toast,
                Toast.LENGTH_SHORT
            ).show()
        }
        // setup zoom limits and maxBounds
        mapboxMap.setBounds(CameraBoundsOptions
            .Builder()
            .maxZoom(23.0)
            .minZoom(2.0)
            .bounds(restrictedBoundArea.toCoordinateBounds())
            .build())
        val dialog_datetime_textview = mapboxDialogView.findViewById<TextView>(R.id.dialog_datetime_textview)
        val dialog_battery_textview = mapboxDialogView.findViewById<TextView>(R.id.dialog_battery_textview)
        val dialog_lat_lng_textview = mapboxDialogView.findViewById<TextView>(R.id.dialog_lat_lng_textview)
        dialog_datetime_textview.text = datetime
        // The threshold is strict: a value of 5 shows the bad-battery text and 6 shows the good
        // one.
        if (batteryState > 5) {
            dialog_battery_textview.text = getString(R.string.good_battery)
        } else {
            dialog_battery_textview.text = getString(R.string.bad_battery)
        }
        // Formats each Double with its default string form, e.g. 52.1 and 4.3 give "52.1, 4.3".
        dialog_lat_lng_textview.text = "$lat, $lng"
    }

    /**
     * Override onCreateDialog and, using AlertDialog Builder, configure and add views and
     * interactive content to this dialog before it is shown
     */
    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A retained instance survives configuration changes, so the constructor values are not
        // lost when the activity is recreated.
        setRetainInstance(true)
        // Inflated with no parent because the AlertDialog supplies the container, which is why the
        // lint warning is suppressed.
        mapboxDialogView = requireActivity().layoutInflater.inflate(R.layout.mapbox_dialog, null)

        return AlertDialog.Builder(requireContext())
            .setView(mapboxDialogView)
            .setCancelable(true)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the MapView's resources once the fragment's view is torn down.
        requireView().findViewById<MapView>(R.id.mapbox_dialog_mapview).onDestroy()
    }

    /**
     * Perform any final initialization for this fragment instance
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the view exists so the text view lookups in onMapReady find their
        // views.
        getView()?.findViewById<MapView>(R.id.mapbox_dialog_mapview)?.getMapboxMap()?.let { onMapReady(it) }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
