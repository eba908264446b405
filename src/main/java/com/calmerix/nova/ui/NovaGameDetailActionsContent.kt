/*
 * Adapts a fixed set of game-detail action inputs into a single composable call. The constructor
 * captures the values once, and invoke() forwards each of them by name to NovaGameDetailActions.
 * Rendering and event handling stay in NovaGameDetailActions, and this class only carries the
 * values to it. Callbacks such as onStart, onPlay, onJoinSession and onEndSession pass through
 * unchanged, so the focus and confirm states reach the actions UI exactly as supplied.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.calmerix.nova.ui.panel.NovaSplitConfirmState
import com.calmerix.nova.utils.GameShortcutPinState

/**
 * Because every value is a constructor property, changed state such as a new isFavorite or
 * activeSessionState only shows up if a new instance is built. An existing instance keeps the
 * values it was created with.
 */
internal class NovaGameDetailActionsContent(
    private val isCompactScreenHeight: Boolean,
    private val uiState: NovaGameDetailUiState,
    private val optimizationState: NovaGameDetailOptimizationState,
    private val gameVersion: String?,
    private val isFavorite: Boolean,
    private val focusedActionHeader: Boolean,
    private val playFocusRequester: FocusRequester,
    private val rightPaneFocusRequester: FocusRequester,
    private val onFocusChanged: (Boolean) -> Unit,
    private val onStart: () -> Unit,
    private val onExplicitGameSettings: () -> Unit,
    private val onToggleFavorite: () -> Unit,
    private val installedGameName: String?,
    private val canPinToHome: Boolean,
    private val pinShortcutState: GameShortcutPinState?,
    private val confirmEndSession: Boolean,
    private val onEndSession: () -> Unit,
    private val onFocusNavigation: (Boolean) -> Unit,
    private val activeSessionState: NovaLibraryActiveSessionUiState?,
    private val onJoinSession: () -> Unit,
    private val onPlay: () -> Unit,
    private val quitConfirmState: NovaSplitConfirmState,
    private val quitTaskTargetLabel: String?,
    private val quitTaskConfirmState: NovaSplitConfirmState,
    private val splitActionFocusRequester: FocusRequester,
    private val onLaneFocus: (Boolean) -> Unit,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        // Every argument is passed as a named parameter, so adding or reordering fields in
        // NovaGameDetailActions fails at compile time rather than silently swapping same-typed
        // callbacks or focus requesters.
        NovaGameDetailActions(
            isCompactScreenHeight = isCompactScreenHeight,
            uiState = uiState,
            optimizationState = optimizationState,
            gameVersion = gameVersion,
            isFavorite = isFavorite,
            focusedActionHeader = focusedActionHeader,
            playFocusRequester = playFocusRequester,
            rightPaneFocusRequester = rightPaneFocusRequester,
            onFocusChanged = onFocusChanged,
            onStart = onStart,
            onExplicitGameSettings = onExplicitGameSettings,
            onToggleFavorite = onToggleFavorite,
            installedGameName = installedGameName,
            canPinToHome = canPinToHome,
            pinShortcutState = pinShortcutState,
            confirmEndSession = confirmEndSession,
            onEndSession = onEndSession,
            onFocusNavigation = onFocusNavigation,
            activeSessionState = activeSessionState,
            onJoinSession = onJoinSession,
            onPlay = onPlay,
            quitConfirmState = quitConfirmState,
            quitTaskTargetLabel = quitTaskTargetLabel,
            quitTaskConfirmState = quitTaskConfirmState,
            splitActionFocusRequester = splitActionFocusRequester,
            onLaneFocus = onLaneFocus,
            modifier = modifier,
        )
    }
}
