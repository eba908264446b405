/*
 * Implements six unrelated one-argument callbacks in one class, picked by the id: a setup-row tap
 * handler, a box child placement pass, a settings search-result selection, a client-settings
 * update, a wake-on-LAN address save with its completion, and accessibility semantics with two
 * custom actions. Each branch casts the six stored values and the argument to the types it
 * expects, so the order in which a constructor stores them must match that branch. The save flow
 * uses two ids: id 4 validates the address, shows a busy page and passes a new id 5 instance to
 * patch, which must call it with a Boolean outcome.
 */
package com.calmerix.nova.ui

import android.app.Activity

import androidx.compose.foundation.layout.r8.BoxMeasurePolicy
import androidx.compose.foundation.layout.r8.placeInBox
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.stateDescription

import com.calmerix.nova.PcViewLambda63
import com.calmerix.nova.PcViewLambda83
import com.calmerix.nova.preferences.NovaSelectPresentation
import com.calmerix.nova.preferences.NovaSettingDefinition
import com.calmerix.nova.preferences.NovaSettingsFocus
import com.calmerix.nova.preferences.NovaSettingsPageOpener
import com.calmerix.nova.preferences.NovaSettingsPaneEntry
import com.calmerix.nova.preferences.NovaSettingsUiState
import com.calmerix.nova.preferences.getSelectPresentation
import com.calmerix.nova.ui.panel.NovaCommonPage.Busy
import com.calmerix.nova.ui.panel.NovaCommonPage.Form
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaPanelState

import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef

import kotlinx.coroutines.flow.MutableStateFlow


/**
 * Shared body for several panel callbacks; the id selects which one runs.
 */
class NovaLibraryPanelsLambda35(val `$f0`: Any?, val `$f1`: Any?, val `$f2`: Any?, val `$f3`: Any?, val `$f4`: Any?, val `$f5`: Any?, val `$id`: Int) : Function1<Any?, Any?> {

    /**
     * Builds the id 4 save handler; title and makeForm swap places, so title is stored in $f3 and
     * makeForm in $f4, which is where id 4 reads them.
     */
    constructor(panelState: NovaPanelState, form: ObjectRef<*>, activity: Activity, makeForm: ObjectRef<*>, title: String, patch: PcViewLambda83) :
        this(panelState, form, activity, title, makeForm, patch, 4)

    /**
     * Builds the id 5 completion callback; address is stored in $f3 and the rebuilt form in $f4,
     * matching the reads in id 5.
     */
    constructor(panelState: NovaPanelState, saving: Busy, activity: Activity, updated: Form, makeForm: ObjectRef<*>, address: String) :
        this(panelState, saving, activity, address, updated, makeForm, 5)

    /**
     * Builds the id 6 semantics block, which the else branch runs, as it does for any id above 5;
     * role is stored in $f0 and value in $f3.
     */
    constructor(value: String, role: Role?, clearDisabledLabel: String, reconnectLabel: String, onClearDisabled: MutableState<*>, onReconnect: MutableState<*>) :
        this(role, clearDisabledLabel, reconnectLabel, value, onClearDisabled, onReconnect, 6)

    override fun invoke(it: Any?): Any? {
        when (`$id`) {
            0 -> {
                val scope = `$f0` as NovaPageScopeImpl
                val wireDraft = `$f1` as NovaPolarisSyncUiState
                val visibleSpaceModes = wireDraft.modes
                val buildModePickerState = `$f2` as Function1<Any?, Any?>
                val hostHint = `$f3` as String
                val pushPage = `$f4` as Function0<Any?>
                val ordered = `$f5` as NovaPolarisSyncModel
                val row = it as NovaPlaySetupRow
                // Taps are ignored unless this page is on top of the panel stack, so a page
                // covered by another cannot push pages or change setup state.
                if (!scope.isTop()) return Unit
                val panelState = scope.panel
                // The mode picker opens only with three or more modes; with one or two, for
                // example two, the inner check fails and the row falls through to
                // advanceNovaPlaySetupHostRow like any other row.
                if (row == NovaPlaySetupRow.HOST_DEFAULT_DISPLAY) {
                    val choices = visibleSpaceModes.size
                    if (choices > 1) {
                        if (choices > 2) {
                            val pickerState = NovaSpaceUiState.buildHostModePickerState(hostHint, visibleSpaceModes)
                            val page: NovaPage = buildModePickerState(pickerState) as NovaPage
                            panelState.push(page)
                            return Unit
                        }
                    }
                }
                // The profile row always opens the page built by pushPage instead of advancing.
                if (row == NovaPlaySetupRow.HOST_PROFILE) {
                    val page: NovaPage = pushPage() as NovaPage
                    panelState.push(page)
                    return Unit
                }
                // All remaining rows are advanced in place without pushing a page, including the
                // display row when it has at most two modes.
                NovaSpaceUiState.advanceNovaPlaySetupHostRow(
                    row,
                    ordered.readyAsyncCalls as java.util.ArrayList<*>,
                    wireDraft,
                    ordered.runningSyncCalls as NovaPlaySetupHostActions,
                )
                return Unit
            }

            1 -> {
                val placeables = `$f0` as Array<Placeable>
                val measurables = `$f1` as List<Measurable>
                val measureScope = `$f2` as MeasureScope
                val positionX = `$f3` as IntRef
                val positionY = `$f4` as IntRef
                val measureResult = `$f5` as BoxMeasurePolicy
                val scope = it as Placeable.PlacementScope
                // i and index advance together, so placeables[i] is paired with measurables[i];
                // measurables must hold at least as many items as placeables.
                val size = placeables.size
                var i = 0
                var index = 0
                while (i < size) {
                    val element = placeables[i]
                    val parentData = measurables[index]
                    val childWidth = measureScope.layoutDirection
                    val childHeight = positionX.element
                    val boxHeight = positionY.element
                    // Each child is placed within the box size held by the two IntRefs, using the
                    // layout direction and the policy's alignment; the IntRefs are read on every
                    // pass, so their values at placement time are used.
                    scope.placeInBox(
                        element,
                        parentData,
                        childWidth,
                        childHeight,
                        boxHeight,
                        measureResult.alignment,
                    )
                    index++
                    i++
                }
                return Unit
            }

            2 -> {
                val panelState = `$f0` as NovaPanelState
                val settingsFocus = `$f1` as NovaSettingsFocus
                val uiStateDelegate = `$f2` as MutableState<*>
                val exitSearch = `$f3` as MutableState<*>
                val toggleDefinition = `$f4` as MutableState<*>
                val onToggle = `$f5` as NovaSettingsPageOpener
                val definition = it as NovaSettingDefinition
                val setting = definition.categoryKey
                // Pops down to a single entry; with one or zero entries the loop does not run.
                while (panelState.entries.size > 1) {
                    panelState.pop()
                }
                val uiState = uiStateDelegate.value as NovaSettingsUiState
                // exitSearch and toggleDefinition are read from their states at call time, so the
                // callbacks stored there at that moment are the ones invoked.
                if (uiState.isSearchActive) {
                    (exitSearch.value as Function0<Any?>).invoke()
                }
                (toggleDefinition.value as Function1<Any?, Any?>).invoke(setting)
                val definitionKey = definition.key
                // Type ordinal 1 opens a sub-pane only in page presentation; ordinal 3 always does.
                val subPaneBuilder = when (definition.type.ordinal) {
                    1 -> {
                        if (getSelectPresentation(definition) == NovaSelectPresentation.Page) {
                            PcViewLambda63(onToggle, definition, uiStateDelegate, 18)
                        } else {
                            null
                        }
                    }

                    3 -> {
                        PcViewLambda63(onToggle, definition, uiStateDelegate, 18)
                    }

                    else -> {
                        null
                    }
                }
                // A null builder yields an entry with no sub-pane; paneEntry is assigned last,
                // after the stack has been reduced and search has been left.
                val paneEntry = NovaSettingsPaneEntry(setting, definitionKey, subPaneBuilder)
                settingsFocus.paneEntry = paneEntry
                return Unit
            }

            3 -> {
                val activity = `$f0` as NovaGameDetailActivity
                val canCapture = `$f1` as androidx.compose.runtime.MutableState<Boolean>
                val canEncode = `$f2` as androidx.compose.runtime.MutableState<Boolean>
                val captureAvailable = `$f3` as androidx.compose.runtime.MutableState<Boolean>
                val encoderAvailable = `$f4` as androidx.compose.runtime.MutableState<Boolean>
                val uiState = `$f5` as androidx.compose.runtime.MutableState<NovaGameDetailUiState>
                val settings = it as com.calmerix.nova.api.PolarisClientSettings
                // reconcileEncoderBackend runs while activity.clientSettings still holds the
                // previous value, and refreshUiState runs after the new settings are stored.
                reconcileEncoderBackend(activity, canCapture, canEncode, captureAvailable, settings)
                activity.clientSettings = settings
                refreshUiState(activity, encoderAvailable, canEncode, uiState)
                return Unit
            }

            4 -> {
                val panelState = `$f0` as NovaPanelState
                val form = `$f1` as kotlin.jvm.internal.Ref.ObjectRef<*>
                val activity = `$f2` as Activity
                val makeForm = `$f4` as kotlin.jvm.internal.Ref.ObjectRef<*>
                val title = `$f3` as String
                val patch = `$f5` as PcViewLambda83
                val values = it as Map<String, Any?>
                // The handler acts only while its own form is the top page; otherwise it returns
                // null and changes nothing. An unset form reference throws.
                val top = panelState.getTop()
                val current = form.element
                    ?: throw UninitializedPropertyAccessException("lateinit property form has not been initialized")
                if (top !== current as Form) {
                    return null
                }
                // A missing address counts as empty, and blank text skips MAC validation, so
                // clearing the address is accepted; non-blank text that usableMacAddress rejects
                // returns the error message.
                val raw = values["address"] as String? ?: ""
                if (raw.isNotBlank() && com.calmerix.nova.nvstream.wol.WakeOnLanSender.usableMacAddress(raw) == null) {
                    return activity.getString(com.calmerix.nova.pre.R.string.wol_address_invalid)
                }
                val buildForm = makeForm.element
                    ?: throw UninitializedPropertyAccessException("lateinit property makeForm has not been initialized")
                // The form is rebuilt with the raw text and no error and replaces the top, then a
                // Busy page is pushed above it; id 5 pops the Busy page and expects this exact
                // form beneath it.
                val updated = (buildForm as Function2<Any?, Any?, Any?>).invoke(raw, null) as Form
                panelState.replaceTop(updated)
                val savingText = activity.getString(com.calmerix.nova.pre.R.string.nova_cc_live_tuning_saving)
                val saving = Busy("wake-address-saving", title, MutableStateFlow(savingText), null)
                panelState.push(saving)
                // The completion callback keeps saving and updated so it can check that they are
                // still the pages this save created.
                val callback = NovaLibraryPanelsLambda35(panelState, saving, activity, updated, makeForm, raw)
                // If patch throws a RuntimeException, the callback runs with false, so the user
                // sees the same failure form as on a reported failure.
                try {
                    patch.invoke(raw, callback)
                } catch (e: RuntimeException) {
                    callback.invoke(false)
                }
                // Null is returned both for a stale form and after a save starts; only an invalid
                // address yields a string.
                return null
            }

            5 -> {
                val panelState = `$f0` as NovaPanelState
                val saving = `$f1` as com.calmerix.nova.ui.panel.NovaCommonPage.Busy
                val activity = `$f2` as Activity
                val updated = `$f4` as com.calmerix.nova.ui.panel.NovaCommonPage.Form
                val makeForm = `$f5` as kotlin.jvm.internal.Ref.ObjectRef<*>
                val address = `$f3` as String
                val ok = it as Boolean
                // The outcome is dropped if the busy page is no longer on top or the activity is
                // finishing or destroyed, so a late result cannot change a stack that has moved
                // on.
                if (panelState.getTop() !== saving || activity.isFinishing || activity.isDestroyed) {
                    return Unit
                }
                panelState.pop()
                // After the busy page is popped, the rest runs only if the saved form is directly
                // beneath it.
                if (panelState.getTop() !== updated) {
                    return Unit
                }
                // On success the form is popped too; when pop returns false, the whole panel is
                // closed instead.
                if (ok) {
                    if (!panelState.pop()) {
                        panelState.close()
                    }
                } else {
                    // On failure the form is rebuilt with the saved address and the failure
                    // message and replaces the top, so the typed address is kept.
                    val buildForm = makeForm.element
                        ?: throw UninitializedPropertyAccessException("lateinit property makeForm has not been initialized")
                    panelState.replaceTop((buildForm as Function2<Any?, Any?, Any?>).invoke(address, activity.getString(com.calmerix.nova.pre.R.string.wol_address_save_failed)) as com.calmerix.nova.ui.panel.NovaPage)
                }
                return Unit
            }

            else -> {
                val value = `$f3` as String
                val role = `$f0` as Role?
                val clearDisabledLabel = `$f1` as String

                val reconnectLabel = `$f2` as String
                val onClearDisabled = `$f4` as MutableState<Any?>
                val onReconnect = `$f5` as MutableState<Any?>

                val semantics = it as SemanticsConfiguration
                // The state description is always set, but the role is set only when one is given.
                semantics.stateDescription = value
                if (role != null) {
                    semantics.role = role
                }
                // Each action reads its MutableState when triggered, so it calls whichever
                // callback is stored at that moment, and returns true to report the action as
                // handled.
                val actions = listOf(
                    CustomAccessibilityAction(clearDisabledLabel) {
                        (onClearDisabled.value as Function0<Unit>).invoke()
                        true
                    },
                    CustomAccessibilityAction(reconnectLabel) {
                        (onReconnect.value as Function0<Unit>).invoke()
                        true
                    },
                )
                semantics.customActions = actions
                return Unit
            }
        }
    }
}
