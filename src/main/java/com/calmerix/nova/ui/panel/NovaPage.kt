package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composable

// The page contract: a page declares its metadata, a trailing header slot and controller hints.
interface NovaPage {
    /** Drives the header title. */
    val title: String

    val width: NovaPanelWidth

    /** Stable id for this page instance. */
    val key: String

    /**
     * Content rendered in the shell's trailing header slot.
     */
    val headerEnd: (@Composable () -> Unit)?
        get() = null

    /** Controller button legend. Empty by default. */
    val controllerHints: List<Any>
        /**
         * The getter is composable, so pages that override it build the list during composition.
         * Reads must come from a composable context.
         */
        @Composable get() = emptyList()
}
