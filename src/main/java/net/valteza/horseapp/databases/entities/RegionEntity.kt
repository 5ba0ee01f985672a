/*
 * Holds a region, its sub-region list and a mutable download flag defaulting to 0.
 */
package net.valteza.horseapp.databases.entities

import java.util.ArrayList

data class RegionEntity(
    val region_id:Int,
    val region_name:String,
    val area:String,
    val is_allowed:Int,
    val image:String,
    val data:ArrayList<SubRegionEntity>,
    var is_downloaded:Int = 0
)
