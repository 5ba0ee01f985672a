package net.valteza.horseapp.adapters

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.AllLocationEntity

/**
 * File-private, so it does not clash with the same names declared in the other adapter files.
 */
private const val TAG = "MainActivityOneDeviceAdapter"
private const val SCREEN_NAME = "Single Device View Adapter"

/**
 * List of the location data for a device passed in from the MainActivityOneDevice screen
 *
 */
class MainActivityOneDeviceAdapter(
    private val listLocation: ArrayList<AllLocationEntity>,
    val context: Context
) :
    RecyclerView.Adapter<MainActivityOneDeviceAdapter.MainActivityOneDeviceViewHolder>() {

    /**
     * Creates an "MainActivityOneDeviceViewHolder" object, whose details will be set via the
     * onBindViewHolder method
     * This method will control how the Recyclerview is set up
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainActivityOneDeviceViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.main_activity_one_device_recyclerview_item, parent, false)
        return MainActivityOneDeviceViewHolder(view)
    }

    /**
     * Pipes data stored in arrays into the viewholder class, and injects it into
     * the XML items. This method will control how each element of the recyclerview
     * (a.k.a. each "card") is setup.
     */
    override fun onBindViewHolder(holder: MainActivityOneDeviceViewHolder, position: Int) {
        // Binding is delegated entirely to the holder. Rows here have no click or long-click
        // actions.
        holder.bindItems(listLocation[position])
    }

    override fun getItemCount() = listLocation.size

    /**
     * Sets up an MainActivityOneDeviceViewHolder object, allowing other values to be passed and
     * manipulated
     */
    class MainActivityOneDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Log the occurrence of one of the screens displaying
         */
        private fun logFirebaseEvent() {
            val params = Bundle()
            Firebase.analytics.apply {
                params.putString(
                    FirebaseAnalytics.Param.SCREEN_CLASS,
                    TAG
                )
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, SCREEN_NAME)
                logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
            }
        }

        /**
         * Sets the values passed to it to their respective view components
         */
        fun bindItems(allLocation: AllLocationEntity) {
            logFirebaseEvent()
            val mainText = itemView.findViewById<TextView>(R.id.main_activity_one_device_main_text)
            val subText = itemView.findViewById<TextView>(R.id.main_activity_one_device_sub_text)
            val layout = itemView.findViewById<LinearLayout>(R.id.main_activity_one_device_layout)
            // Same layout as the main list, e.g. "<b>ID</b> message<br>sub_message". The fields
            // are not escaped before fromHtml.
            val mainTextArray = "<b>" + allLocation.device_id + "</b> " + allLocation.message + "<br>" + allLocation.sub_message
            val batteryImage =
                itemView.findViewById<ImageView>(R.id.main_activity_one_device_battery_strength)
            val circleImage = itemView.findViewById<ImageView>(R.id.one_device_circle_image_view)
            val circleText = itemView.findViewById<TextView>(R.id.one_device_circle_text_view)
            val boundaryText = itemView.findViewById<ImageView>(R.id.main_activity_one_device_boundary)

            // Every colour field must be a string Color.parseColor accepts, or binding throws
            // IllegalArgumentException.
            circleImage.setColorFilter(Color.parseColor((allLocation.circle_background_color)))
            circleText.setTextColor(Color.parseColor(allLocation.circle_text_color))
            circleText.text = allLocation.circle_label

            layout.setBackgroundColor(Color.parseColor(allLocation.cell_background_color))

            mainText.setTextColor(Color.parseColor(allLocation.cell_text_color))
            subText.setTextColor(Color.parseColor(allLocation.cell_text_color))

            mainText.text = HtmlCompat.fromHtml(mainTextArray, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The datetime is shown exactly as stored, with no formatting.
            subText.text = (allLocation.datetime)

            when (allLocation.battery_state) {
                // States 0 to 3 show the alert icon. Other values clear it, so recycled rows do
                // not keep a stale icon.
                0,1,2,3 -> batteryImage.setImageResource(R.drawable.ic_baseline_battery_alert_red_24)
                else -> batteryImage.setImageResource(0)
            }

            // Boundary values other than 0 or 1 leave the previous row's image in place.
            when (allLocation.boundary) {
                0 -> boundaryText.setImageResource(R.drawable.ic_outbound)
                1 -> boundaryText.setImageResource(R.drawable.ic_inbound)
            }
        }
    }
}
