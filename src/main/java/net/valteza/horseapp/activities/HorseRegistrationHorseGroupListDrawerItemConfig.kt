/*
 * Configures the drawer entry for HorseRegistrationHorseGroupListActivity; invoke sets the icon,
 * its color and the click action on the item it is given.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Horse Group List item
 */
internal class HorseRegistrationHorseGroupListDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        // with makes the item the receiver, so the bare assignments below set the item's own
        // properties rather than fields of this class.
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_format_list_bulleted
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            onClick(activity.openActivity(HorseRegistrationHorseGroupListActivity::class))
        }
    }
}
