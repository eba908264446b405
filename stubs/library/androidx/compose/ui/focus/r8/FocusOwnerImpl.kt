// Stands for FocusOwnerImpl.clearFocus as the optimized build calls it, (focusDirection, refreshFocusEvents,
// clearOwnerFocus) with force dropped (false, as FocusManager.clearFocus() passes it); hands on to the real
// clearFocus(force, refreshFocusEvents, clearOwnerFocus, focusDirection).
@file:Suppress("EXPOSED_RECEIVER_TYPE")

package androidx.compose.ui.focus.r8

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusOwnerImpl

fun FocusOwnerImpl.clearFocus(focusDirection: FocusDirection, refreshFocusEvents: Boolean, clearOwnerFocus: Boolean): Boolean =
    clearFocus(false, refreshFocusEvents, clearOwnerFocus, focusDirection)
