// Stand-in for groupie (com.github.lisawray.groupie:groupie, not served here): a RecyclerView adapter over
// groups of items, each item naming its layout, and expandable groups whose header toggles their children in
// and out of the list. Only the members that the app calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface Group {
    fun getItemCount(): Int
    fun getItem(position: Int): Item<*>
}

open class GroupieViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val root: View get() = itemView
}

/** One row: a group of one. The view type is the layout. */
abstract class Item<VH : GroupieViewHolder> : Group {
    abstract fun getLayout(): Int
    abstract fun bind(viewHolder: VH, position: Int)
    /**
     * Abstract here, while groupie's Item gives a default view holder, so every item must build
     * its own.
     */
    abstract fun createViewHolder(itemView: View): VH
    override fun getItemCount() = 1
    override fun getItem(position: Int): Item<*> = this
}

/** Set by ExpandableGroup on a header that is an ExpandableItem. */
interface ExpandableItem {
    fun setExpandableGroup(onToggleListener: ExpandableGroup)
}

/** A header followed by its children while expanded; it starts collapsed. */
class ExpandableGroup(private val parent: Group) : Group {
    private val children = ArrayList<Group>()
    internal var adapter: GroupAdapter<*>? = null
    var isExpanded = false
        private set

    init {
        (parent as? ExpandableItem)?.setExpandableGroup(this)
    }

    fun add(group: Group) {
        children.add(group)
        if (isExpanded) adapter?.notifyDataSetChanged()
    }

    fun onToggleExpanded() {
        isExpanded = !isExpanded
        adapter?.onToggled(this, parent.getItemCount(), children.sumOf { it.getItemCount() })
    }

    override fun getItemCount() = parent.getItemCount() + if (isExpanded) children.sumOf { it.getItemCount() } else 0

    override fun getItem(position: Int) = itemAt(if (isExpanded) listOf(parent) + children else listOf(parent), position)
}

open class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>() {
    private val groups = ArrayList<Group>()

    fun add(group: Group) {
        (group as? ExpandableGroup)?.adapter = this
        groups.add(group)
        notifyDataSetChanged()
    }

    fun clear() {
        groups.clear()
        notifyDataSetChanged()
    }

    internal fun onToggled(group: ExpandableGroup, headerCount: Int, childCount: Int) {
        val start = groups.takeWhile { it !== group }.sumOf { it.getItemCount() } + headerCount
        if (group.isExpanded) notifyItemRangeInserted(start, childCount) else notifyItemRangeRemoved(start, childCount)
    }

    override fun getItemCount() = groups.sumOf { it.getItemCount() }

    override fun getItemViewType(position: Int) = itemAt(groups, position).getLayout()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = (0 until itemCount).asSequence().map { itemAt(groups, it) }.first { it.getLayout() == viewType }
        return item.createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as VH
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        (itemAt(groups, position) as Item<VH>).bind(holder, position)
    }
}

private fun itemAt(groups: List<Group>, position: Int): Item<*> {
    var rest = position
    for (group in groups) {
        if (rest < group.getItemCount()) return group.getItem(rest)
        rest -= group.getItemCount()
    }
    throw IndexOutOfBoundsException("No item at $position")
}
