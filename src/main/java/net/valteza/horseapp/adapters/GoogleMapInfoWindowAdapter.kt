/*
 * Fills in the info window for a tapped Google Map marker, choosing a layout by the marker's tag.
 * Markers tagged as normal or center locations show only their title in the location layout. Any
 * other marker is treated as a device: its snippet is split into six fields that fill the device
 * layout. Both layouts are inflated once at construction and refilled on every call, so each
 * render must set or clear every view it touches. Every call to getInfoContents also logs a
 * screen-view analytics event.
 */
package net.valteza.horseapp.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import net.valteza.horseapp.R

private const val TAG = "GoogleMapInfoWindowAdapter"
private const val SCREEN_NAME = "Google Map Info Window Adapter"
private const val BASE_MARKER_TAG = "BASE_MARKER_TAG"
private const val NORMAL_LOCATION_TAG = "NORMAL_LOCATION_TAG"
private const val CENTER_LOCATION_TAG = "CENTER_LOCATION_TAG"

class GoogleMapInfoWindowAdapter(context: Context): GoogleMap.InfoWindowAdapter {
    /**
     * The context must be an Activity because its layout inflater is used; the inflated views have
     * no parent and are reused for every marker.
     */
    private val deviceInfoWindow = (context as Activity).layoutInflater.inflate(R.layout.google_map_custom_device_info_window, null)
    private val normalLocInfoWindow = (context as Activity).layoutInflater.inflate(R.layout.google_map_custom_normal_loc_info_window, null)


    /**
     * Returning null here keeps the map's default window frame, and the map then calls
     * getInfoContents for the inner content.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        return null;
    }

    override fun getInfoContents(marker: Marker?): View? {
        // The event is logged before the null check, so it is sent even when no view is returned.
        logFirebaseEvent()

        if(marker != null) {
            // The comparison uses equals, so the tag must equal one of the string constants; any
            // other tag, including null, falls through to the device layout.
            val infoWindow = if (marker.tag == NORMAL_LOCATION_TAG) {
                normalLocRender(marker, normalLocInfoWindow)
                normalLocInfoWindow
            } else if (marker.tag == CENTER_LOCATION_TAG) {
                normalLocRender(marker, normalLocInfoWindow)
                normalLocInfoWindow
            } else {
                deviceRender(marker, deviceInfoWindow)
                deviceInfoWindow
            }

            return infoWindow
        } else{
            return null
        }

    }

    private fun logFirebaseEvent() {
        val bundle = Bundle()
        val firebaseAnalytics = Firebase.analytics

        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    /**
     * For custom info window
     *
     */
    private fun normalLocRender(marker: Marker, view: View){
        val textView: TextView = view.findViewById(R.id.google_map_normal_loc_main_text)
        textView.text = marker.title
    }

    private fun deviceRender(marker: Marker, view: View) {

        // Snippet format: vehicle##address##datetime##latlng##battery##signal
        val snippet = marker.snippet.split("##")
        val vehicle = snippet[0]
        val address = snippet[1]
        val datetime = snippet[2]
        val latlng = snippet[3]
        // The snippet must hold at least six "##"-separated parts, in the order named above, with
        // integer battery and signal values.
        val battery = snippet[4].toInt()
        val signal = snippet[5].toInt()

        val textView: TextView = view.findViewById(R.id.google_map_custom_window_main_text)
        val subtextView: TextView = view.findViewById(R.id.google_map_custom_window_sub_text)
        val dateTimeView: TextView = view.findViewById(R.id.google_map_custom_window_datetime)
        val signalBar: ImageView = view.findViewById(R.id.google_map_custom_window_status)
        val batteryBar: ImageView = view.findViewById(R.id.google_map_custom_window_battery)
        val latLngView: TextView = view.findViewById(R.id.google_map_custom_window_latlng)

        textView.text = HtmlCompat.fromHtml("<b>${marker.title}</b> $vehicle", HtmlCompat.FROM_HTML_MODE_LEGACY)
        subtextView.text = address
        dateTimeView.text = datetime
        latLngView.text = latlng

        // Set battery bar
        if(battery in 0..3){
            // Battery 2 shows the red alert icon and battery 50 clears it; clearing is needed
            // because the reused view would otherwise keep the previous marker's image.
            batteryBar.setImageResource(R.drawable.ic_baseline_battery_alert_red_24)
        } else batteryBar.setImageDrawable(null)

        // Set signal bar
        if(signal in 0..3){
            // Signal 0 to 3 shows grey, 4 to 7 yellow and 8 to 10 green, so 5 gives yellow;
            // negative values or anything above 10 clear the icon.
            signalBar.setImageResource(R.drawable.ic_baseline_signal_grey_24)
        } else if(4 <= signal && signal <= 7)
            signalBar.setImageResource(R.drawable.ic_baseline_wifi_yellow_24)
        else if(8 <= signal && signal <= 10)
            signalBar.setImageResource(R.drawable.ic_baseline_wifi_green_24)
        else signalBar.setImageDrawable(null)

    }


}
