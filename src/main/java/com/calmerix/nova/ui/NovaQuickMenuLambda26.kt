/*
 * Runs one of seven behaviours picked by classId, each casting its three captured values and p1 to
 * the types its case needs. Cases 2 and 4 take a DisposableEffectScope and return the effect's
 * result, while the others return Unit. Callers must pair each classId with the argument order its
 * case expects, or the casts fail.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences
import android.view.View

import androidx.activity.compose.`BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.`Snapshot$Companion$$ExternalSyntheticLambda0`
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.SoftwareKeyboardController

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.ui.compose.NovaComposeThemeOnDispose4
import com.calmerix.nova.ui.compose.NovaComposeThemeOnDispose8
import com.calmerix.nova.ui.panel.BoundsHolder
import com.calmerix.nova.ui.panel.NovaField
import com.calmerix.nova.ui.panel.NovaPressLatch
import com.calmerix.nova.ui.panel.NovaSplitConfirmLambda1
import com.calmerix.nova.ui.panel.NovaSplitConfirmRegistry
import com.calmerix.nova.ui.panel.NovaSplitConfirmState

import okhttp3.`Handshake$Companion$$ExternalSyntheticLambda0`

/**
 * Any classId outside 0 to 5 falls to the last branch.
 */
class NovaQuickMenuLambda26(private val first: Any?, private val second: Any?, private val third: Any?, private val classId: Int) : (Any?) -> Any? {
        /**
         * Fixes classId 5. The next constructor fixes classId 6, and every other classId comes
         * through the primary constructor.
         */
        constructor(controller: SoftwareKeyboardController?, editing: MutableState<Boolean>, onDone: MutableState<() -> Unit>) : this(controller, editing, onDone, 5)
        constructor(latch: NovaPressLatch, editing: MutableState<Boolean>, controller: SoftwareKeyboardController?) : this(latch, editing, controller, 6)

        override fun invoke(p1: Any?): Any? = when (classId) {
            0 -> {
                val menu = first as NovaQuickMenu
                val client = second as PolarisApiClient?
                val connection = third as NvConnection?
                val id = p1 as NovaQuickMenuActionId
                // Client and connection may be null and go into the wrapped action unchanged,
                // together with the chosen id.
                NovaQuickMenu.openHaptic(menu, NovaQuickMenuLambda46(id, menu, client, connection, 11))
                Unit
            }
            1 -> {
                val scope = first as NovaPlaySetupScope
                val activeScope = second as State<*>
                val hasFocusState = third as MutableState<Boolean>
                val focusState = p1 as FocusState
                // A FocusState arriving while a different scope is active leaves hasFocusState
                // unchanged.
                if (activeScope.value == scope) {
                    hasFocusState.value = focusState.hasFocus
                }
                Unit
            }
            2 -> {
                val fixedValue = first as Int?
                val preferences = second as SharedPreferences
                val valueState = third as MutableIntState
                p1 as DisposableEffectScope
                // Preference changes are only tracked when no fixed value is given
                if (fixedValue != null) {
                    // With a fixed value no listener is registered, and the result carries none.
                    NovaComposeThemeOnDispose8()
                } else {
                    val listener = NovaCameraAvoidanceLambda2(preferences, valueState, 1)
                    preferences.registerOnSharedPreferenceChangeListener(listener)
                    // The result is built from the same preferences and listener instance that
                    // were just registered.
                    NovaComposeThemeOnDispose4(preferences, 12, listener)
                }
            }
            3 -> {
                val values = first as SnapshotStateMap<String, String>
                val field = second as NovaField
                val editingField = third as MutableState<Any?>
                val text = p1 as String
                // Replaces any earlier text stored under this key, then clears the editing marker.
                values[field.key] = text
                editingField.value = null
                Unit
            }
            4 -> {
                val view = first as View
                val holder = second as BoundsHolder
                val state = third as NovaSplitConfirmState
                p1 as DisposableEffectScope
                val boundsProvider = `Handshake$Companion$$ExternalSyntheticLambda0`(22, holder)
                val cancelAction = NovaSplitConfirmLambda1(state, 2)
                val armedEntry = NovaSplitConfirmRegistry.Armed(view, boundsProvider, cancelAction)
                // The entry joins the shared armed list when the effect starts. It bundles the
                // view, a bounds provider over holder and a cancel action on state.
                NovaSplitConfirmRegistry.armed.add(armedEntry)
                val removeEntry = `Snapshot$Companion$$ExternalSyntheticLambda0`(6, armedEntry)
                // The returned object wraps armedEntry and is this effect's disposal result.
                `BackHandlerKt$BackHandler$2$invoke$$inlined$onDispose$1`(14, removeEntry)
            }
            5 -> {
                val controller = first as SoftwareKeyboardController?
                val editing = second as MutableState<Boolean>
                val onDone = third as State<() -> Unit>
                p1 as KeyboardActionScope
                // Editing ends before the keyboard is hidden and before onDone runs. The hide step
                // is skipped when there is no controller.
                editing.value = false
                controller?.hide()
                // onDone.value is read at call time, so the latest stored callback runs.
                onDone.value.invoke()
                Unit
            }
            else -> {
                val latch = first as NovaPressLatch
                val editing = second as MutableState<Boolean>
                val controller = third as SoftwareKeyboardController?
                val focusState = p1 as FocusState
                if (!focusState.isFocused) {
                    // Only focus loss acts here. The latch is always cleared, but the keyboard is
                    // hidden only if editing was still true.
                    latch.pressed = 0
                    if (editing.value) {
                        editing.value = false
                        controller?.hide()
                    }
                }
                Unit
            }
        }
    }
