@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

/*
 * Draws one of two composable bodies, chosen by classId. Variant 0 renders a form: one
 * NovaTextField per field, an optional hint under each field, the submit button, an optional
 * warning and an optional use-default row. The per-field callbacks are remembered in the composer.
 * Variant 1 passes its stored layout arguments to Util.LazyRow. Each constructor fills only its
 * own variant's fields and sets the rest to null, and invoke unwraps the ones it needs with !!.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import com.calmerix.nova.ui.NovaArtworkStudioLambda24
import com.calmerix.nova.ui.NovaQuickMenuLambda26
import com.calmerix.nova.ui.compose.NovaComposeColors
import org.slf4j.helpers.r8.Util

/**
 * Composable body shared by two lambdas: [classId] 0 draws a form page,
 * any other value draws a lazy row.
 */
class NovaCommonPagesLambda11 : Function2<Composer, Int, Unit> {
    /**
     * 0 selects the form body and 1 the lazy row; only the constructors set it.
     */
    private val classId: Int
    /**
     * Holds requestInitialFocus for the form variant and userScrollEnabled for the row variant.
     */
    private val flag: Boolean

    /**
     * Captures for the form variant; these are null whenever classId is 1.
     */
    private val form: NovaCommonPage.Form?
    private val submit: Function0<Unit>?
    private val map: SnapshotStateMap<String, String>?
    private val impl: NovaPageScopeImpl?
    private val state: MutableState<String?>?
    private val focusOwner: FocusManager?
    private val colors: NovaComposeColors?
    private val helper: NovaPageScopeImpl?

    private val modifier: Modifier?
    private val listState: LazyListState?
    private val contentPadding: PaddingValues?
    private val horizontalArrangement: Arrangement.Horizontal?
    private val verticalAlignment: BiasAlignment.Vertical?
    private val flingBehavior: FlingBehavior?
    private val overscrollEffect: OverscrollEffect?
    private val content: Function1<LazyListScope, Unit>?

    constructor(
        modifier: Modifier,
        listState: LazyListState,
        contentPadding: PaddingValues,
        horizontalArrangement: Arrangement.Horizontal,
        verticalAlignment: BiasAlignment.Vertical,
        flingBehavior: FlingBehavior,
        userScrollEnabled: Boolean,
        overscrollEffect: OverscrollEffect,
        content: Function1<LazyListScope, Unit>,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ) {
        // The trailing changed argument is accepted but not stored, because the row branch derives
        // its own flags.
        classId = 1
        flag = userScrollEnabled
        form = null
        submit = null
        map = null
        impl = null
        state = null
        focusOwner = null
        colors = null
        helper = null
        this.modifier = modifier
        this.listState = listState
        this.contentPadding = contentPadding
        this.horizontalArrangement = horizontalArrangement
        this.verticalAlignment = verticalAlignment
        this.flingBehavior = flingBehavior
        this.overscrollEffect = overscrollEffect
        this.content = content
    }

    constructor(
        form: NovaCommonPage.Form,
        submit: Function0<Unit>,
        map: SnapshotStateMap<String, String>,
        requestInitialFocus: Boolean,
        impl: NovaPageScopeImpl,
        state: MutableState<String?>,
        focusOwner: FocusManager,
        colors: NovaComposeColors,
        helper: NovaPageScopeImpl,
    ) {
        classId = 0
        flag = requestInitialFocus
        this.form = form
        this.submit = submit
        this.map = map
        this.impl = impl
        this.state = state
        this.focusOwner = focusOwner
        this.colors = colors
        this.helper = helper
        modifier = null
        listState = null
        contentPadding = null
        horizontalArrangement = null
        verticalAlignment = null
        flingBehavior = null
        overscrollEffect = null
        content = null
    }

    /**
     * The branch taken must match the constructor that was used, since each branch unwraps with !!
     * fields that are null for the other variant.
     */
    override fun invoke(capture: Composer, changed: Int) {
        when (classId) {
            0 -> {
                val form = form!!
                val submit = submit!!
                val map = map!!
                val impl = impl!!
                val state = state!!
                val focusOwner = focusOwner!!
                val colors = colors!!
                val helper = helper!!
                // When the changed flags show that no input changed and skipping is allowed, the
                // whole form body is skipped.
                if (!capture.shouldExecute((changed and 3) != 2, changed and 1)) {
                    capture.skipToGroupEnd()
                    return
                }
                // A replace group brackets the field loop, so the slots for a variable number of
                // fields stay together.
                capture.startReplaceGroup(2135524900)
                for ((index, field) in (form.fields).withIndex()) {
                    val isLast = index == form.fields.lastIndex
                    val value = map[field.key] ?: ""
                    // Only the first field shows the submit error held in state; e.g. with three
                    // fields, index 0 gets state.value and indices 1 and 2 get null.
                    val error = if (index == 0) state.value else null
                    // The last field gets a different IME action code from the others, which
                    // matches the isLast value passed to its onAction.
                    val imeAction = if (isLast) 7 else 6
                    // Initial focus is requested only on the first field, and only when flag is
                    // true.
                    val requestFocus = index == 0 && flag
                    val fieldModifier = Modifier.fillMaxWidth(1f)
                        .then(if (index == 0) with(impl) { Modifier.novaInitialFocus() } else Modifier)

                    // Each iteration reads two remembered slots in a fixed order, so adding or
                    // moving remember calls in the loop would pair callbacks with the wrong slots.
                    val valueChangeInvalid = capture.changed(map) or capture.changed(field) or capture.changed(state)
                    var onValueChange = capture.rememberedValue()
                    // The value-change callback is rebuilt only when map, field or state has
                    // changed, or when nothing has been stored yet.
                    if (valueChangeInvalid || onValueChange == Composer.Empty) {
                        onValueChange = NovaQuickMenuLambda26(map, field, state, 3)
                        capture.updateRememberedValue(onValueChange)
                    }
                    // The action callback depends on isLast, submit and the focus manager
                    // instance, so a field that stops being last gets a fresh callback.
                    val actionInvalid = capture.changed(isLast) or capture.changed(submit) or capture.changedInstance(focusOwner)
                    var onAction = capture.rememberedValue()
                    if (actionInvalid || onAction == Composer.Empty) {
                        onAction = NovaArtworkStudioLambda24(isLast, submit, focusOwner, 4)
                        capture.updateRememberedValue(onAction)
                    }
                    @Suppress("UNCHECKED_CAST")
                    NovaTextField_dAaJhyQ(
                        value,
                        onValueChange as Function1<String, Unit>,
                        field.label,
                        fieldModifier,
                        field.kind,
                        field.maxLength,
                        error,
                        imeAction,
                        onAction as Function0<Unit>,
                        requestFocus,
                        capture,
                        0,
                        0,
                    )
                    // Present and absent hints use different group keys, so the composer never
                    // reuses one branch's slots for the other.
                    field.hint?.let {
                        capture.startReplaceGroup(-455922073)
                        val caption = getNovaPanelType(capture).caption
                        TextKt.Text_Nvy7gAk(it, null, colors.textSecondary, null, 0L, null, null, 0L, null, 0L, 0,
                            false, 0, 0, null, caption, capture, 0, 0, 131066)
                        capture.endReplaceGroup()
                    } ?: run {
                        capture.startReplaceGroup(-455922074)
                        capture.endReplaceGroup()
                    }
                }
                // Closes the field-loop group; the button, warning and use-default row follow
                // outside it.
                capture.endReplaceGroup()
                // The button runs the same submit callback that the fields' action callbacks
                // receive.
                NovaPanelButton(form.submitLabel, submit, Modifier.fillMaxWidth(1f), true, false, null,
                    false, capture, 3456, 112)
                // The warning is drawn in the warning color; when it is absent, an empty group
                // with its own key stands in its place.
                form.warning?.let {
                    capture.startReplaceGroup(1777921428)
                    val caption = getNovaPanelType(capture).caption
                    TextKt.Text_Nvy7gAk(it, null, colors.warning, null, 0L, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, caption, capture, 0, 0, 131066)
                    capture.endReplaceGroup()
                } ?: run {
                    capture.startReplaceGroup(1777921427)
                    capture.endReplaceGroup()
                }
                // The use-default row is added only when the form sets useDefault, and it is given
                // the helper.
                form.useDefault?.let {
                    capture.startReplaceGroup(1778023139)
                    UseDefaultRow(it, helper, null, capture, 0, 4)
                    capture.endReplaceGroup()
                } ?: run {
                    capture.startReplaceGroup(1778023138)
                    capture.endReplaceGroup()
                }
            }
            else -> {
                // LazyRow gets changed flags from updateChangedFlags rather than the incoming
                // changed value, and flag supplies userScrollEnabled.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(196609)
                Util.LazyRow(
                    modifier!!,
                    listState!!,
                    contentPadding!!,
                    horizontalArrangement!!,
                    verticalAlignment!!,
                    flingBehavior!!,
                    flag,
                    overscrollEffect!!,
                    content!!,
                    capture,
                    updateChangedFlags,
                )
            }
        }
    }
}
