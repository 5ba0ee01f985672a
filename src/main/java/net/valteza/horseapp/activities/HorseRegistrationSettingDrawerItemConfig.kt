/*
 * Configures the drawer entry for HorseRegistrationSettingActivity, holding the activity so that
 * invoke can read a color and build the click action.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Setting item
 */
internal class HorseRegistrationSettingDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_settings
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            // The target is passed as a KClass; openActivity is evaluated right away, and its
            // result is what onClick receives.
            onClick(activity.openActivity(HorseRegistrationSettingActivity::class))
        }
    }
}
