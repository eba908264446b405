package com.calmerix.nova.ui.panel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The panel's page stack. The panel is open while the stack holds a page; [edge] is the side an
 * edge panel slides in from. [closedReturnFocus] is where focus goes when the panel closes.
 */
class NovaPanelState(edge: NovaEdge = NovaEdge.End) {
    var edge by mutableStateOf(edge)
    val entries = mutableStateListOf<NovaStackEntry>()
    var closedReturnFocus: NovaFocusReturn by mutableStateOf(NovaFocusReturn.None.INSTANCE)
    private var nextId = 0L

    /** Called when a page is pushed on an empty stack. */
    var onOpen: (() -> Unit)? = null

    /** How many [NovaPanelFrame]s of a screen draw this stack now. */
    var framed = 0

    val isOpen: Boolean get() = entries.isNotEmpty()
    val top: NovaStackEntry? get() = entries.lastOrNull()

    fun push(page: NovaPage) {
        val opens = entries.isEmpty()
        entries.add(NovaStackEntry(nextId++, page))
        if (opens) onOpen?.invoke()
    }

    /** Leaves the top page when a page lies below it; false, with nothing left, on the last page. */
    fun pop(): Boolean {
        if (entries.size < 2) return false
        entries.removeAt(entries.lastIndex)
        return true
    }

    fun replaceTop(page: NovaPage) {
        if (entries.isNotEmpty()) entries.removeAt(entries.lastIndex)
        push(page)
    }

    fun close() = entries.clear()

    /** Drops the pages that [predicate] answers true for. */
    fun removeWhere(predicate: (Any?) -> Any?) = entries.removeAll { predicate(it.page) == true }

    fun clear() = entries.clear()

    /** Hooks of pages that must learn when they leave the stack unanswered (the recap report's saving notice). */
    val quietRemovals = mutableMapOf<NovaPage, () -> Unit>()

    /** Whether a page of [key] is on the stack. */
    fun contains(key: String): Boolean = entries.any { (it.page as? NovaPage)?.key == key }

    /** Where focus goes once the panel closes (the name NovaQuickMenuLambda21 writes [closedReturnFocus] by). */
    var returnFocus: NovaFocusReturn
        get() = closedReturnFocus
        set(value) { closedReturnFocus = value }

    /** Makes [page] the stack's only page, drawn out from [edge]. */
    fun switchRoot(page: NovaPage, edge: NovaEdge) {
        this.edge = edge
        clear()
        push(page)
    }
}

/** How far a page's panel is drawn out; header slots draw in [Collapsed] form. */
enum class NovaPanelDetent { Collapsed, Expanded }

val LocalNovaPageDetent = androidx.compose.runtime.compositionLocalOf { NovaPanelDetent.Expanded }
