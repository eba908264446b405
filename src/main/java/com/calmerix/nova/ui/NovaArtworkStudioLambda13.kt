/*
 * Holds the artwork studio's top-level composable and the object that reruns it. The function
 * opens a restart group, remembers its two states, builds the layout and closes the group. When
 * the group hands back a scope, the function stores a NovaArtworkStudioLambda13 carrying every
 * argument, and each later recomposition of that scope calls the function again through that
 * object. The callbacks travel through both classes by position only, so the argument order must
 * match at the updateScope call, in invoke and in the function's signature.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * The field names differ from the function's parameter names, but the order lines up with both the
 * updateScope call and invoke. So onBack comes back as onChangeMatch, onOpen as onIdentity,
 * onSelect as onApply, and so on down the list.
 */
class NovaArtworkStudioLambda13(val state: NovaArtworkStudioState, val title: String, val onBack: Function0<Unit>, val onOpen: Function1<Any?, Unit>, val onClose: Function1<Any?, Unit>, val onReset: Function0<Unit>, val onPick: Function1<Any?, Unit>, val onQuery: Function1<Any?, Unit>, val onSearch: Function1<Any?, Unit>, val onCandidate: Function2<Any?, Any?, Unit>, val onApply: Function0<Unit>, val cellContent: Function3<Any?, Any?, Any?, Unit>, val onArtwork: Function2<Any?, Any?, Unit>, val onSave: Function2<Any?, Any?, Unit>, val onRetry: Function1<Any?, Unit>, val onSelect: Function2<Any?, Any?, Unit>, val showHeader: Boolean, val showFooter: Boolean, val cellSize: Float, flagsA: Int, val flagsB: Int) : Function2<Any?, Any?, Unit> {
  override fun invoke(composerArg: Any?, changed: Any?) {
    val composer = composerArg as Composer
    // The first changed word passed on is updateChangedFlags(1). The second is derived from
    // flagsB, the changed1 value captured when the scope was registered.
    val changedFlags = updateChangedFlags(1)
    val changedFlags1 = updateChangedFlags(flagsB)
    NovaHaptics.NovaArtworkStudio_J_wp3Mo(state, title, onBack, onOpen, onClose, onReset, onPick, onQuery, onSearch, onCandidate, onApply, cellContent, onArtwork, onSave, onRetry, onSelect, showHeader, showFooter, cellSize, composer, changedFlags, changedFlags1)
  }
}

/**
 * The artwork studio's top screen: [title] over the studio (when [showTitle]), the search text (first
 * [title]) and the editing flag kept here, laid out by [NovaArtworkStudioLambda12]; it restarts through
 * [NovaArtworkStudioLambda13]. [onAction] takes the studio's actions; [keepOpen] keeps the studio open
 * on Cancel. The other callbacks go on to the panes and buttons as Lambda12 names them.
 */
@Suppress("UNCHECKED_CAST", "UnusedReceiverParameter")
internal fun NovaHaptics.NovaArtworkStudio_J_wp3Mo(state: NovaArtworkStudioState, title: String, onChangeMatch: Function0<Unit>,
    onIdentity: Function1<Any?, Unit>, onAction: Function1<Any?, Unit>, onRefresh: Function0<Unit>, onChoice: Function1<Any?, Unit>,
    onKind: Function1<Any?, Unit>, onSearch: Function1<Any?, Unit>, onIdentityPreview: Function2<Any?, Any?, Unit>, onClearMatch: Function0<Unit>,
    onTransform: Function3<Any?, Any?, Any?, Unit>, onDraft: Function2<Any?, Any?, Unit>, onSaved: Function2<Any?, Any?, Unit>,
    onPreview: Function1<Any?, Unit>, onApply: Function2<Any?, Any?, Unit>, showTitle: Boolean, keepOpen: Boolean, paneWidth: Float,
    composer: Composer, changed: Int, changed1: Int) {
    // startRestartGroup returns the composer used inside the group. The group must be closed by
    // the endRestartGroup call after all content, or the composition's groups fall out of balance.
    val c = composer.startRestartGroup(-1275204218)
    androidx.compose.runtime.r8.runComposable(c) {
        val colors = com.calmerix.nova.ui.compose.LocalNovaComposeColors.current
        // The remember block runs only on first composition, so a later call with a different
        // title keeps the first title as the query.
        val query = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<Any?>(title) }
        // editing starts as true and reaches Lambda12 as selectedState, which passes it to the
        // button cells.
        val editing = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf<Any?>(true) }
        androidx.compose.foundation.layout.Column {
            // With showTitle false, nothing is drawn above the studio and the constrained box
            // becomes the Column's first child.
            if (showTitle) androidx.compose.material3.Text(title, color = colors.textPrimary)
            androidx.compose.foundation.layout.BoxWithConstraints {
                // Arguments are positional: query becomes candidateState, onIdentity becomes
                // onSelect, onChangeMatch becomes onClear, onAction becomes onClose, paneWidth
                // becomes cellSize, keepOpen becomes enabled, and editing becomes selectedState. A
                // new Lambda12 is built on each run and invoked at once with changed 0.
                NovaArtworkStudioLambda12(state, query, onSearch, onIdentity, onIdentityPreview, onChangeMatch, onKind, onChoice, onDraft, onRefresh,
                    onClearMatch, onAction, onPreview, onSaved, paneWidth, onTransform, colors, onApply, keepOpen, editing)
                    .invoke(this, androidx.compose.runtime.currentComposer, 0)
            }
        }
    }
    // endRestartGroup returns null when the group needs no restart, and in that case no
    // NovaArtworkStudioLambda13 is stored.
    c.endRestartGroup()?.updateScope(NovaArtworkStudioLambda13(state, title, onChangeMatch, onIdentity, onAction, onRefresh, onChoice, onKind,
        onSearch, onIdentityPreview, onClearMatch, onTransform, onDraft, onSaved, onPreview, onApply, showTitle, keepOpen, paneWidth, changed, changed1)
        as (Composer, Int) -> Unit)
}
