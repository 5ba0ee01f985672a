/*
 * Configures the drawer entry that leads to AboutActivity; as a (PrimaryDrawerItemKt) -> Unit, an
 * instance can be passed straight to the drawer builder.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the About item
 */
internal class AboutDrawerItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_info
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            // openActivity is called once here, during setup, and the value it returns becomes the
            // click action.
            onClick(activity.openActivity(AboutActivity::class))
        }
    }
}
