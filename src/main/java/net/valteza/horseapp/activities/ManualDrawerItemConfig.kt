/*
 * Configures the drawer entry for the manual, which opens a web page outside the app rather than
 * one of its own activities.
 */
package net.valteza.horseapp.activities

import android.content.Intent
import android.net.Uri

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Manual item
 */
internal class ManualDrawerItemConfig(private val activity: MainActivity,
                                      private val uuid: String) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_notifications
            iconColor = activity.getColor(R.color.global_color_blue_primary_dark)
            // openActivity1 gets a ready ACTION_VIEW Intent; the uuid is placed verbatim as the
            // query after '?', so a uuid of abc makes the query string exactly abc.
            onClick(activity.openActivity1(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/manual/?$uuid"))))
        }
    }
}
