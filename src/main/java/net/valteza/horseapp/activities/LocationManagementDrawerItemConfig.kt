/*
 * Configures the drawer entry for LocationManagementActivity by setting the icon, its color and
 * the click action on the item handed to invoke.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Location Management item
 */
internal class LocationManagementDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    /**
     * Needs the activity both for the color lookup and for building the click action.
     */
    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_place
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            onClick(activity.openActivity(LocationManagementActivity::class))
        }
    }
}
