// Stand-in for the project maker's net.valteza.materialdrawerkt (not served): the account header's
// profile and profile-setting items, handing on to the served com.mikepenz:materialdrawer 7.0.0
// ProfileDrawerItem and ProfileSettingDrawerItem.
package net.valteza.materialdrawerkt.draweritems.profile

import android.view.View
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem
import net.valteza.materialdrawerkt.builders.AccountHeaderBuilderKt
import net.valteza.materialdrawerkt.builders.itemClickListener

fun AccountHeaderBuilderKt.profile(name: String, email: String? = null, setup: ProfileDrawerItemKt.() -> Unit = {}) {
    val profile = ProfileDrawerItemKt(name)
    profile.email(email)
    profile.setup()
    addProfile(profile.item)
}

fun AccountHeaderBuilderKt.profileSetting(nameRes: Int, descriptionRes: Int? = null,
                                          setup: ProfileSettingDrawerItemKt.() -> Unit = {}) {
    val setting = ProfileSettingDrawerItemKt(nameRes)
    if (descriptionRes != null) setting.item.withDescription(descriptionRes)
    setting.setup()
    addProfile(setting.item)
}

class ProfileDrawerItemKt(name: String) {
    internal val item: ProfileDrawerItem = ProfileDrawerItem().withName(name)

    /** A drawable resource. */
    var icon: Int = 0
        set(value) { field = value; item.withIcon(value) }
    var identifier: Long = -1
        set(value) { field = value; item.withIdentifier(value) }

    fun email(value: String?) {
        if (value != null) item.withEmail(value)
    }
}

class ProfileSettingDrawerItemKt(nameRes: Int) {
    internal val item: ProfileSettingDrawerItem = ProfileSettingDrawerItem().withName(nameRes)

    var iicon: IIcon? = null
        set(value) { field = value; if (value != null) item.withIcon(value) }
    var identifier: Long = -1
        set(value) { field = value; item.withIdentifier(value) }

    /** Runs when the setting is picked in the header's list; true keeps the drawer open. */
    fun onClick(handler: (View) -> Boolean) {
        item.withOnDrawerItemClickListener(itemClickListener(handler))
    }
}
