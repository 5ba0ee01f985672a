/*
 * Gives a primary drawer item an add-to-queue icon in the dark blue primary colour. A click opens
 * an external race page for the given uuid through an ACTION_VIEW intent.
 */
package net.valteza.horseapp.activities

import android.content.Intent
import android.net.Uri

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

internal class RaceItemConfig(private val activity: MainActivity, private val uuid: String) : (PrimaryDrawerItemKt) -> Unit {

    override operator fun invoke(primaryDrawerItemKt: PrimaryDrawerItemKt) {
        primaryDrawerItemKt.iicon = GoogleMaterial.Icon.gmd_add_to_queue
        primaryDrawerItemKt.iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
        // The uuid follows the question mark unencoded and unnamed. For a uuid of abc, the url
        // ends in race/?abc.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://tracker-portal.example/race/?" + uuid))
        primaryDrawerItemKt.onClick(activity.openActivity1(intent))
    }
}
