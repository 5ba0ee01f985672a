// Stand-in for the project maker's net.valteza.materialdrawerkt (not served): the drawer divider,
// handing on to the served com.mikepenz:materialdrawer 7.0.0 DividerDrawerItem.
package net.valteza.materialdrawerkt.draweritems

import com.mikepenz.materialdrawer.model.DividerDrawerItem
import net.valteza.materialdrawerkt.builders.DrawerBuilderKt

fun DrawerBuilderKt.divider() {
    addItem(DividerDrawerItem())
}
