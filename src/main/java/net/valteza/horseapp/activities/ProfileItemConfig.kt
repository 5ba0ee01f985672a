/*
 * A singleton that gives the header's profile entry the horse drawable as its icon and the fixed
 * identifier 100.
 */
package net.valteza.horseapp.activities

import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.draweritems.profile.ProfileDrawerItemKt

internal object ProfileItemConfig : (ProfileDrawerItemKt) -> Unit {

    override operator fun invoke(profileDrawerItem: ProfileDrawerItemKt) {
        profileDrawerItem.icon = R.drawable.horse
        profileDrawerItem.identifier = 100
    }

}
