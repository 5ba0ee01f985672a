// Stand-in for the project maker's net.valteza.materialdrawerkt (not served): the drawer and account
// header DSL that MainActivity and the drawer item configs call, handing on to the served
// com.mikepenz:materialdrawer 7.0.0 (DrawerBuilder, AccountHeaderBuilder). Only the called members.
package net.valteza.materialdrawerkt.builders

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile

/** Builds a drawer on this activity; the setup adds its header and items. */
fun Activity.drawer(setup: DrawerBuilderKt.() -> Unit): Drawer {
    val builder = DrawerBuilderKt(this)
    builder.setup()
    return builder.build()
}

/** Builds the account header and attaches it to this drawer. */
fun DrawerBuilderKt.accountHeader(setup: AccountHeaderBuilderKt.() -> Unit): AccountHeader {
    val header = AccountHeaderBuilderKt(activity)
    header.setup()
    return header.build().also { builder.withAccountHeader(it) }
}

class DrawerBuilderKt(val activity: Activity) {
    internal val builder = DrawerBuilder().withActivity(activity)

    var toolbar: Toolbar? = null
        set(value) { field = value; if (value != null) builder.withToolbar(value) }
    var hasStableIds: Boolean = false
        set(value) { field = value; builder.withHasStableIds(value) }
    var savedInstance: Bundle? = null
        set(value) { field = value; builder.withSavedInstance(value) }
    var showOnFirstLaunch: Boolean = false
        set(value) { field = value; builder.withShowDrawerOnFirstLaunch(value) }

    internal fun addItem(item: IDrawerItem<*>) {
        builder.addDrawerItems(item)
    }

    internal fun build(): Drawer = builder.build()
}

class AccountHeaderBuilderKt(activity: Activity) {
    private val builder = AccountHeaderBuilder().withActivity(activity)

    var savedInstance: Bundle? = null
        set(value) { field = value; builder.withSavedInstance(value) }
    var selectionListShown: Boolean = true
        set(value) { field = value; builder.withSelectionListEnabled(value) }
    var compactStyle: Boolean = false
        set(value) { field = value; builder.withCompactStyle(value) }
    var dividerBelowHeader: Boolean = true
        set(value) { field = value; builder.withDividerBelowHeader(value) }
    var paddingBelowHeader: Boolean = true
        set(value) { field = value; builder.withPaddingBelowHeader(value) }
    var translucentStatusBar: Boolean = true
        set(value) { field = value; builder.withTranslucentStatusBar(value) }
    /** A drawable resource. */
    var background: Int = 0
        set(value) { field = value; builder.withHeaderBackground(value) }
    /** An ARGB colour; a Long such as -1L or 0xFFFFFFFF reads as its low 32 bits. */
    var textColor: Long = 0
        set(value) { field = value; builder.withTextColor(value.toInt()) }

    fun onProfileChanged(handler: (View?, IProfile<*>, Boolean) -> Boolean) {
        builder.withOnAccountHeaderListener(object : AccountHeader.OnAccountHeaderListener {
            override fun onProfileChanged(view: View?, profile: IProfile<*>, current: Boolean) =
                handler(view, profile, current)
        })
    }

    internal fun addProfile(profile: IProfile<*>) {
        builder.addProfiles(profile)
    }

    internal fun build(): AccountHeader = builder.build()
}

/** A drawer item's click listener that runs [handler] on the clicked view. */
internal fun itemClickListener(handler: (View) -> Boolean) = object : Drawer.OnDrawerItemClickListener {
    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>) = view != null && handler(view)
}
