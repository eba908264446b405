/*
 * Renders one game poster in the library's lazy grid and, when it first appears, pulls keyboard or
 * D-pad focus onto the poster that should hold it. That poster is the game whose id matches the
 * saved restore id or, when no id was saved, the first game in the model's filtered list. Clicks
 * and focus changes are passed to the caller along with this index's game.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

@Composable
private fun LazyGridItemScope.NovaLibraryGridItemContent(
    items: List<PolarisGame>,
    index: Int,
    restoreFocusGameId: String?,
    model: NovaLibraryUiModel,
    layoutMode: NovaLibraryLayoutMode,
    apiClient: PolarisApiClient,
    onOpenDetail: (PolarisGame) -> Unit,
    onGameFocused: (PolarisGame) -> Unit,
) {
    // index must lie within items; items[index] throws otherwise.
    val game = items[index]
    val isSavedGridPosition = game.id == restoreFocusGameId
    // Example: with no saved id and filteredGames starting with id "a", only the poster for "a"
    // gets true here.
    val isDefaultFirstGrid =
        restoreFocusGameId == null && game.id == model.filteredGames.firstOrNull()?.id
    val gridItemFocusRequester =
        remember {
            FocusRequester()
        }
    val inputModeManager = LocalInputModeManager.current
    val wasInTouchMode = remember { mutableStateOf(false) }
    // Moves focus to the saved poster, or to the first one when nothing was saved
    LaunchedEffect(
        isSavedGridPosition,
        isDefaultFirstGrid,
    ) {
        // The effect re-runs only when one of its two keys changes.
        if (isSavedGridPosition || isDefaultFirstGrid) {
            // Focus is taken in keyboard input mode, or whenever wasInTouchMode still holds its
            // initial false.
            if (inputModeManager.inputMode == InputMode.Keyboard || !wasInTouchMode.value) {
                gridItemFocusRequester.requestFocus()
            }
        }
    }
    // The requester passed as initialFocusRequester is how the effect above reaches this card.
    NovaLibraryPosterCard(
        game = game,
        layoutMode = layoutMode,
        apiClient = apiClient,
        showPosterTitles = model.optionsState.showPosterTitles,
        onClick = { onOpenDetail(game) },
        modifier = Modifier.fillMaxWidth(),
        initialFocusRequester = gridItemFocusRequester,
        onFocused = { onGameFocused(game) },
    )
}
