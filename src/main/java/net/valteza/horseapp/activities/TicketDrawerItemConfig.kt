/*
 * Configures the drawer entry that opens a helpdesk ticket page for the given uuid outside the
 * app.
 */
package net.valteza.horseapp.activities

import android.content.Intent
import android.net.Uri

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.badgeable.PrimaryDrawerItemKt

/**
 * Drawer menu item configuration for the Ticket item
 */
internal class TicketDrawerItemConfig(private val activity: MainActivity,
                                      private val uuid: String) : (PrimaryDrawerItemKt) -> Unit {

    override fun invoke(primaryItem: PrimaryDrawerItemKt) {
        with(primaryItem) {
            iicon = GoogleMaterial.Icon.gmd_question_answer
            // Uses the red dark shade, unlike the blue shade set by the other drawer entries.
            iconColor = activity.getColor(R.color.global_color_red_primary_dark)
            // The uuid is appended as-is as the query, and ACTION_VIEW lets Android choose an app
            // able to show the address.
            onClick(activity.openActivity1(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/ticket/?$uuid"))))
        }
    }
}
