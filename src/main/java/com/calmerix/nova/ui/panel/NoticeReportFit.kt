package com.calmerix.nova.ui.panel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Fit-tracking state for a page report: a plain `stop` flag and an observable
 * page-scrolling flag.
 */
internal class NoticeReportFit(
    stop: Boolean,
) {
    /**
     * Plain field, not snapshot state, so changing it never triggers recomposition.
     */
    var stop: Boolean = stop

    /** Whether the page scrolls; snapshot state, so readers are recomposed on change. */
    var pageScrolls: Boolean by mutableStateOf(false)
}
