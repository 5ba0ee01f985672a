/*
 * Shows service status entries in a RecyclerView, one card per entry, filled with that entry's
 * unit, renewal, transmission, SMS and information texts. Each card's background is tinted from
 * the entry's colour string. Binding a row hides the progress bar passed in, so the bar disappears
 * once the first row is bound. With an empty list nothing is ever bound and the bar stays visible.
 * The adapter reads the list it was given directly, so it reflects whatever that list holds when
 * rows are counted or bound.
 */
package net.valteza.horseapp.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.ServiceStatusEntity

class ServiceStatusAdapter(
    val context: Context,
    private val serviceStatus: ArrayList<ServiceStatusEntity>,
    private val progressBar: ProgressBar
) :
    RecyclerView.Adapter<ServiceStatusAdapter.ServiceStatusAdapterViewHolder>() {
    /**
     * Created once from the context and reused for every row that is inflated.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row only sets text
     * and colour.
     */
    class ServiceStatusAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val unitNo: TextView = itemView.findViewById(R.id.service_status_unit_no)
        val renewalDate: TextView = itemView.findViewById(R.id.service_status_renewal_date)
        val transmissionTime: TextView =
            itemView.findViewById(R.id.service_status_transmission_time)
        val smsCredit: TextView = itemView.findViewById(R.id.service_status_sms_credit)
        val smsTime: TextView = itemView.findViewById(R.id.service_status_sms_time)
        val information: TextView = itemView.findViewById(R.id.service_status_information)
        val cardView: CardView = itemView.findViewById(R.id.service_status_card_view)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ServiceStatusAdapterViewHolder {
        // The parent is passed so the item's layout params resolve against it. attachToRoot is
        // false because RecyclerView attaches the view itself.
        val itemView = inflater.inflate(R.layout.service_status_recyclerview_item, parent, false)
        return ServiceStatusAdapterViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return serviceStatus.size
    }

    override fun onBindViewHolder(holder: ServiceStatusAdapterViewHolder, position: Int) {
        val currentServiceStatus = serviceStatus[position]
        holder.unitNo.text = currentServiceStatus.unit_no
        holder.renewalDate.text = currentServiceStatus.renewal_date
        holder.transmissionTime.text = currentServiceStatus.transmission_time
        holder.smsCredit.text = currentServiceStatus.sms_credit
        holder.smsTime.text = currentServiceStatus.sms_time
        holder.information.text = currentServiceStatus.information
        // Hidden on every bind; after the first bind this is a no-op.
        progressBar.visibility = View.GONE
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a supported colour name, so "#FF0000"
        // gives opaque red. Any other string makes it throw IllegalArgumentException during
        // binding.
        val backgroundColor = Color.parseColor(currentServiceStatus.status_color)
        holder.cardView.setBackgroundColor(backgroundColor)
    }
}
