/*
 * Gives the logout setting in the account header an exit icon and the fixed identifier 100001. Its
 * click handler is a LogoutClickHandler built from the same activity and preferences.
 */
package net.valteza.horseapp.activities

import android.content.SharedPreferences

import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import net.valteza.materialdrawerkt.draweritems.profile.ProfileSettingDrawerItemKt

internal class LogoutSettingItemConfig(private val activity: MainActivity, private val sharedPref: SharedPreferences) : (ProfileSettingDrawerItemKt) -> Unit {

    override operator fun invoke(profileSettingDrawerItem: ProfileSettingDrawerItemKt) {
        profileSettingDrawerItem.iicon = GoogleMaterial.Icon.gmd_exit_to_app
        profileSettingDrawerItem.identifier = (100001).toLong()
        profileSettingDrawerItem.onClick(LogoutClickHandler(activity, sharedPref))
    }

}
