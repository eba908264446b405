/*
 * Supplies the column content for two screens and picks one by kind: kind 0 draws the artwork
 * studio match summary, then either the identity picker or the choice picker, then the action
 * buttons, and kind 1 draws one setting row per play setup row, then an optional row that switches
 * scope. Each constructor fixes the kind and fills the same shared fields, and invoke casts those
 * fields back to the types that kind expects. Callbacks handed to child composables are cached in
 * composer slots and rebuilt only when their inputs change.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.r8.ComposableLambdaKt.rememberComposableLambda
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.core.os.r8.BundleKt.stringResource
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaPageScopeImpl
import com.calmerix.nova.ui.panel.NovaRow

/**
 * Column content shared by two call sites: kind 0 renders the artwork studio pickers and buttons,
 * kind 1 renders the play setup rows followed by the optional scope switch row.
 */
@Suppress("UNCHECKED_CAST")
class NovaArtworkStudioLambda17 : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Set only by the constructors: 0 from the artwork studio constructor and 1 from the play
     * setup constructor; invoke branches on it, treating any value other than 0 as kind 1.
     */
    val kind: Int
    /**
     * Each field holds one value for each kind: the part of the name before "Or" is its kind 0
     * meaning and the part after is its kind 1 meaning, so invoke must cast it to the type of the
     * current kind.
     */
    val stateOrRows: Any?
    val mutableState: MutableState<*>
    /**
     * For kind 1 this holds a NovaPlaySetupScope, not a function.
     */
    val onSearchOrScope: Any?
    val onIdentityOrPage: Any?
    val onIdentityFocusOrValues: Any?
    val onUploadOrSwitchScope: Function0<*>?
    val onLibraryFilterOrSettingHandler: Function1<*, *>
    val onSelectOrLabel: Any?
    val onPreviewOrFocusIndex: Any?
    val onPrimaryOrRowState: Any?
    val onSecondaryOrFocusState: Any?
    val onIntentOrFocusRequesters: Any?

    constructor(
        state: NovaArtworkStudioState,
        editedName: MutableState<*>,
        onSearch: Function1<*, *>,
        onIdentity: Function1<*, *>,
        onIdentityFocus: Function2<*, *, *>,
        onUpload: Function0<*>,
        onLibraryFilter: Function1<*, *>,
        onSelect: Function1<*, *>,
        onPreview: Function2<*, *, *>,
        onPrimary: Function0<*>,
        onSecondary: Function0<*>,
        onIntent: Function1<*, *>,
    ) {
        // Kind 0 stores each parameter in the field whose name starts with it.
        kind = 0
        stateOrRows = state
        mutableState = editedName
        onSearchOrScope = onSearch
        onIdentityOrPage = onIdentity
        onIdentityFocusOrValues = onIdentityFocus
        onUploadOrSwitchScope = onUpload
        onLibraryFilterOrSettingHandler = onLibraryFilter
        onSelectOrLabel = onSelect
        onPreviewOrFocusIndex = onPreview
        onPrimaryOrRowState = onPrimary
        onSecondaryOrFocusState = onSecondary
        onIntentOrFocusRequesters = onIntent
    }

    /**
     * A field cast fails with ClassCastException if a field does not hold the type the constructor
     * for its kind stored.
     */
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                val state = stateOrRows as NovaArtworkStudioState
                val onSearch = onSearchOrScope as Function1<*, *>
                val onIdentity = onIdentityOrPage as Function1<*, *>
                val onIdentityFocus = onIdentityFocusOrValues as Function2<*, *, *>
                val onSelect = onSelectOrLabel as Function1<*, *>
                val onPreview = onPreviewOrFocusIndex as Function2<*, *, *>
                val onPrimary = onPrimaryOrRowState as Function0<*>
                val onSecondary = onSecondaryOrFocusState as Function0<*>
                val onIntent = onIntentOrFocusRequesters as Function1<*, *>
                // The body runs only when shouldExecute allows it; otherwise skipToGroupEnd keeps
                // what the last composition emitted for this group.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    NovaHaptics.NovaArtworkStudioMatchSummary(state, composer, 0)
                    // With no candidate selected yet the user searches by name; once one is chosen
                    // the choice picker is shown instead, and the two replace groups use different
                    // keys so their remembered slots never mix.
                    if (state.selectedCandidate == null) {
                        composer.startReplaceGroup(-2054863439)
                        val editedName = mutableState
                        val value = editedName.value as String
                        // The value-change callback is rebuilt only when a different editedName
                        // state object is passed in, or on the first composition when the slot is
                        // still Composer.Empty.
                        val nameChanged = composer.changed(editedName)
                        var onValueChange = composer.rememberedValue()
                        if (nameChanged || onValueChange === Composer.Empty) {
                            onValueChange = NovaHostConsoleStateLambda(13, editedName as MutableState<Any?>)
                            composer.updateRememberedValue(onValueChange)
                        }
                        // Uses the non-short-circuit or so both changed calls always run; each one
                        // reads and writes its own slot, and skipping one would shift every later
                        // slot read.
                        val invalid = composer.changed(onSearch) or composer.changed(editedName)
                        var onSubmit = composer.rememberedValue()
                        if (invalid || onSubmit === Composer.Empty) {
                            onSubmit = NovaHostSheetLambda7(onSearch, 14, editedName)
                            composer.updateRememberedValue(onSubmit)
                        }
                        // The picker gets the current text plus the two cached callbacks, so
                        // typing updates editedName and submitting runs onSearch with it.
                        NovaHaptics.NovaArtworkIdentityPicker(
                            state, value, onValueChange as Function1<*, *>, onSubmit as Function0<*>,
                            onIdentity, onIdentityFocus, composer, 0
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-2054111751)
                        // The upload callback and library filter come from the shared fields
                        // directly, with no cast.
                        NovaHaptics.NovaArtworkChoicePicker(
                            state, onUploadOrSwitchScope, onLibraryFilterOrSettingHandler, onSelect, onPreview,
                            composer, 0
                        )
                        composer.endReplaceGroup()
                    }
                    // The buttons sit 10 dp below the picker with no gap between cells; the button
                    // content is wrapped with a fixed key so the same lambda instance is kept
                    // across recompositions.
                    NovaHaptics.NovaStudioButtonCells(
                        Modifier.padding(top = 10.dp),
                        0.dp,
                        rememberComposableLambda(
                            950795718,
                            NovaHostConsoleKtLambda30(state, onSecondary, onIntent, onPrimary, 6),
                            composer
                        ),
                        composer, 390, 2
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Kind 1 casts; rows must hold NovaPlaySetupRowState items, and the focus
                // requester map is written to during composition.
                val rows = stateOrRows as List<*>
                val scope = onSearchOrScope as NovaPlaySetupScope
                val page = onIdentityOrPage as NovaPageScopeImpl
                val settingHandler = onLibraryFilterOrSettingHandler as NovaGameDetailActivityLambda55
                val label = onSelectOrLabel as String
                val focusRequesters = onIntentOrFocusRequesters as MutableMap<Any?, Any?>
                val values = onIdentityFocusOrValues as SnapshotStateMap<*, *>
                val focusIndex = onPreviewOrFocusIndex as MutableIntState
                val rowState = onPrimaryOrRowState as MutableState<*>
                val focusState = onSecondaryOrFocusState as MutableState<*>
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // One replace group holds the whole loop, so a change in the number of rows
                    // stays inside it.
                    composer.startReplaceGroup(-890246909)
                    rows.forEachIndexed { index, item ->
                        val rowItem = item as NovaPlaySetupRowState
                        var modifier: Modifier = Modifier
                        // Only the first row asks for initial focus when the page opens.
                        if (index == 0) {
                            modifier = page.novaInitialFocus(modifier)
                        }
                        // The restore key is the row's name, so focus can come back to the same
                        // row even if its position changes.
                        val restorable = page.novaRestorableFocus(modifier, rowItem.row.name, -1)
                        val row = rowItem.row
                        // One focus requester per row, created on first use.
                        var requester = focusRequesters[row]
                        // The map outlives this composition, so each row keeps the same
                        // FocusRequester across recompositions; it is keyed by the row object, and
                        // two items with the same row share one requester.
                        if (requester == null) {
                            requester = FocusRequester()
                            focusRequesters[row] = requester
                        }
                        val focusable = restorable.focusRequester(requester as FocusRequester)
                        // The focus callback depends on scope, position and the row item instance;
                        // for example, moving a row from index 2 to 3 rebuilds it so the callback
                        // records the new index.
                        val invalid = composer.changed(scope.ordinal) or composer.changed(index) or
                            composer.changedInstance(rowItem)
                        var onFocus = composer.rememberedValue()
                        if (invalid || onFocus === Composer.Empty) {
                            // The callback captures the shared values map, the edited state, the
                            // focus index and the row state, which the focus events of every row
                            // update.
                            onFocus = NovaPlaySetupPagesLambda34(
                                scope, index, rowItem, values, mutableState, focusIndex, rowState
                            )
                            composer.updateRememberedValue(onFocus)
                        }
                        // The focus callback is chained after the restore and requester modifiers,
                        // so it sees focus changes that either of them causes.
                        NovaPlaySetupSettingRow(
                            rowItem, settingHandler, focusable.onFocusChanged(onFocus as (FocusState) -> Unit),
                            label, composer, 8, 0
                        )
                    }
                    composer.endReplaceGroup()
                    // A null callback draws an empty group in place of the row, so the group
                    // structure stays the same in both cases.
                    val onSwitchScope = onUploadOrSwitchScope
                    if (onSwitchScope != null) {
                        composer.startReplaceGroup(-1827088080)
                        // The row offers the other scope: while editing every game the title and
                        // caption offer this game, and in any other scope they offer every game.
                        val everyGame = scope == NovaPlaySetupScope.EVERY_GAME
                        val title = stringResource(
                            if (everyGame) R.string.nova_play_setup_edit_this_game
                            else R.string.nova_play_setup_edit_every_game,
                            composer
                        )
                        val caption = stringResource(
                            if (everyGame) R.string.nova_play_setup_edit_this_game_caption
                            else R.string.nova_play_setup_every_game_caption,
                            composer
                        )
                        // A fixed restore key lets focus come back to this row across page visits.
                        val restorable = page.novaRestorableFocus(Modifier, "switch-scope", -1)
                        var onFocus = composer.rememberedValue()
                        // Has no keys, so it is built once and kept for as long as this slot
                        // lives.
                        if (onFocus === Composer.Empty) {
                            onFocus = NovaSpaceContentLambda5(1, focusState)
                            composer.updateRememberedValue(onFocus)
                        }
                        val tagged = restorable.onFocusChanged(onFocus as (FocusState) -> Unit)
                            .testTag("nova-play-setup-switch-scope")
                        // The click callback is rebuilt when the page or the switch callback
                        // changes, again checking both without short-circuiting.
                        val invalid = composer.changed(page) or composer.changed(onSwitchScope)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === Composer.Empty) {
                            onClick = NovaPlaySetupPagesLambda18(page, onSwitchScope, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        NovaRow(title, onClick as () -> Unit, tagged, caption, null, null, false, null, composer, 0, 240)
                        composer.endReplaceGroup()
                    } else {
                        // An empty group with its own key keeps the group count matching the
                        // branch that draws the row.
                        composer.startReplaceGroup(-1826340422)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

    /**
     * Kind 1 reuses the kind 0 fields under their second meaning; a null onSwitchScope hides the
     * switch-scope row.
     */
    constructor(
        rows: List<*>,
        onSwitchScope: Function0<*>?,
        scope: NovaPlaySetupScope,
        page: NovaPageScopeImpl,
        settingHandler: NovaGameDetailActivityLambda55,
        label: String,
        focusRequesters: MutableMap<*, *>,
        values: SnapshotStateMap<*, *>,
        state: MutableState<*>,
        focusIndex: MutableIntState,
        rowState: MutableState<*>,
        focusState: MutableState<*>,
    ) {
        kind = 1
        stateOrRows = rows
        onUploadOrSwitchScope = onSwitchScope
        onSearchOrScope = scope
        onIdentityOrPage = page
        onLibraryFilterOrSettingHandler = settingHandler
        onSelectOrLabel = label
        onIntentOrFocusRequesters = focusRequesters
        onIdentityFocusOrValues = values
        mutableState = state
        onPreviewOrFocusIndex = focusIndex
        onPrimaryOrRowState = rowState
        onSecondaryOrFocusState = focusState
    }
}
