/*
 * Draws annotations on a GoogleMap from location lists held on the application object, reading
 * those lists at call time. Normal locations become markers whose icon is a bitmap of an inflated
 * layout labelled with the location's 1-based position. Center locations become filled circles
 * whose colours, radius and opacity come from each entry. Icon bitmaps come from inflating a
 * layout, setting its colours and text, then measuring, laying out and drawing it onto a canvas.
 * Each marker or circle added is tagged with one of two string constants.
 */
package net.valteza.horseapp.google

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R

private const val CENTER_LOCATION_TAG = "CENTER_LOCATION_TAG"

private const val NORMAL_LOCATION_TAG = "NORMAL_LOCATION_TAG"

/**
 * Holds the map to draw on and the activity used for inflating layouts and reading display
 * metrics.
 */
class LocationCreation(private val mMap: GoogleMap, private val mActivity: Activity, private val mContext: Context) {

    fun initNormalLocation() {
        val normalLocationLength = HorseAppApplication.normalLocationDataObject.size
        if (normalLocationLength > 0) {
            for (position in 0 until normalLocationLength) {
                // Entries are read by index, so a list changed during the loop could throw
                // IndexOutOfBoundsException.
                val location = LatLng(HorseAppApplication.normalLocationDataObject[position].lat,
                        HorseAppApplication.normalLocationDataObject[position].lng)
                // Labels start at one, so the entry at index 0 is shown as "1".
                val bitmap = createNormalMarkerBitmap((position + 1).toString())
                // The tag marks each of these markers as a normal location.
                mMap.addMarker(MarkerOptions().position(location).title(HorseAppApplication.normalLocationDataObject[position].name_cyrillic).icon(BitmapDescriptorFactory.fromBitmap(bitmap))).tag = NORMAL_LOCATION_TAG
            }
        }
    }

    fun initCenterLocation() {
        val centerLocationLength = HorseAppApplication.centerLocationDataObject.size
        if (centerLocationLength > 0) {
            for (position in 0 until centerLocationLength) {
                // The red, green and blue channels are taken apart so the colour can be rebuilt
                // with the opacity-derived alpha; for example, circle_opacity 0.5 gives alpha 15
                // out of 255.
                val red = Color.red(Color.parseColor(HorseAppApplication.centerLocationDataObject[position].circle_fill))
                val blue = Color.blue(Color.parseColor(HorseAppApplication.centerLocationDataObject[position].circle_fill))
                val green = Color.green(Color.parseColor(HorseAppApplication.centerLocationDataObject[position].circle_fill))
                // Radius is given in kilometres; the fill alpha is the opacity scaled by 30
                mMap.addCircle(CircleOptions().center(LatLng(HorseAppApplication.centerLocationDataObject[position].lat, HorseAppApplication.centerLocationDataObject[position].lng)).radius(HorseAppApplication.centerLocationDataObject[position].radius * 1000.toDouble()).strokeWidth(3F).strokeColor(Color.parseColor(HorseAppApplication.centerLocationDataObject[position].circle_border)).fillColor(Color.argb((30 * HorseAppApplication.centerLocationDataObject[position].circle_opacity).toInt(), red, green, blue))).tag = CENTER_LOCATION_TAG
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException if either colour string is not in a form it
     * accepts.
     */
    private fun createDeviceBitmap(markerBackgroundColor: String, markerTextColor: String, markerLabel: String): Bitmap {
        // Inflated without a parent, so the root has no layout params until createDrawableFromView
        // sets them.
        val marker = (mActivity.layoutInflater.inflate(R.layout.googlemap_canvas, null, false) as RelativeLayout)
        marker.findViewById<ImageView>(R.id.google_map_canvas_image).setColorFilter(Color.parseColor(markerBackgroundColor))
        marker.findViewById<TextView>(R.id.google_map_canvas_textview).setTextColor(Color.parseColor(markerTextColor))
        marker.findViewById<TextView>(R.id.google_map_canvas_textview).text = markerLabel
        return createDrawableFromView(mContext, marker)
    }

    private fun createNormalMarkerBitmap(markerLabel: String): Bitmap {
        val marker = (mActivity.layoutInflater.inflate(R.layout.googlemap_canvas_normal_location, null, false) as RelativeLayout)
        marker.findViewById<TextView>(R.id.google_map_canvas_normal_location_textview).setTextColor(Color.WHITE)
        marker.findViewById<TextView>(R.id.google_map_canvas_normal_location_textview).text = markerLabel
        return createDrawableFromView(mContext, marker)
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException.
     */
    private fun createDrawableFromView(context: Context, view: View): Bitmap {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Params are set here because a view inflated without a parent has none.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels)
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
        // Bitmap.createBitmap throws if the measured width or height is zero.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

}
