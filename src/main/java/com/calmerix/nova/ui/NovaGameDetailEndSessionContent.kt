/*
 * Renders the end-session control as a NovaSplitConfirm. One flag decides two things at once:
 * whether an explanatory message is shown, and whether the tap needs a second confirmation.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaSplitConfirm
import com.calmerix.nova.ui.panel.NovaSplitConfirmState

internal class NovaGameDetailEndSessionContent(
    private val showConfirmationMessage: Boolean,
    private val onQuitRunningSession: () -> Unit,
    private val quitConfirmState: NovaSplitConfirmState,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // The caller's modifier is extended with a fixed test tag, so tests can find this control
        // wherever it is placed.
        NovaSplitConfirm(
            title = stringResource(R.string.nova_game_detail_end_session),
            confirmLabel = stringResource(R.string.game_dialog_action_end_session),
            onConfirm = onQuitRunningSession,
            modifier = modifier.testTag("nova-game-detail-end-session"),
            message = if (showConfirmationMessage) {
                stringResource(R.string.nova_panel_end_session_message)
            } else {
                null
            },
            state = quitConfirmState,
            requiresConfirmation = showConfirmationMessage,
        )
    }
}
