/*
 * Backs a panel page that shows a host web console at a URL, with an observable expanded flag that
 * picks full or wide panel width. toggleSize flips the flag and saves it to shared preferences.
 * The controller hint's text follows the current state. The header end shows the host actions with
 * the panel detent forced to Collapsed.
 */
package com.calmerix.nova.ui

import android.content.SharedPreferences

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.NovaControllerHint
import com.calmerix.nova.ui.panel.LocalNovaPageDetent
import com.calmerix.nova.ui.panel.NovaPage
import com.calmerix.nova.ui.panel.NovaPanelDetent
import com.calmerix.nova.ui.panel.NovaPanelWidth

/**
 * Host web console page ([url]); its panel width toggles between wide and full.
 */
internal class NovaHostConsolePage(
    override val title: String,
    val url: String,
    val pinnedCertificate: ByteArray,
    val hostUuid: String,
    val onLink: (NovaHostConsoleLink) -> Unit,
    expanded: Boolean,
) : NovaPage {
    /**
     * A constant, so every instance of this page has the same key.
     */
    override val key: String get() = "host-console"

    /**
     * This is Compose state, so reading it through expanded in width and controllerHints
     * recomposes them when toggleSize changes it.
     */
    private var expandedState = mutableStateOf(expanded)

    val expanded: Boolean get() = expandedState.value

    override val width: NovaPanelWidth
        get() = if (expanded) NovaPanelWidth.Full else NovaPanelWidth.Wide

    /** Flips between wide and full width and stores the choice. */
    fun toggleSize(preferences: SharedPreferences) {
        expandedState.value = !expandedState.value
        // This runs after the flip, so the saved boolean is the new state; apply() writes it
        // asynchronously.
        preferences.edit()
            .putBoolean("nova_host_console_expanded", expanded)
            .apply()
    }

    override val controllerHints: List<Any>
        @Composable get() {
        // For example, when expanded is true the Y hint offers collapse, and when it is false it
        // offers expand.
        val toggle =
            if (expanded) R.string.nova_host_console_collapse_hint else R.string.nova_host_console_expand_hint
        return listOf(
            NovaControllerHint(
                stringResource(R.string.nova_controller_hint_y),
                stringResource(toggle),
            ),
        )
    }

    /**
     * This overrides LocalNovaPageDetent so NovaPageHostActions reads Collapsed, whatever detent
     * the surrounding page has.
     */
    override val headerEnd: (@Composable () -> Unit)? = {
        CompositionLocalProvider(LocalNovaPageDetent provides NovaPanelDetent.Collapsed) {
            NovaPageHostActions()
        }
    }
}
