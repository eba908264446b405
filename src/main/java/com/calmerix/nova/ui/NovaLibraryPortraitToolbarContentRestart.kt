/*
 * Holds the arguments of one portrait-toolbar call and, when invoked with a composer, runs
 * NovaSpaceUiState.NovaLibraryPortraitToolbarContent again with exactly those values.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda

/** Recomposes NovaLibraryPortraitToolbarContent with the captured arguments. */
class NovaLibraryPortraitToolbarContentRestart(
    val title: String,
    val resultCount: Int,
    val layoutLabel: String,
    val expanded: Boolean,
    val identityContent: ComposableLambda,
    val onOptionsClick: Function0<Any?>,
    val onSystemClick: Function0<Any?>,
    val lastStreamLine: Function2<Any?, Any?, Any?>?,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        val impl = composer as ComposerImpl
        // The lowest bit (value 1) is always set on the stored changed mask before it goes through
        // AnchoredGroupPath.updateChangedFlags; the changedArg from the caller is never read.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        NovaSpaceUiState.NovaLibraryPortraitToolbarContent(
            title, resultCount, layoutLabel, expanded, identityContent, onOptionsClick, onSystemClick,
            lastStreamLine, impl, updateChangedFlags
        )
        return Unit
    }
}
