/*
 * Routes one pointer-input entry point to one of eight gesture routines, chosen by the integer
 * passed at construction. Values 0 to 6 each select a branch, and any other value runs the
 * TextDragObserver branch. Each branch wraps the captured object in helper callbacks and hands
 * them to one of three drivers: a single awaitPointerEventScope block, a per-gesture
 * awaitEachGesture loop, or a coroutineScope. The file-level suppressions let the code reference
 * internal Compose declarations and cast the helper objects to suspend function types without
 * warnings.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.calmerix.nova.ui.panel

import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.CombinedClickableNode
import androidx.compose.foundation.r8.`CombinedClickableNode$createPointerInputNodeIfNeeded$1$3`
import androidx.compose.foundation.r8.`MutatorMutex$mutate$2`
import androidx.compose.foundation.gestures.ScrollableNode
import androidx.compose.foundation.gestures.`ScrollableNode$$ExternalSyntheticLambda0`
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.handwriting.StylusHandwritingNode
import androidx.compose.foundation.text.selection.r8.`SelectionGesturesKt$updateSelectionTouchMode$1$1`
import androidx.compose.material3.`TextKt$$ExternalSyntheticLambda5`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker1D
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.core.view.r8.`ViewKt$allViews$1`
import com.calmerix.nova.`DebugInfoActivity$$ExternalSyntheticLambda3`
import com.calmerix.nova.`PcView$showThemePicker$1`
import com.calmerix.nova.preferences.`NovaUpdateDownloadStore$download$3$1`
import com.calmerix.nova.ui.`NovaHostConsoleKt$$ExternalSyntheticLambda5`
import com.calmerix.nova.ui.`NovaHostConsoleKt$NovaHostConsole$4$1`
import com.calmerix.nova.ui.`NovaPlaySetupKt$$ExternalSyntheticLambda1`
import com.calmerix.nova.ui.`NovaSpaceContentKt$$ExternalSyntheticLambda2`
import com.calmerix.nova.ui.NovaSteamLaunchModeIntentTracker
import com.calmerix.nova.ui.compose.`NovaSearchTextFieldKt$NovaSearchTextField$7$1$1`
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Pointer-input handler shared by several gesture nodes; [classId] selects which
 * gesture loop runs for the [captured] object.
 */
class NovaPageStackPointerHandler(
    private val classId: Int,
    private val captured: Any?,
) : PointerInputEventHandler {
    /**
     * Every branch casts captured to its own expected type. A classId paired with an object of
     * another type therefore fails with ClassCastException at that cast, before any pointer event
     * is read.
     */
    override suspend fun PointerInputScope.invoke() {
        when (classId) {
            // Runs one awaitPointerEventScope block around the NovaPageScopeImpl. Unlike the
            // awaitEachGesture branches, this block is not restarted for each gesture.
            0 -> {
                val onEvent = `NovaHostConsoleKt$$ExternalSyntheticLambda5`(captured as NovaPageScopeImpl, 6)
                awaitPointerEventScope(
                    `ViewKt$allViews$1`(onEvent, null, 2) as suspend AwaitPointerEventScope.() -> Any?,
                )
            }
            // awaitEachGesture reruns the block for every gesture and waits for all pointers to
            // lift before starting the next one.
            1 -> awaitEachGesture(
                `ViewKt$allViews$1`(captured as AndroidEdgeEffectOverscrollEffect, null, 1)
                    as suspend AwaitPointerEventScope.() -> Unit,
            )
            // Runs inside coroutineScope, so invoke does not return until every coroutine started
            // by the block has finished. Branch 3 and the fallback branch behave the same way.
            2 -> {
                val node = captured as CombinedClickableNode
                val onPress = `CombinedClickableNode$createPointerInputNodeIfNeeded$1$3`(node, null)
                val onTap = `TextKt$$ExternalSyntheticLambda5`(3, node)
                coroutineScope(
                    `MutatorMutex$mutate$2`(this, onPress, null, null, onTap, null)
                        as suspend CoroutineScope.() -> Unit,
                )
            }
            // Both velocity trackers are created fresh on each invoke call, so no velocity history
            // carries over between invocations.
            3 -> {
                val tracker = NovaSteamLaunchModeIntentTracker()
                tracker.pendingMode = VelocityTracker1D()
                tracker.confirmedMode = VelocityTracker1D()
                val origin = Ref.LongRef()
                val node = captured as ScrollableNode
                // The node's screen position of its local origin is read once, before the loop
                // starts. It is stored as Offset's packed Long in a Ref, so the callbacks built
                // below share one mutable cell.
                origin.element = node.requireLayoutCoordinates().localToScreen(Offset.Zero).packedValue
                // All five callbacks close over the same node, and three of them also close over
                // the same tracker, so state one writes there is seen by the others.
                val nodeTrackerCallback = `NovaSpaceContentKt$$ExternalSyntheticLambda2`(node, 1, tracker)
                val scopeCallback = `DebugInfoActivity$$ExternalSyntheticLambda3`(tracker, this, node, 2)
                val nodeCallback = `ScrollableNode$$ExternalSyntheticLambda0`(node, 1)
                val nodeCheck = `ScrollableNode$$ExternalSyntheticLambda0`(node, 2)
                val originCallback = `NovaPlaySetupKt$$ExternalSyntheticLambda1`(node, origin, tracker, 2)
                coroutineScope(
                    `NovaUpdateDownloadStore$download$3$1`(
                        this,
                        node,
                        nodeTrackerCallback,
                        scopeCallback,
                        nodeCallback,
                        nodeCheck,
                        originCallback,
                        null,
                    ) as suspend CoroutineScope.() -> Unit,
                )
            }
            4 -> {
                // Wraps a function reference bound to the node's tryShowContextMenu method, whose
                // JVM signature takes one long argument and returns void.
                val showContextMenu = `PcView$showThemePicker$1`(
                    1,
                    captured as TextContextMenuGestureNode,
                    TextContextMenuGestureNode::class.java,
                    "tryShowContextMenu",
                    "tryShowContextMenu-k-4lQ0M(J)V",
                    0,
                    0,
                    3,
                )
                awaitEachGesture(
                    `SelectionGesturesKt$updateSelectionTouchMode$1$1`(showContextMenu, null, 1)
                        as suspend AwaitPointerEventScope.() -> Unit,
                )
            }
            // Uses the same per-gesture loop as branch 1, here around the StylusHandwritingNode.
            5 -> awaitEachGesture(
                `NovaSearchTextFieldKt$NovaSearchTextField$7$1$1`(captured as StylusHandwritingNode, null)
                    as suspend AwaitPointerEventScope.() -> Unit,
            )
            // Because of erasure, this unchecked cast only checks that captured is a one-argument
            // function, whatever its real parameter types.
            6 -> awaitPointerEventScope(
                `SelectionGesturesKt$updateSelectionTouchMode$1$1`(captured as (Any?) -> Any?, null, 0)
                    as suspend AwaitPointerEventScope.() -> Any?,
            )
            else -> coroutineScope(
                `NovaHostConsoleKt$NovaHostConsole$4$1`(this, captured as TextDragObserver, null, 1)
                    as suspend CoroutineScope.() -> Unit,
            )
        }
    }
}
