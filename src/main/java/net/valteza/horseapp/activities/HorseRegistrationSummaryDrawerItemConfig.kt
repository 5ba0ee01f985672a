/*
 * Configures the drawer entry for HorseRegistrationSummaryActivity; the object can be used as a
 * plain function from a drawer item to Unit.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Horse Registration Summary item
 */
internal class HorseRegistrationSummaryDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            // The icon is given as an icon-font glyph enum value, not as a drawable resource id.
            iicon = GoogleMaterial.Icon.gmd_description
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            onClick(activity.openActivity(HorseRegistrationSummaryActivity::class))
        }
    }
}
