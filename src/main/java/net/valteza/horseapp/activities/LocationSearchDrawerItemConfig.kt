/*
 * Configures the drawer entry for LocationSearchActivity; invoke fills in the item that the drawer
 * builder supplies.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Location Search item
 */
internal class LocationSearchDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_search
            // This color resource is shared with most other drawer entries, so their icons keep
            // one shade.
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            onClick(activity.openActivity(LocationSearchActivity::class))
        }
    }
}
