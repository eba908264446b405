/*
 * Binds itemList entries to holders; a full bind wires the click to onItemClickListener before the
 * subclass's populateView draws the item.
 */
package com.calmerix.nova.grid

import androidx.recyclerview.widget.RecyclerView

/** A list adapter over [itemList] that hands a tapped item to [OnItemClickListener]. */
abstract class GenericGridAdapter<T : Any, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    fun interface OnItemClickListener {
        fun onItemClick(data: Any)
    }

    val itemList: MutableList<T> = ArrayList()
    var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount() = itemList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = itemList[position]
        // The listener is read at tap time, so one set after binding still receives the tapped
        // item.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(item) }
        populateView(holder, item, emptyList())
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        // A bind with payloads keeps the click handler set by the last full bind and only redraws
        // the item.
        if (payloads.isEmpty()) onBindViewHolder(holder, position) else populateView(holder, itemList[position], payloads)
    }

    abstract fun populateView(holder: VH, item: T, payloads: List<Any>)
}
