/*
 * Sets up the drawer's account header when it is passed to the header builder. It hands over the
 * saved state, banner image, status bar mode and text colour, then adds one profile entry and one
 * logout setting entry. Each entry is styled by its own config object.
 */
package net.valteza.horseapp.activities

import android.content.SharedPreferences
import android.os.Bundle

import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.materialdrawerkt.builders.AccountHeaderBuilderKt
import net.valteza.materialdrawerkt.draweritems.profile.profile
import net.valteza.materialdrawerkt.draweritems.profile.profileSetting

internal class AccountHeaderConfig(private val savedInstanceState: Bundle?, private val activity: MainActivity, private val sharedPref: SharedPreferences) : (AccountHeaderBuilderKt) -> Unit {

    override operator fun invoke(accountHeaderBuilderKt: AccountHeaderBuilderKt) {

        accountHeaderBuilderKt.savedInstance = savedInstanceState
        accountHeaderBuilderKt.background = R.drawable.banner1
        accountHeaderBuilderKt.translucentStatusBar = false
        accountHeaderBuilderKt.textColor = -1L

        val horseApp = activity.resources.getString(R.string.horse_app)
        accountHeaderBuilderKt.profile(horseApp, HorseAppApplication.username, ProfileItemConfig)
        // The logout entry gets the activity and the preferences so that its click handler can
        // clear the stored login and leave the screen.
        accountHeaderBuilderKt.profileSetting(R.string.logout, null, LogoutSettingItemConfig(activity, sharedPref))
    }

}
