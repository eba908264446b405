package com.calmerix.nova.preferences

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged

import com.calmerix.nova.ui.panel.NovaPanelState

/**
 * Focus bookkeeping for the Nova settings screen: the category rail, the setting rows and
 * the gate that keeps focus from entering the pane from outside unless asked to.
 */
internal class NovaSettingsFocus(
    val pane: NovaPanelState,
) {
    /** Set while [focusRow] moves focus, so [rootGate] lets that request through. */
    var entering = false

    /** Whether focus is currently inside the pane, tracked by [paneModifier]. */
    var paneHasFocus = false

    /** Id of the panel stack entry that hosts the rows. */
    var rowsRoot: Long? = null

    val railState = LazyListState(0, 0)

    val firstQuick = FocusRequester()

    var hasQuickStrip = true

    val categories = HashMap<String, FocusRequester>()

    val rows = HashMap<String, FocusRequester>()

    val lastRows = HashMap<String, String>()

    /** The pane and row that last held focus. */
    var paneKey: String? = null

    var rowKey: String? = null

    /**
     * Snapshot state, unlike the plain vars, so composables reading it recompose when it changes.
     */
    var railTarget by mutableStateOf<String?>(null)

    var paneEntry by mutableStateOf<NovaSettingsPaneEntry?>(null)

    /**
     * Cancels focus entering the pane with [FocusDirection.Enter] unless focus is already
     * inside it, [focusRow] requested it, or the rows' stack entry is the top of the panel stack.
     */
    val rootGate: Modifier = Modifier.focusProperties {
        onEnter = {
            val isEnter = requestedFocusDirection == FocusDirection.Enter
            val root = rowsRoot
            val rowsOnTop = root != null && root == pane.entries.lastOrNull()?.id
            if (isEnter && !paneHasFocus && !entering && !rowsOnTop) {
                cancelFocusChange()
            }
        }
    }

    /**
     * hasFocus is also true when a child row holds focus.
     */
    val paneModifier: Modifier = Modifier.onFocusChanged { paneHasFocus = it.hasFocus }

    /** Requests entry into the pane at [categoryKey], optionally at the row [rowKey]. */
    fun enterPane(categoryKey: String, rowKey: String? = null) {
        // Replaces any pending entry; only the latest request is kept.
        paneEntry = NovaSettingsPaneEntry(categoryKey, rowKey, null)
    }

    /** Moves focus to the row registered under [key]; returns whether focus was granted. */
    fun focusRow(key: String): Boolean {
        // Set before the request because rootGate's onEnter runs during requestFocus and must see
        // it.
        entering = true
        try {
            // An unregistered key gives null, which yields false without requesting focus.
            return rows[key]?.requestFocus() == true
        } finally {
            entering = false
        }
    }
}
