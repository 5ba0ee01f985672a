/*
 * Configures the drawer entry for MapManagementActivity, turning the held activity into an icon
 * color and a click action on the given item.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Map Management item
 */
internal class MapManagementDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_cloud_off
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            // The click action is produced when the drawer is built, not when the entry is tapped.
            onClick(activity.openActivity(MapManagementActivity::class))
        }
    }
}
