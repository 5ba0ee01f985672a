/*
 * Configures the drawer entry for DeviceManagementActivity by filling in the item that the drawer
 * builder passes to invoke.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Device Management item
 */
internal class DeviceManagementDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_developer_board
            // Context.getColor needs API level 23 or later and resolves the color against the
            // activity's current theme.
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            onClick(activity.openActivity(DeviceManagementActivity::class))
        }
    }
}
