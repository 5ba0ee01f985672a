/*
 * A Groupie header row that shows a title and, when tapped, toggles the ExpandableGroup it heads
 * and swaps its arrow icon to match. Groupie must hand the group in through setExpandableGroup
 * before the first tap, because the lateinit field is read both in the click listener and in
 * changeStuff.
 */
package net.valteza.horseapp.activities

import android.widget.ImageView
import android.widget.TextView
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import net.valteza.horseapp.R

class BatteryStatisticHeaderItem(private val title : String) : Item(), ExpandableItem {

    private lateinit var expandableGroup: ExpandableGroup
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.root.findViewById<TextView>(R.id.parent_text_title).text = title
        viewHolder.itemView.setOnClickListener {

            expandableGroup.onToggleExpanded()

            changeStuff(viewHolder)
        }
    }

    private fun changeStuff(viewHolder: GroupieViewHolder) {
        val imageView = viewHolder.root.findViewById<ImageView>(R.id.indicator)

        // This reads the state after onToggleExpanded has already run, so a group that has just
        // opened shows the down arrow and a group that has just closed shows the right arrow.
        if (expandableGroup.isExpanded) {
            imageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_down_black_24)
        } else {
            imageView.setImageResource(R.drawable.ic_baseline_keyboard_arrow_right_black_24)
        }
    }

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        expandableGroup = onToggleListener
    }

    override fun getLayout(): Int = R.layout.battery_statistic_recyclerview_parent_item
}
