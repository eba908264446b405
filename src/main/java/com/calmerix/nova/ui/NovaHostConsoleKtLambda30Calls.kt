package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.r8.runComposable
import com.calmerix.nova.network.HostNetworkRules
import com.calmerix.nova.ui.panel.NovaPanelButton

// Names and composables that NovaHostConsoleKtLambda30's bodies call.

/** The host sheet's merged lambda under the name its callers give it (case 12 deletes a profile). */
typealias NovaHostSheetKtLambda7 = NovaHostSheetLambda7

/** A console question's answer button (NovaHostConsoleLambda24) under the name its callers give it. */
@Suppress("UNCHECKED_CAST")
fun NovaHostConsoleKtLambda24(ask: NovaHostConsoleAsk, function: () -> Unit, state: MutableState<*>, classId: Int) =
    NovaHostConsoleLambda24(ask, function, state as MutableState<Boolean>, classId)

/** A button that steps a setting to its next value: shows [icon], [label] and the current [value]. */
fun CycleButton(icon: String, label: String, value: String, onClick: Function0<*>, composer: Composer, changed: Int) =
    runComposable(composer) { NovaPanelButton("$icon  $label · $value", { onClick() }) }

/** A host's network launch rules, one row each; pressing a row hands that rule to [onAction]. */
fun NetworkRulesScreen(requestKey: String, rules: HostNetworkRules, snapshots: List<*>, onAction: (Any?) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer) {
        key(requestKey) { NovaSpaceUiState.RuleList(rules, snapshots, onAction) }
    }
