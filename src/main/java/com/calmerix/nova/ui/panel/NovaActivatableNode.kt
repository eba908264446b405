package com.calmerix.nova.ui.panel

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyInputModifierNode
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.traverseDescendants

/**
 * Runs [onActivate] on release of a platform activation key, unless a
 * [NovaViewBridge] descendant takes the key instead.
 */
internal class NovaActivatableNode(
    var enabled: Boolean,
    var onActivate: () -> Unit,
) : Modifier.Node(), KeyInputModifierNode, FocusEventModifierNode {
    /**
     * Holds the key code of the latched DOWN; 0 means no key is latched.
     */
    val latch = NovaPressLatch()

    /**
     * All handling happens in the pre-pass, which reaches this node before its focused
     * descendants.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean = false

    override fun onPreKeyEvent(event: KeyEvent): Boolean {
        // The platform activation keys only, not every key.
        val isActivation = when (event.nativeKeyEvent.keyCode) {
            Key.DirectionCenter.nativeKeyCode,      // 23
            Key.Enter.nativeKeyCode,                // 66
            Key.ButtonA.nativeKeyCode,              // 96
            Key.NumPadEnter.nativeKeyCode,          // 160
            -> true
            else -> false
        }
        if (!isActivation) return false

        // A bridged descendant gets the key instead of this node.
        var intercepted = false
        // Stops at the first descendant carrying the NovaViewBridge key; one is enough.
        this.traverseDescendants(NovaViewBridge.INSTANCE) {
            intercepted = true
            TraverseDescendantsAction.CancelTraversal
        }
        // Unconsumed, so the key travels on down to the focused bridged view.
        if (intercepted) return false

        return when (event.type) {
            KeyEventType.KeyDown -> {
                // Only the first DOWN latches the key; repeats are still consumed.
                if (event.nativeKeyEvent.repeatCount == 0) {
                    // A later first DOWN of another activation key overwrites the earlier one.
                    latch.pressed = event.nativeKeyEvent.keyCode
                }
                true
            }

            KeyEventType.KeyUp -> {
                // Consumed; fires only if this key's DOWN was latched here.
                if (latch.release(event.nativeKeyEvent.keyCode) && !event.nativeKeyEvent.isCanceled && enabled) {
                    onActivate()
                }
                true
            }

            else -> true
        }
    }

    override fun onFocusEvent(focusState: FocusState) {
        // Without focus the matching UP never arrives here, so drop the latched key.
        if (!focusState.hasFocus) latch.pressed = 0
    }
}
