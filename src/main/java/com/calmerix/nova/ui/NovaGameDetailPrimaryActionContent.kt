/*
 * Builds the main play button on the game detail screen. Whether an active session exists, and who
 * owns it, decides the label, the click action and the emphasis. Focus on the button reports the
 * current focused header text through onFocusChanged.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R

/**
 * focusedActionHeader is read when focus arrives, not when the button is composed, so later
 * changes to its value are still reported.
 */
internal class NovaGameDetailPrimaryActionContent(
    private val activeSessionState: NovaLibraryActiveSessionUiState?,
    private val fallbackButtonText: String,
    private val onJoinSession: () -> Unit,
    private val onPlay: () -> Unit,
    private val uiState: NovaGameDetailUiState,
    private val playFocusRequester: FocusRequester,
    private val onFocusChanged: (String?) -> Unit,
    private val focusedActionHeader: MutableState<String?>,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // Label choice: with no session it uses fallbackButtonText, a session owned by this client
        // gets the resume string, and a session from another client gets the watch string.
        val primaryActionLabel = activeSessionState?.let { session ->
            if (!session.ownedByClient) {
                stringResource(R.string.nova_game_detail_watch)
            } else {
                stringResource(R.string.nova_game_detail_resume)
            }
        } ?: fallbackButtonText
        val primaryActionLambda: () -> Unit = if (activeSessionState != null) onJoinSession else onPlay
        // An existing session keeps the button enabled even when uiState.playEnabled is false, so
        // joining is still possible.
        val primaryButtonEnabled = uiState.playEnabled || activeSessionState != null
        // Only a session watched from another client is shown without emphasis
        val primaryEmphasized = activeSessionState?.ownedByClient != false
        // Remembered by onFocusChanged, so the modifier keeps the same lambda across
        // recompositions. It reports only when focus is gained, not when it is lost.
        val onPrimaryFocusChanged = remember(onFocusChanged) {
            { focusState: FocusState ->
                if (focusState.isFocused) {
                    onFocusChanged(focusedActionHeader.value)
                }
            }
        }

        // The test tag is applied after the focus modifiers. The caller's modifier comes first in
        // the chain.
        NovaGameDetailAction(
            primaryActionLabel,
            primaryActionLambda,
            modifier
                .focusRequester(playFocusRequester)
                .onFocusChanged(onPrimaryFocusChanged)
                .testTag("nova-game-detail-primary"),
            primaryButtonEnabled,
            primaryEmphasized,
        )
    }
}
