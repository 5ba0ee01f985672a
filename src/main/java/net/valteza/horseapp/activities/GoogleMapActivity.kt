/*
 * Shows device locations on a hybrid Google map. Once the map fragment delivers the map,
 * onMapReady applies the stored zoom and center, then draws three layers in a fixed order. First
 * comes one tagged marker per latest location, which also collects device ids. Next come extra
 * markers for earlier points from allLocationDataObject. Last comes one polyline per collected
 * device. The line layer needs both earlier steps, because it reads listDevices and the seq values
 * written onto the shared entities. Each marker icon is a layout that is inflated, tinted and
 * rendered to a bitmap.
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
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.UiSettings
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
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

private const val TAG = "GoogleMapActivity"
private const val SCREEN_NAME = "Google Map Main"
private const val BASE_MARKER_TAG = "BASE_MARKER_TAG"
/**
 * The highest per-device sequence number that is drawn. Extra markers use seq 1 to 2 and lines use
 * seq 0 to 2, so a line has at most three points.
 */
private const val MAX_POINT_EACH_DEVICE = 2


class GoogleMapActivity : AppCompatActivity(), OnMapReadyCallback,
    GoogleMap.OnMarkerClickListener {
    private lateinit var mMap: GoogleMap
    /**
     * initFirstMarker fills this list with one id per latest location, even when that marker's
     * creation threw. The same id can therefore appear more than once.
     */
    private val listDevices = ArrayList<String>()
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "GoogleMapActivity")
            putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        }
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        setContentView(R.layout.google_map_activity)

        val mapFragment: SupportMapFragment =
            supportFragmentManager.findFragmentById(R.id.google_map_fragment)
                    as SupportMapFragment
        mapFragment.getMapAsync(this)


    }

    /**
     * Both color strings must be values that Color.parseColor accepts, such as "#RRGGBB"; any
     * other value throws IllegalArgumentException, which the callers' NumberFormatException
     * handlers do not catch.
     */
    private fun createDeviceMarkerBitmap(
        markerBackgroundColor: String,
        markerTextColor: String,
        markerLabel: String
    ): Bitmap {


        val markerView =
            layoutInflater.inflate(R.layout.googlemap_canvas, null, false) as RelativeLayout
        markerView.findViewById<ImageView>(R.id.google_map_canvas_image)
            .setColorFilter(Color.parseColor(markerBackgroundColor))
        markerView.findViewById<TextView>(R.id.google_map_canvas_textview)
            .setTextColor(Color.parseColor(markerTextColor))
        markerView.findViewById<TextView>(R.id.google_map_canvas_textview).text = markerLabel

        return createDrawableFromView(this, markerView)!!
    }

    /**
     * Numbers the valid points and writes each number back into seq on the shared entities, which
     * initLineLayer later reads. A device id seen for the first time gets 0; every later valid
     * point adds one to a single counter, and that counter is not kept per device. For example,
     * the order A,A,A,B,B gives 0,1,2,0,1. The order A,B,A gives 0,0,1, because the counter was
     * reset by B. Only points with seq 1 or 2 get a marker.
     */
    private fun initExtraMarkers() {
        val listAllMarkers: ArrayList<AllLocationEntity> =
            HorseAppApplication.allLocationDataObject

        val listAllMakersValid = ArrayList<AllLocationEntity>()
        val listDevice = ArrayList<String>()

        var i = 0
        val l = listAllMarkers.size
        if (l > 0) {
            var displayedForEachDevice = 0

            for (j in 0 until l) {
                // A point with a latitude or longitude of exactly zero is skipped as unset.
                if (listAllMarkers[j].lat != 0.0 && listAllMarkers[j].lng != 0.0) {
                    listAllMakersValid.add(listAllMarkers[j])
                    if (!listDevice.contains(listAllMarkers[j].device_id)) {
                        listDevice.add(listAllMarkers[j].device_id)
                        displayedForEachDevice = 0
                    } else {
                        displayedForEachDevice++
                    }

                    // i always equals the last index of listAllMakersValid here, because points
                    // are added only in this branch, one per step.
                    listAllMakersValid[i].seq = displayedForEachDevice
                    i++
                }
            }
        }

        val size = listAllMakersValid.size
        if (size > 0) {
            
            var j = 0
            while (j < size) {


                // Seq 0, the first valid point of each device, gets no marker here.
                if (listAllMakersValid[j].seq <= MAX_POINT_EACH_DEVICE && listAllMakersValid[j].seq > 0) {
                    try {
                        val devLatLng = LatLng(
                            java.lang.Double.valueOf(listAllMakersValid[j].lat),
                            java.lang.Double.valueOf(listAllMakersValid[j].lng)
                        )

                        val puckBitmap: Bitmap? = createDeviceMarkerBitmap(
                            listAllMakersValid[j].marker_background_color,
                            listAllMakersValid[j].marker_text_color,
                            listAllMakersValid[j].marker_label
                        )

                        mMap.addMarker(
                            MarkerOptions().position(devLatLng)
                                .zIndex(java.lang.Float.valueOf(listAllMakersValid[j].seq.toFloat() * -1))
                                .title(listAllMakersValid[j].device_id)
                                .icon(BitmapDescriptorFactory.fromBitmap(puckBitmap))
                                .snippet(
                                    listAllMakersValid[j].message + "##" +
                                            listAllMakersValid[j].sub_message + "##" +
                                            listAllMakersValid[j].datetime + "##" +
                                            listAllMakersValid[j].lat.toString() + ", " +
                                            listAllMakersValid[j].lng.toString() + "##" +
                                            listAllMakersValid[j].battery_state + "##" +
                                            listAllMakersValid[j].status
                                )
                        )
                    } catch (e: NumberFormatException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                j++
            }
        }
    }

    /**
     * Adds one marker per entry in latestLocationDataObject and records each device_id for
     * initLineLayer. Unlike initExtraMarkers, it applies no lat/lng != 0 filter.
     */
    private fun initFirstMarker() {
        val latestLocationData: ArrayList<AllLocationEntity> = HorseAppApplication.latestLocationDataObject
        val size = latestLocationData.size
        if (size > 0) {

            var i = 0
            while (i < size) {

                try {

                    val devLatLng = LatLng(
                        java.lang.Double.valueOf(latestLocationData[i].lat),
                        java.lang.Double.valueOf(latestLocationData[i].lng)
                    )

                    val puckBitmap: Bitmap? = createDeviceMarkerBitmap(
                        latestLocationData[i].marker_background_color,
                        latestLocationData[i].marker_text_color,
                        latestLocationData[i].marker_label
                    )
                    val deviceMarker = mMap.addMarker(

                        MarkerOptions().position(devLatLng)
                            .zIndex(
                                java.lang.Float.valueOf(
                                    latestLocationData[i].seq.toFloat() * -1
                                )
                            )
                            .title(latestLocationData[i].device_id)
                            .icon(BitmapDescriptorFactory.fromBitmap(puckBitmap))
                            .snippet(
                                latestLocationData[i].message + "##" +
                                        latestLocationData[i].sub_message + "##" +
                                        latestLocationData[i].datetime + "##" +
                                        latestLocationData[i].lat.toString() + ", " +
                                        latestLocationData[i].lng.toString() + "##" +
                                        latestLocationData[i].battery_state + "##" +
                                        latestLocationData[i].status
                            )
                    )
                    // Only these latest-location markers get BASE_MARKER_TAG; the extra markers
                    // carry no tag. addMarker may return null, hence the safe call.
                    deviceMarker?.tag = BASE_MARKER_TAG

                } catch (e: NumberFormatException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // This line sits outside the try, so a device is still listed for initLineLayer
                // when its marker could not be built.
                listDevices.add(latestLocationData[i].device_id)

                i++
            }
        }
    }

    /**
     * For each id in listDevices, in order, collects the non-zero points whose seq is 0 to 2,
     * keeps list order, and draws them as a 5 px polyline. The line takes the
     * marker_background_color of that device's last matching point. The color starts at #FFFFFF
     * and is not reset between devices, so a device with no matching points gets an empty polyline
     * in the previous device's color.
     */
    private fun initLineLayer() {
        val mapLocations = HorseAppApplication.allLocationDataObject

        val mapLocationData = ArrayList<AllLocationEntity>()
        val l = mapLocations.size
        if (l > 0) {
            var j = 0
            while (j < l) {
                if (mapLocations[j].lat != 0.0 && mapLocations[j].lng != 0.0) {
                    mapLocationData.add(mapLocations[j])
                }
                j++
            }
        }

        var color = "#FFFFFF"
        val l2: Int = listDevices.size
        var j = 0
        while (j < l2) {
            val listPolyPoint = ArrayList<LatLng>()
            val l3: Int = mapLocationData.size
            if (l3 > 0) {

                var k = 0
                while (k < l3) {

                    if (mapLocationData[k].device_id == listDevices[j]) {
                        if (mapLocationData[k].seq <= MAX_POINT_EACH_DEVICE && mapLocationData[k].seq >= 0) {
                            try {
                                val latLng = LatLng(
                                    mapLocationData[k].lat,
                                    mapLocationData[k].lng
                                )
                                listPolyPoint.add(latLng)
                            } catch (e: NumberFormatException) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                            color = mapLocationData[k].marker_background_color
                        }
                    }

                    k++
                }
            }
            val polylineOptions = PolylineOptions()
                .clickable(false)
                .color(Color.parseColor(color))
                .addAll(listPolyPoint)
                .width(5f)

            mMap.addPolyline(polylineOptions)
            j++
        }
    }

    /**
     * Gives the view wrap-content layout parameters, then measures and lays it out against the
     * display's pixel size. It draws the view onto an ARGB_8888 bitmap of the measured size. The
     * cast means context must be an Activity.
     */
    private fun createDrawableFromView(context: Context, view: View): Bitmap? {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        val bitmap =
            Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap


        //google map zoom, center location data
        val userZoomLevel: Float = if (HorseAppApplication.userZoomLevel != null) {
            HorseAppApplication.userZoomLevel!!.toFloat()
        } else {
            11f
        }

        mMap.mapType = GoogleMap.MAP_TYPE_HYBRID

        mMap.setOnMarkerClickListener(this)

        //show google map zoom buttons
        val uiSettings: UiSettings = mMap.uiSettings
        uiSettings.isZoomControlsEnabled = true

        //google map info window
        val googleMapInfoWindowAdapter = GoogleMapInfoWindowAdapter(this)
        mMap.setInfoWindowAdapter(googleMapInfoWindowAdapter)

        val defaultLat: Double? = HorseAppApplication.userCenterLat
        val defaultLon: Double? = HorseAppApplication.userCenterLng

        // The camera moves only when both center coordinates are present; otherwise the map keeps
        // its default position.
        if (defaultLat != null && defaultLon != null) {
            val defaultLatLng = LatLng(defaultLat, defaultLon)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, userZoomLevel))
        }

        // Order matters here: initFirstMarker fills listDevices, and initExtraMarkers writes the
        // seq values that initLineLayer filters on.
        initFirstMarker()
        initExtraMarkers()
        initLineLayer()
        
        val locationCreation = LocationCreation(
            mMap,
            this,
            this
        )
        locationCreation.initCenterLocation()
        locationCreation.initNormalLocation()

    }

    override fun onMarkerClick(marker: Marker): Boolean {
        return false // keep the default marker click behaviour
    }
}
