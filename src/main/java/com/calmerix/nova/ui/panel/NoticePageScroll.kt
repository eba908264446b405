package com.calmerix.nova.ui.panel

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.ui.focus.FocusRequester
import kotlin.coroutines.coroutineContext

// When the page opens on a message: waits two frames, then, if the page is still
// on top and the report takes focus, scrolls back to the top.
@OptIn(ExperimentalComposeApi::class)
suspend fun noticePageScroll(opensOnMessage: Boolean, page: NovaPageScopeImpl, reportFocus: FocusRequester, scroll: ScrollState) {
    if (!opensOnMessage) return
    repeat(2) { coroutineContext.monotonicFrameClock.withFrameNanos { } }
    // Stops if another page came on top during the two frames.
    if (!page.isTop) return
    if (!reportFocus.requestFocus()) return
    // Scrolls by minus the current offset, so an offset of 340 scrolls by -340 and ends at 0.
    scroll.scrollBy((0 - scroll.value).toFloat())
}
