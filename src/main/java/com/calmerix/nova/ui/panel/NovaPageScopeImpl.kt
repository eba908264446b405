package com.calmerix.nova.ui.panel

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged

/**
 * What a page body may do with its place on the stack: act only while it is the top page, leave,
 * close the panel, push pages, and keep focus across visits ([novaRestorableFocus]).
 */
class NovaPageScopeImpl(
    val panel: NovaPanelState,
    val entry: NovaStackEntry,
    val view: View,
    val pageState: MutableState<NovaPage>,
    val scheduleRail: () -> Unit,
    val onBack: () -> Unit,
) {
    val isTop: Boolean get() = panel.top === entry

    /** The page's way out (the header's back): [onBack], taken only while the page is on top. */
    val exit = NovaPageExit({ isTop }, onBack)

    /** A page acts once: only while it is on top and has not answered yet. */
    val mayAct: Boolean get() = isTop && !entry.answered

    /** Runs [action] when the page may act, marking it answered. */
    fun act(action: () -> Unit) {
        if (!mayAct) return
        entry.answered = true
        action()
    }

    /** Leaves this page (back to the one below), then runs [action]. */
    fun leaveThen(action: () -> Unit) = act {
        panel.entries.remove(entry)
        action()
    }

    /** Closes the panel, then runs [action]; with [keepFocus] the opener's focus is not restored. */
    fun closeThen(keepFocus: Boolean, action: () -> Unit) = act {
        if (keepFocus) panel.closedReturnFocus = NovaFocusReturn.None.INSTANCE
        panel.close()
        action()
    }

    fun Modifier.novaInitialFocus(): Modifier = focusRequester(entry.initialRequester)

    /** Focus target [key] on line [line]; the page's focus comes back to it when the page shows again. */
    @Suppress("UNCHECKED_CAST")
    fun novaRestorableFocus(modifier: Modifier, key: Any, line: Int): Modifier {
        val requesters = entry.requesters as HashMap<Any, FocusRequester>
        val requester = requesters.getOrPut(key) { FocusRequester() }
        return modifier.focusRequester(requester).onFocusChanged {
            if (it.isFocused) {
                entry.focusKey = key
                entry.focusIndex = line
            }
        }
    }
}

/** A guarded way out of a page: [action] runs only while [guard] allows it. */
class NovaPageExit(val guard: () -> Boolean, val action: () -> Unit)
