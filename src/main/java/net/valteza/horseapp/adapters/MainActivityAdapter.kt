package net.valteza.horseapp.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import net.valteza.horseapp.R
import net.valteza.horseapp.activities.MainActivity
import net.valteza.horseapp.activities.MainActivityOneDevice
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.fragments.MapboxDialogFragment

private const val TAG = "MainActivityAdapter"
private const val SCREEN_NAME = "Main View Adapter"

/**
 * List of the linked devices in the User's profile
 * Clicking on a device will send the User to the MainActivityOneDevice activity
 */
class MainActivityAdapter(
    private val listLocation: ArrayList<AllLocationEntity>,
    private val context: Context,
    private val progressBar: ProgressBar
) :
    RecyclerView.Adapter<MainActivityAdapter.AllLocationViewHolder>() {

    /**
     * Sends a screen view event tagged with this file's TAG and SCREEN_NAME.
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
     * Creates an "AllLocationViewHolder" object, whose details will be set in the onBindViewHolder
     * method.
     * This method will control how the Recyclerview is set up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllLocationViewHolder {
        // Fires once per created view holder, not once per screen, so several events can be logged
        // for one list.
        logFirebaseEvent()

        val v = LayoutInflater.from(parent.context).inflate(R.layout.main_activity_recyclerview_item, parent, false)
        return AllLocationViewHolder(v)
    }

    /**
     * Takes data stored in arrays, pipes that data into the viewholder class, and injects it into
     * the XML items. This method will control how each element of the recyclerview (a.k.a. each
     * "card") is setup and how it acts. Clicking on a card will send the user to the MainActivityOneDevice
     * screen, while long clicking a card will have a dialog fragment pop up and show the location
     * details. This method will also add functionality to the additional menu button seen on each
     * card, making this menu able to pull up a dialog fragment for each specific device. This
     * method will also set the visibility of the included progress bar to "gone" if its actively
     * displayed.
     */
    override fun onBindViewHolder(holder: AllLocationViewHolder, position: Int) {
        holder.bindItems(listLocation[position])

        //Customization of the card
        holder.itemView.setOnClickListener {
            // The list is read at click time, using the position captured when the row was bound.
            val deviceId = listLocation[position].device_id
            val intent = Intent(context, MainActivityOneDevice::class.java)
            // "deviceId" must match the key MainActivityOneDevice reads.
            intent.putExtra("deviceId", deviceId)
            context.startActivity(intent)
        }
        holder.itemView.setOnLongClickListener {
            // Requires the adapter's context to be a MainActivity, otherwise the cast throws
            // ClassCastException.
            MapboxDialogFragment(
                listLocation[position].lat,
                listLocation[position].lng,
                listLocation[position].datetime,
                listLocation[position].battery_state
            ).show((context as MainActivity).supportFragmentManager, "dialog")
            // Returning true consumes the long press, so the normal click listener does not also
            // open the device screen.
            true
        }

        //The extra menu button shows the location dialog
        holder.moreButton.setOnClickListener {
            MapboxDialogFragment(
                listLocation[position].lat,
                listLocation[position].lng,
                listLocation[position].datetime,
                listLocation[position].battery_state
            ).show((context as MainActivity).supportFragmentManager, "dialog")
        }

        //Remove progress bar on data loading completion
        progressBar.visibility = View.GONE
    }

    override fun getItemCount() = listLocation.size

    /**
     * Sets up an AllLocationViewHolder object, allowing other values to be passed and manipulated
     */
    class AllLocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder because bind also attaches a click listener to it. The other
         * views are looked up again on every bind.
         */
        val moreButton: ImageButton = itemView.findViewById(R.id.main_activity_more_button)

        /**
         * Sets the values passed to it to their respective view components.
         */
        fun bindItems(allLocation: AllLocationEntity) {
            val mainText = itemView.findViewById<TextView>(R.id.main_activity_main_text)
            val datetimeText = itemView.findViewById<TextView>(R.id.main_activity_datetime)
            val layout = itemView.findViewById<LinearLayout>(R.id.main_activity_main_layout)
            // Builds e.g. "<b>ID</b> message<br>sub_message". The fields are inserted unescaped,
            // so any markup in them is rendered by fromHtml.
            val mainTextArray = "<b>" + allLocation.device_id + "</b> " + allLocation.message + "<br>" + allLocation.sub_message
            val circleImage = itemView.findViewById<ImageView>(R.id.all_device_circle_image_view)
            val circleText = itemView.findViewById<TextView>(R.id.all_device_circle_text_view)
            val batteryImage = itemView.findViewById<ImageView>(R.id.main_activity_battery_strength)
            val boundaryImage = itemView.findViewById<ImageView>(R.id.main_activity_boundary)

            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color and throws
            // IllegalArgumentException on anything else, including null.
            circleImage.setColorFilter(Color.parseColor((allLocation.circle_background_color)))
            circleText.setTextColor(Color.parseColor(allLocation.circle_text_color))
            circleText.text = allLocation.circle_label

            moreButton.setColorFilter(Color.parseColor(allLocation.cell_text_color))
            layout.setBackgroundColor(Color.parseColor(allLocation.cell_background_color))
            mainText.setTextColor(Color.parseColor(allLocation.cell_text_color))
            mainText.text = HtmlCompat.fromHtml(mainTextArray, HtmlCompat.FROM_HTML_MODE_LEGACY)

            datetimeText.setTextColor(Color.parseColor((allLocation.cell_text_color)))
            datetimeText.text = (allLocation.datetime)

            when (allLocation.battery_state) {
                // States 0 to 3 show the red alert icon. Any other value clears the image with
                // resource 0, which matters because a recycled row may still show the icon.
                0,1,2,3 -> batteryImage.setImageResource(R.drawable.ic_baseline_battery_alert_red_24)
                else -> batteryImage.setImageResource(0)
            }

            // Only 0 and 1 set an icon. Any other value leaves whatever image the recycled view
            // had from its previous binding.
            when (allLocation.boundary) {
                0 -> boundaryImage.setImageResource(R.drawable.ic_outbound)
                1 -> boundaryImage.setImageResource(R.drawable.ic_inbound)
            }
        }
    }
}
