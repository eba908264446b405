package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Calls NovaArtworkStudio_J_wp3Mo again with every captured argument and the composer it is given.
 */
class NovaArtworkStudioLambda13(val state: NovaArtworkStudioState, val title: String, val onBack: Function0<Unit>, val onOpen: Function1<Any?, Unit>, val onClose: Function1<Any?, Unit>, val onReset: Function0<Unit>, val onPick: Function1<Any?, Unit>, val onQuery: Function1<Any?, Unit>, val onSearch: Function1<Any?, Unit>, val onCandidate: Function2<Any?, Any?, Unit>, val onApply: Function0<Unit>, val cellContent: Function3<Any?, Any?, Any?, Unit>, val onArtwork: Function2<Any?, Any?, Unit>, val onSave: Function2<Any?, Any?, Unit>, val onRetry: Function1<Any?, Unit>, val onSelect: Function2<Any?, Any?, Unit>, val showHeader: Boolean, val showFooter: Boolean, val cellSize: Float, flagsA: Int, val flagsB: Int) : Function2<Any?, Any?, Unit> {
  override fun invoke(composerArg: Any?, changed: Any?) {
    // The first argument must be a Composer, and the second one is ignored.
    val composer = composerArg as Composer
    // Passing 1 sets the low bit, so the callee recomposes instead of skipping.
    val changedFlags = updateChangedFlags(1)
    val changedFlags1 = updateChangedFlags(flagsB)
    NovaHaptics.NovaArtworkStudio_J_wp3Mo(state, title, onBack, onOpen, onClose, onReset, onPick, onQuery, onSearch, onCandidate, onApply, cellContent, onArtwork, onSave, onRetry, onSelect, showHeader, showFooter, cellSize, composer, changedFlags, changedFlags1)
  }
}
