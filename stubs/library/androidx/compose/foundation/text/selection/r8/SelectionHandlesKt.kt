// Stands for the optimized build's SelectionHandlesKt.SelectionHandleInfoKey and SelectionHandleInfo(handle, position,
// anchor, visible) with the position as its packed Long: foundation's internal semantics key and info of a text handle.
package androidx.compose.foundation.text.selection.r8

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.ui.geometry.Offset

internal object SelectionHandlesKt {
    @JvmStatic val SelectionHandleInfoKey get() = androidx.compose.foundation.text.selection.SelectionHandleInfoKey
}

internal fun SelectionHandleInfo(handle: Handle, position: Long, anchor: SelectionHandleAnchor, visible: Boolean) =
    androidx.compose.foundation.text.selection.SelectionHandleInfo(handle, Offset(position), anchor, visible)
