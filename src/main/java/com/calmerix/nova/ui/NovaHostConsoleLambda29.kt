/*
 * Packs the captures of five different composable calls into one two-argument lambda type. Each
 * constructor fixes classId and stores its parameters in the shared slots first, second, third,
 * extra, flag and action. invoke reads p1 as the ComposerImpl, picks a branch by classId, casts
 * the slots back and calls NovaPanelButton, NovaDisplayRoleActionButton, NovaLibraryHeroActions,
 * NovaPlaySetupModeList or NovaPortraitMenuBar. Because the slot layout differs per constructor,
 * classId and the stored types must stay in step or a cast fails.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.calmerix.nova.preferences.NovaDisplayRoleComposerKt
import com.calmerix.nova.ui.panel.NovaPanelButton
import com.calmerix.nova.ui.panel.NovaSplitConfirmState

// Shared composable lambda; classId selects which captured call runs.
class NovaHostConsoleLambda29 : (Any?, Any?) -> Unit {
    /**
     * Set once by a constructor to a value from 0 to 4 and never changed afterwards; it decides
     * which branch of invoke runs.
     */
    val classId: Int
    /**
     * An untyped slot whose meaning depends on classId: for instance, it is a String label for
     * classIds 0, 1 and 4 but a state object for 2 and 3.
     */
    val first: Any?
    val flag: Boolean
    val second: Any?
    val action: () -> Unit
    val third: Any?
    val extra: Any?

    constructor(
        state: NovaLibraryHeroState,
        enabled: Boolean,
        confirmState: NovaSplitConfirmState,
        onPrimary: () -> Unit,
        onSecondary: () -> Unit,
        modifier: Modifier,
        changed: Int,
    ) {
        classId = 2
        first = state
        flag = enabled
        second = confirmState
        action = onPrimary
        third = onSecondary
        extra = modifier
    }

    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        when (classId) {
            0 -> {
                val label = first as String
                val ask = second as NovaHostConsoleAsk
                val state = third as MutableState<Boolean>
                val requester = extra as FocusRequester
                val composer = p1 as ComposerImpl
                // Only this branch reads p2, as the changed-flags Int; the other branches ignore
                // p2 and pass fixed flags.
                val changedFlags = p2 as Int
                // The body runs only when the composer says this group must execute; otherwise the
                // whole group is skipped and the button keeps its previous output.
                if (composer.shouldExecute(changedFlags and 1, (changedFlags and 3) != 2)) {
                    // The click callback is rebuilt only when the ask instance, the state or
                    // onAnswer changed, or on first composition when the slot still holds
                    // Composer.Companion.Empty. Otherwise the same NovaHostConsoleLambda24 object
                    // is reused across recompositions.
                    val inputsChanged = composer.changedInstance(ask) or composer.changed(state)
                    val onAnswer = action
                    val invalid = inputsChanged or composer.changed(onAnswer)
                    var rememberedValue = composer.rememberedValue()
                    if (invalid || rememberedValue == Composer.Companion.Empty) {
                        // classId 4 sends this callback to the else branch of
                        // NovaHostConsoleLambda24, so it answers with false.
                        rememberedValue = NovaHostConsoleLambda24(ask, onAnswer, state, 4)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val onClick = rememberedValue as () -> Unit
                    // When skipFocus is false, the button's modifier gets
                    // focusRequester(requester), so the captured FocusRequester can move focus to
                    // it; when true, a bare Modifier is passed.
                    val skipFocus = flag
                    val modifier: Modifier = Modifier
                    NovaPanelButton(
                        label,
                        onClick,
                        if (!skipFocus) modifier.focusRequester(requester) else modifier,
                        false,
                        false,
                        null,
                        false,
                        composer,
                        0,
                        120,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                val title = first as String
                val subtitle = second as String
                val actionLabel = third as String
                val modifier = extra as Modifier
                val composer = p1 as ComposerImpl
                // flag is forwarded as the enabled value and action as the click handler. The
                // changed flags are computed from 3072 or 1, which is 3073, not from p2.
                NovaDisplayRoleComposerKt.NovaDisplayRoleActionButton(
                    title,
                    subtitle,
                    actionLabel,
                    flag,
                    action,
                    modifier,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(3072 or 1),
                )
            }
            2 -> {
                val heroState = first as NovaLibraryHeroState
                val confirmState = second as NovaSplitConfirmState
                val onSecondary = third as () -> Unit
                val modifier = extra as Modifier
                val composer = p1 as ComposerImpl
                // flag is the enabled value given to the hero-actions constructor, and action is
                // onPrimary.
                NovaSpaceUiState.NovaLibraryHeroActions(
                    heroState,
                    flag,
                    confirmState,
                    action,
                    onSecondary,
                    modifier,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(8 or 1),
                )
            }
            3 -> {
                val pickerState = first as NovaPlaySetupModePickerState
                val onSelect = second as (PlayMode) -> Unit
                val onSecondary = third as () -> Unit
                val content = extra as (PlayMode, NovaButtonApparatus) -> Unit
                val composer = p1 as ComposerImpl
                // flag carries closeHost into the sixth parameter, and action (onPrimary) sits
                // between onSelect and onSecondary in the call.
                NovaSpaceUiState.NovaPlaySetupModeList(
                    pickerState,
                    onSelect,
                    action,
                    onSecondary,
                    content,
                    flag,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(8 or 1),
                )
            }
            else -> {
                // This branch uses its own layout: second is the modifier, third is fillFromLeft
                // and extra is onMenu, matching the last constructor rather than the others.
                val label = first as String
                val modifier = second as Modifier
                val fillFromLeft = third as Modifier
                val onMenu = extra as () -> Unit
                val composer = p1 as ComposerImpl
                NovaSpaceUiState.NovaPortraitMenuBar(
                    label,
                    flag,
                    action,
                    modifier,
                    fillFromLeft,
                    onMenu,
                    composer,
                    AnchoredGroupPath.updateChangedFlags(1),
                )
            }
        }
    }

    /**
     * Fills the slots read by branch 3; only this constructor stores a boolean named closeHost in
     * flag.
     */
    constructor(
        pickerState: NovaPlaySetupModePickerState,
        onSelect: (PlayMode) -> Unit,
        onPrimary: () -> Unit,
        onSecondary: () -> Unit,
        content: (PlayMode, NovaButtonApparatus) -> Unit,
        closeHost: Boolean,
        changed: Int,
    ) {
        classId = 3
        first = pickerState
        second = onSelect
        action = onPrimary
        third = onSecondary
        extra = content
        flag = closeHost
    }

    /**
     * The only constructor without a changed parameter; it serves branch 0, which gets its changed
     * flags through p2 at invoke time.
     */
    constructor(
        label: String,
        ask: NovaHostConsoleAsk,
        state: MutableState<Boolean>,
        onAnswer: () -> Unit,
        skipFocus: Boolean,
        requester: FocusRequester,
    ) {
        classId = 0
        first = label
        second = ask
        third = state
        action = onAnswer
        flag = skipFocus
        extra = requester
    }

    constructor(
        title: String,
        subtitle: String,
        actionLabel: String,
        enabled: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
        changed: Int,
    ) {
        classId = 1
        first = title
        second = subtitle
        third = actionLabel
        flag = enabled
        action = onClick
        extra = modifier
    }

    /**
     * Fills the slots for the else branch of invoke, since classId 4 matches no explicit case.
     */
    constructor(
        label: String,
        enabled: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
        fillFromLeft: Modifier,
        onMenu: () -> Unit,
        changed: Int,
    ) {
        classId = 4
        first = label
        flag = enabled
        action = onClick
        second = modifier
        third = fillFromLeft
        extra = onMenu
    }
}
