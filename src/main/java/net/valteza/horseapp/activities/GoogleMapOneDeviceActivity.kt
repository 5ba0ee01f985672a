/*
 * Shows one device's recent track on a hybrid Google map. onCreate logs a screen-view analytics
 * event, reads the "deviceId" extra and requests the map asynchronously. onMapReady then centres
 * the camera on that device's latest location, adds its markers and a connecting polyline, and
 * passes the map to LocationCreation. Markers and line filter the same application-level list the
 * same way: nonzero coordinates, matching device id, and seq from 0 to MAX_POINTS. Marker icons
 * are made by inflating a layout and drawing it into a bitmap.
 */
package net.valteza.horseapp.activities

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.adapters.GoogleMapInfoWindowAdapter
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.google.LocationCreation

private const val TAG = "GoogleMapOneDeviceActivity"

private const val SCREEN_NAME = "Google Map Full Scree"

/**
 * Inclusive upper bound on seq, so seq values 0 through 23 give up to 24 points for the device.
 */
private const val MAX_POINTS = 23

private const val BASE_MARKER_TAG = "BASE_MARKER_TAG"

class GoogleMapOneDeviceActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Assigned only in onMapReady; initMarkers and initLineLayer run after that assignment, so
     * they can read it.
     */
    private lateinit var mMap: GoogleMap
    private lateinit var deviceId: String
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.google_map_full_screen)

        // The !! throws if the extra is absent, so the map is never requested for an activity
        // started without "deviceId".
        deviceId = intent.getStringExtra("deviceId")!!

        val mapFragment = supportFragmentManager.findFragmentById(R.id.google_map_full_screen) as SupportMapFragment
        // onMapReady is called later, once the map is ready; until then mMap is uninitialised.
        mapFragment.getMapAsync(this)

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // Falls back to zoom 11 when no user zoom level is stored.
        var zoomLevel: Float = HorseAppApplication.userZoomLevel?.toFloat() ?: 11.toFloat()

        mMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        mMap.uiSettings.isZoomControlsEnabled = true
        // If building the adapter runs out of memory, setup stops after the toast, leaving the map
        // with no camera move, markers or line.
        try {
            mMap.setInfoWindowAdapter(GoogleMapInfoWindowAdapter(this))
        } catch (outMemory: OutOfMemoryError) {
            FirebaseCrashlytics.getInstance().recordException(outMemory)
            Toast.makeText(applicationContext, R.string.out_of_memory_toast, Toast.LENGTH_LONG).show()
            return
        }

        val latestLocations = HorseAppApplication.latestLocationDataObject
        val size = latestLocations.size
        if (size > 0) {
            // Every matching entry moves the camera, so the last match in the list wins; with no
            // match the camera stays at its default.
            for (i in 0 until size) {
                if (latestLocations[i].device_id == deviceId) {
                    val anchor = LatLng(latestLocations[i].lat, latestLocations[i].lng)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(anchor, zoomLevel))
                }
            }
        }
        initMarkers()
        initLineLayer()

        val locationCreation = LocationCreation(mMap, this, this)
        locationCreation.initCenterLocation()
        locationCreation.initNormalLocation()
    }

    private fun initLineLayer() {
        val allLocations = HorseAppApplication.allLocationDataObject
        val records = ArrayList<AllLocationEntity>()
        val allSize = allLocations.size
        if (allSize > 0) {
            for (i in 0 until allSize) {
                // Points with a latitude or longitude of exactly zero are dropped as unset.
                if (allLocations[i].lat != 0.0 && allLocations[i].lng != 0.0) {
                    records.add(allLocations[i])
                }
            }
        }

        val latLng = ArrayList<LatLng>()
        // White stays if no record matches, and the polyline is then added with no points.
        var color = "#FFFFFF"
        val size = records.size
        if (size > 0) {
            for (i in 0 until size) {
                // Records outside the seq range are skipped; for example, seq 24 and seq -1 are
                // both excluded.
                if (records[i].device_id == deviceId && (records[i].seq in 0..MAX_POINTS)) {
                    try {
                        latLng.add(LatLng(records[i].lat, records[i].lng))
                    } catch (lat_lng_exception: NumberFormatException) {
                        FirebaseCrashlytics.getInstance().recordException(lat_lng_exception)
                    }
                    // The line takes the marker colour of the last matching point
                    color = records[i].marker_background_color
                }
            }
        }
        // The chosen colour string must be one Color.parseColor accepts, such as "#RRGGBB"; it is
        // not caught here.
        mMap.addPolyline(PolylineOptions().clickable(false).color(Color.parseColor(color)).addAll(latLng).width(5f))
    }

    private fun initMarkers() {
        val allLocations = HorseAppApplication.allLocationDataObject
        val records = ArrayList<AllLocationEntity>()
        val allSize = allLocations.size
        if (allSize > 0) {
            for (i in 0 until allSize) {
                if (allLocations[i].lat != 0.0 && allLocations[i].lng != 0.0) {
                    records.add(allLocations[i])
                }
            }
        }
        val size = records.size
        if (size > 0) {
            for (i in 0 until size) {
                if (records[i].device_id == deviceId && (records[i].seq in 0..MAX_POINTS)
                ) {
                    try {
                        // Each marker gets zIndex -i from its position in the filtered list, so
                        // index 0 has z 0 and index 3 has z -3, and earlier records draw on top.
                        val device_lat_lng = LatLng(records[i].lat, records[i].lng)
                        val image =
                            createDeviceBitmap(records[i].marker_background_color, records[i].marker_text_color, records[i].marker_label)
                        // Snippet fields are "##"-separated for the info window adapter
                        val device_marker = mMap.addMarker(
                            MarkerOptions()
                                .position(device_lat_lng)
                                .zIndex((i * -1).toFloat())
                                .title(records[i].device_id)
                                .icon(BitmapDescriptorFactory.fromBitmap(image))
                                .snippet(
                                    records[i].message + "##" + records[i].sub_message + "##" + records[i].datetime + "##" + records[i].lat + ", " + records[i].lng + "##" + records[i].battery_state + "##" + records[i].status
                                )
                        )
                        // The null-safe call skips tagging when addMarker returns null; otherwise
                        // the marker carries BASE_MARKER_TAG.
                        device_marker?.tag = BASE_MARKER_TAG
                    } catch (lat_lng_exception: NumberFormatException) {
                        FirebaseCrashlytics.getInstance().recordException(lat_lng_exception)
                    }
                }
            }
        }
    }

    /**
     * Tints the layout's image with the background colour, sets the label's text and colour, and
     * returns the view drawn to a bitmap; both colour strings must be readable by
     * Color.parseColor.
     */
    private fun createDeviceBitmap(backgroundColor: String, textColor: String, label: String): Bitmap {
        // Inflated with no parent, so the view is detached; createDrawableFromView gives it layout
        // params before measuring.
        val markerView = layoutInflater.inflate(R.layout.googlemap_canvas, null, false)
        var markerlayout = markerView as RelativeLayout
        val markerImage = markerlayout.findViewById<ImageView>(R.id.google_map_canvas_image)
        markerImage.setColorFilter(Color.parseColor(backgroundColor))
        val markerTextView = markerlayout.findViewById<TextView>(R.id.google_map_canvas_textview)
        markerTextView.setTextColor(Color.parseColor(textColor))
        markerTextView.text = label
        return createDrawableFromView(this, markerlayout)
    }

    private fun createDrawableFromView(context: Context, view: View): Bitmap {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The raw pixel counts are read as MeasureSpecs with zero mode bits, which is UNSPECIFIED,
        // so the view measures to its natural wrap-content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        // The bitmap takes the measured size, not the screen size used for layout, so only the
        // marker area is drawn; at ARGB_8888, a 100x120 marker takes 48,000 bytes.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }
}
