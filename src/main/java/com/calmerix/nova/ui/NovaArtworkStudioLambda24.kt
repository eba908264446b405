/*
 * Wraps one small action with no arguments and picks its behaviour by kind. Kind 0 cancels artwork
 * editing, kind 1 writes a boolean setting, kind 2 toggles live tuning, kind 3 confirms with
 * haptic feedback, and any other kind either activates or moves focus down. Every kind reads the
 * same target, argument and flag fields, which mean different things from one kind to the next.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingValue
import com.calmerix.nova.ui.compose.novaConfirm

@Suppress("UNCHECKED_CAST")
class NovaArtworkStudioLambda24 : Function0<Unit> {
    val kind: Int
    val target: Any?
    val argument: Any?
    val flag: Boolean

    /**
     * Always kind 1: the callback is run with the definition and the flag wrapped as a boolean
     * setting value.
     */
    constructor(callback: (NovaSettingDefinition, NovaSettingValue) -> Unit, definition: NovaSettingDefinition, value: Boolean) {
        kind = 1
        target = callback
        argument = definition
        flag = value
    }

    override fun invoke() {
        when (kind) {
            // Always sends EditingCancelled first, and then clears the editing state only when the
            // flag is false.
            0 -> {
                val onAction = target as Function1<Any?, Any?>
                val editing = argument as MutableState<Any?>
                onAction.invoke(NovaArtworkStudioAction.EditingCancelled)
                if (!flag) {
                    editing.value = false
                }
            }
            1 -> {
                (target as (NovaSettingDefinition, NovaSettingValue) -> Unit)
                    .invoke(argument as NovaSettingDefinition, NovaSettingValue.BooleanValue(flag))
            }
            // Live tuning is invoked only while the action read from the state is enabled;
            // otherwise the call does nothing.
            2 -> {
                val callbacks = target as NovaQuickMenuCallbacks
                if (((argument as State<*>).value as NovaQuickMenuAction).enabled) {
                    callbacks.onLiveTuning.invoke(flag)
                }
            }
            // Plays the confirm feedback and then calls onConfirm, in that order, and only when
            // the flag is true.
            3 -> {
                val feedback = target as HapticFeedback
                val onConfirm = argument as Function0<*>
                if (flag) {
                    novaConfirm(feedback)
                    onConfirm.invoke()
                }
            }
            else -> {
                // Any kind above 3: true activates, and false moves focus down through the
                // FocusOwnerImpl held in argument.
                val onActivate = target as Function0<*>
                if (flag) {
                    onActivate.invoke()
                } else {
                    (argument as FocusOwnerImpl).moveFocus(FocusDirection.Down)
                }
            }
        }
    }

    /**
     * Same field layout as the other generic constructor, but with the argument typed as a
     * nullable State, which is what kind 2 reads.
     */
    constructor(target: Any?, flag: Boolean, state: State<*>?, kind: Int) {
        this.kind = kind
        this.target = target
        this.flag = flag
        this.argument = state
    }

    /**
     * General form: the caller picks the kind and must pass a target and argument that match the
     * casts for that kind in invoke.
     */
    constructor(flag: Boolean, target: Any?, argument: Any?, kind: Int) {
        this.kind = kind
        this.flag = flag
        this.target = target
        this.argument = argument
    }
}
