/*
 * Renders one date row in an expanded month group: it fills date, record and description text,
 * colours the card, and shows a battery-warning icon unless the status is "GOOD".
 */
package net.valteza.horseapp.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import net.valteza.horseapp.R

class BatteryStatisticChildItem(private val date: String, private val record: String, private val color: String
                                , private val batterStatus: String, private val description: String)
  : Item() {
  @SuppressLint("SetTextI18n")
  override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    viewHolder.root.findViewById<TextView>(R.id.child_date).text = date
    viewHolder.root.findViewById<TextView>(R.id.child_record).text = record
    // color must be a string Color.parseColor accepts, such as "#RRGGBB"; anything else throws
    // while binding.
    viewHolder.root.findViewById<CardView>(R.id.main_child_row)
      .setBackgroundColor(Color.parseColor(color))
    // The match is exact and case-sensitive, so "good" or an empty status shows the icon.
    if (batterStatus != "GOOD")
      viewHolder.root.findViewById<ImageView>(R.id.child_battery_status).visibility = View.VISIBLE
    else
      viewHolder.root.findViewById<ImageView>(R.id.child_battery_status).visibility = View.GONE
    viewHolder.root.findViewById<TextView>(R.id.child_description).text = description
  }

  override fun getLayout(): Int {
    return R.layout.battery_statistic_recyclerview_child_item
  }
}
