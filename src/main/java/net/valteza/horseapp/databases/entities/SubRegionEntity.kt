/*
 * Holds a sub-region's id, name, bounding-box corners and download flag, defaulting to 0.
 */
package net.valteza.horseapp.databases.entities

data class SubRegionEntity(
    val sub_region_id:Int,
    val sub_region_name:String,
    val north_east_lat:Double,
    val north_east_lon:Double,
    val south_west_lat:Double,
    val south_west_lon:Double,
    val is_downloaded:Int = 0
)
