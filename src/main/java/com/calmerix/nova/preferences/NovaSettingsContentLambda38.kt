/*
 * Wraps one call to NovaSettingsContent as a callable taking a Composer and flags, so the runtime
 * can rerun that call with the arguments captured when it was created.
 */
package com.calmerix.nova.preferences

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

class NovaSettingsContentLambda38(
    val state: NovaSettingsUiState,
    val title: String,
    val subtitle: String,
    val onBack: () -> Unit,
    val onDismiss: () -> Unit,
    val onSelect: (Any?) -> Unit,
    val onRefresh: () -> Unit,
    val onToggle: (Any?) -> Unit,
    val entries: List<*>,
    val onEntrySelected: (Any?) -> Unit,
    val pageContent: Function3<Any?, Any?, Any?, Unit>,
    val onPageOpened: (Any?) -> Unit,
    val initialPage: String,
    val changedLow: Int,
    val changedHigh: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        val composerImpl = composer as ComposerImpl
        // Bit 0 is set on the low flag word before it passes through updateChangedFlags, and the
        // high word passes through the same function. The changed argument given to invoke is not
        // used.
        val updatedLow = AnchoredGroupPath.updateChangedFlags(changedLow or 1)
        val updatedHigh = AnchoredGroupPath.updateChangedFlags(changedHigh)
        NovaSettingsContent(
            state, title, subtitle, onBack, onDismiss,
            onSelect, onRefresh, onToggle, entries, onEntrySelected, pageContent, onPageOpened, initialPage,
            composerImpl, updatedLow, updatedHigh
        )
    }
}
