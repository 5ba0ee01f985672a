// Stand-in for groupie's Kotlin extension (com.github.lisawray.groupie:groupie-ktx, not served here):
// `adapter += group` adds the group to the adapter.
package com.xwray.groupie.groupiex

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

operator fun GroupAdapter<out GroupieViewHolder>.plusAssign(element: Group) = add(element)
