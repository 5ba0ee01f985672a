/*
 * Gives one primary drawer item a search icon in the dark blue primary colour. A click opens the
 * horse registration search screen through the activity's openActivity helper.
 */
package net.valteza.horseapp.activities

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class SearchItemConfig(private val activity: MainActivity) : (PrimaryDrawerItemKt) -> Unit {

    override operator fun invoke(primaryDrawerItemKt: PrimaryDrawerItemKt) {
        primaryDrawerItemKt.iicon = GoogleMaterial.Icon.gmd_search
        // Context.getColor needs API 23.
        primaryDrawerItemKt.iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
        // The handler returned by openActivity is built once, here, and reused on every click.
        primaryDrawerItemKt.onClick(activity.openActivity(HorseRegistrationSearchActivity::class))
    }
}
