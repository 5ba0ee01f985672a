/*
 * Pairs one battery statistic header item with its child items; equality follows the mutable child
 * list's current contents.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

import net.valteza.horseapp.activities.BatteryStatisticChildItem
import net.valteza.horseapp.activities.BatteryStatisticHeaderItem

data class BatteryStatisticGroupie(
    val parent: BatteryStatisticHeaderItem, val childList: ArrayList<BatteryStatisticChildItem>
)
