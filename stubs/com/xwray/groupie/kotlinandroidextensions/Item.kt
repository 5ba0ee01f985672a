// Stand-in for groupie's kotlin-android-extensions module (com.github.lisawray.groupie:groupie-kotlin-android-
// extensions, not served here, and its synthetic views are gone from Kotlin): an Item whose view holder is this
// module's GroupieViewHolder. The app's items reach their views through root.findViewById.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

/**
 * No containerView or LayoutContainer here, unlike the module's holder.
 */
open class GroupieViewHolder(containerView: View) : com.xwray.groupie.GroupieViewHolder(containerView)

abstract class Item : com.xwray.groupie.Item<GroupieViewHolder>() {
    override fun createViewHolder(itemView: View) = GroupieViewHolder(itemView)
}
