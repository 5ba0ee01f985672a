/*
 * Configures the drawer entry for ServiceStatusActivity; an instance is a function from a drawer
 * item to Unit and changes that item in place.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Service Status item
 */
internal class ServiceStatusDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_build
            // The color is looked up from the activity each time invoke runs, not cached in this
            // object.
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            onClick(activity.openActivity(ServiceStatusActivity::class))
        }
    }
}
