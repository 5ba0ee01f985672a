// Stand-in for the project maker's net.valteza.materialdrawerkt (not served): a primary drawer item,
// handing on to the served com.mikepenz:materialdrawer 7.0.0 PrimaryDrawerItem.
package net.valteza.materialdrawerkt.draweritems.badgeable

import android.view.View
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import net.valteza.materialdrawerkt.builders.DrawerBuilderKt
import net.valteza.materialdrawerkt.builders.itemClickListener

/** Adds an item labelled with a string resource. */
fun DrawerBuilderKt.primaryItem(nameRes: Int, setup: PrimaryDrawerItemKt.() -> Unit = {}) {
    val item = PrimaryDrawerItemKt(nameRes)
    item.setup()
    addItem(item.item)
}

class PrimaryDrawerItemKt(nameRes: Int) {
    internal val item: PrimaryDrawerItem = PrimaryDrawerItem().withName(nameRes)

    /** A drawable resource. */
    var iconRes: Int = 0
        set(value) { field = value; item.withIcon(value) }
    var iicon: IIcon? = null
        set(value) { field = value; if (value != null) item.withIcon(value) }
    /** An ARGB colour that tints the icon. */
    var iconColor: Int = 0
        set(value) { field = value; item.withIconColor(value).withIconTintingEnabled(true) }
    /** Runs on a click; false lets the drawer close. */
    var onClick: (View) -> Boolean = { false }
        set(value) { field = value; item.withOnDrawerItemClickListener(itemClickListener(value)) }

    fun onClick(handler: (View) -> Boolean) {
        onClick = handler
    }
}
