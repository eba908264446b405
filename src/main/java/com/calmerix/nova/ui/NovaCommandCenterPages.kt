package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calmerix.nova.Game
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaSectionLabel
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import com.calmerix.nova.ui.panel.novaPanelType
import kotlinx.coroutines.flow.StateFlow

/** The stream's command center, whose page the panel of this composition shows. */
@Composable
private fun commandCenter(): NovaQuickMenu {
    var context = LocalView.current.context
    while (context !is Game) context = (context as android.content.ContextWrapper).baseContext
    return context.gameMenuCallbacks!!
}

/** The root page [root] from [state] and [callbacks] (NovaQuickMenuLambda39's call form). */
@Composable
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun NovaQuickMenuContent(scope: NovaPageScopeImpl, state: StateFlow<*>, callbacks: NovaQuickMenuCallbacks, confirm: NovaSplitConfirmState?, root: CommandCenterPage.Root) =
    NovaQuickMenuContent(scope, state as StateFlow<NovaQuickMenuUiState>, callbacks, confirm, commandCenter())

/** The stream, Doctor and technical details pages as the first commit draws them (NovaArtworkStudioKtLambda45 case 1), from [state]. */
@Composable
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun NovaCommandCenterDetails(scope: NovaPageScopeImpl, page: CommandCenterPage, state: StateFlow<*>, callbacks: NovaQuickMenuCallbacks, root: CommandCenterPage.Root) {
    val ui = remember(state) { mutableStateOf(state.value as NovaQuickMenuUiState) }
    LaunchedEffect(state) { state.collect { ui.value = it as NovaQuickMenuUiState } }
    val scroll = rememberScrollState()
    val confirm = remember { NovaSplitConfirmState() }
    NovaArtworkStudioKtLambda45(scope, ui, callbacks, confirm, scroll, page, 1)(currentComposer, 0)
}

/** The keys page: a row per key. */
@Composable
internal fun NovaHaptics.CommandCenterListingPage(scope: NovaPageScopeImpl, page: CommandCenterPage.Keys) = NovaQuickMenuContent(scope, page, commandCenter())

/** The mouse mode page: the modes, then the local cursor switch. */
@Composable
internal fun NovaHaptics.CommandCenterMouseModePage(scope: NovaPageScopeImpl, page: CommandCenterPage.MouseMode) = NovaQuickMenuContent(scope, page, commandCenter())

/** A host's Steam page (host sheet and command center): the host's name, then whether a Steam Controller is attached to this device, read off the main thread (SetUpDetailDeviceCodecLambda mode 1). */
@Composable
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun NovaSpacesCopy.NovaSteamControls(scope: NovaPageScopeImpl, page: NovaSteamPage) {
    val context = LocalContext.current
    val attached = produceState<Any?>(null, context, SetUpDetailDeviceCodecLambda(true, context) as suspend ProduceStateScope<Any?>.() -> Unit)
    Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        page.hostName?.let { NovaSectionLabel(it) }
        attached.value?.let {
            Text(stringResource(if (it == true) R.string.nova_steam_controller_attached else R.string.nova_steam_controller_setup_no_device),
                color = LocalNovaComposeColors.current.textSecondary, style = novaPanelType.caption)
        }
    }
}
