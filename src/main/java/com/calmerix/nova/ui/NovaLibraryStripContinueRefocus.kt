package com.calmerix.nova.ui

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

/** After a confirmed end failure, clears the confirmation and returns focus to [resumeFocus] on the next frame. */
internal suspend fun refocusAfterEndFailure(
    endFailed: Boolean,
    hero: NovaLibraryHeroState,
    confirmed: androidx.compose.runtime.MutableState<Boolean>,
    resumeFocus: FocusRequester,
) {
    // Only acts when the end has failed and the user confirmed. If there is a secondary action,
    // the confirmation is still cleared but focus is left alone.
    if (!confirmed.value || !endFailed) return
    confirmed.value = false
    if (hero.secondaryActionLabel != null) return
    // Waits one frame so the cleared confirmation is laid out before asking for focus. Any
    // exception from requestFocus is swallowed.
    withFrameNanos { }
    runCatching { resumeFocus.requestFocus() }
}
