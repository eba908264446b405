package com.calmerix.nova.ui.panel

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import com.calmerix.nova.ui.NovaQuickMenuLambda26
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import com.calmerix.nova.api.LiveTuningReducer
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.compose.novaControlDimension
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.res.stringResource
import com.calmerix.nova.pre.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * A split confirm: a first press arms the button into Stay | Action halves; focus goes to Stay and
 * the action stays guarded for [GUARD_MS] so a repeated press cannot fire it by accident.
 */
class NovaSplitConfirmState {
    var armed by mutableStateOf(false)
    /** Counts armings; each one restarts the guard. */
    var arms by mutableIntStateOf(0)
    /** True once the guard time has passed since arming. */
    var guardOpen by mutableStateOf(false)
    /** Set on disarming when focus should go back to the button. */
    var refocus by mutableStateOf(false)
    var pairHasFocus by mutableStateOf(false)
    val stayRequester = FocusRequester()
    val actionRequester = FocusRequester()
    val buttonRequester = FocusRequester()

    fun arm() {
        guardOpen = false
        armed = true
        arms++
    }

    fun disarm(refocusButton: Boolean) {
        armed = false
        guardOpen = false
        refocus = refocusButton
    }

    companion object {
        const val GUARD_MS = 400L
    }
}

@Composable
fun NovaSplitConfirm(
    label: String,
    actionLabel: String,
    stayLabel: String,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
    tone: NovaSplitTone = NovaSplitTone.Destructive,
    enabled: Boolean = true,
    state: NovaSplitConfirmState = remember { NovaSplitConfirmState() },
    iconRes: Int = 0,
) {
    val destructive = tone == NovaSplitTone.Destructive
    val currentOnConfirm = remember { mutableStateOf(onConfirm) }.apply { value = onConfirm }
    val isTop = remember { mutableStateOf(true) }.apply { value = LocalNovaPageIsTop.current }
    val pairHasFocus = remember { mutableStateOf(false) }
    val sizeState = remember { mutableIntStateOf(0) }
    val holder = remember { BoundsHolder() }
    LaunchedEffect(state.armed, state.arms) { refocusAfterArm(state, isTop, pairHasFocus) }
    if (state.armed) {
        NovaBackHandler { state.disarm(true) }
        // While armed, a touch outside the pair disarms it (through the window's TouchFeed).
        val view = LocalView.current
        DisposableEffect(view, holder, state) { NovaQuickMenuLambda26(view, holder, state, 4)(this) as DisposableEffectResult }
    }
    AnimatedContent(state.armed, modifier, { fadeIn() togetherWith fadeOut() }, label = "split") { armed ->
        NovaSplitConfirmPairContent(
            NovaSplitShape.Button, null, null, null, true, sizeState, state, label, iconRes, destructive, enabled,
            novaControlDimension(48.dp), false, null, holder, pairHasFocus, stayLabel, actionLabel, currentOnConfirm, armed,
        )
    }
}

/** The split's two halves side by side, or stacked when they don't fit; [arrangement] tells which. */
@Composable
internal fun SplitPair(
    fills: Boolean,
    slotPx: Int,
    arrangement: SplitPairArrangement,
    modifier: Modifier,
    left: @Composable () -> Unit,
    right: @Composable () -> Unit,
) = Layout(listOf(left, right), modifier, remember(fills, slotPx, arrangement) { NovaSplitPairMeasurePolicy(fills, slotPx, arrangement) })

private val HalfShape = RoundedCornerShape(12.dp)

/**
 * One press target of a split confirm: the collapsed button or one of the armed halves. The
 * [action] half is drawn filled and takes no press until [NovaSplitConfirmState.GUARD_MS] after
 * it appears. [icon] 0 draws none.
 */
@Composable
internal fun SplitHalf(
    text: String,
    icon: Int?,
    destructive: Boolean,
    action: Boolean,
    enabled: Boolean,
    minHeight: Dp,
    fillWidth: Boolean,
    modifier: Modifier,
    tile: Boolean,
    row: Boolean,
    label: String?,
    filled: Boolean,
    trailing: (@Composable () -> Unit)?,
    caption: String?,
    buttonStyle: LiveTuningReducer?,
    quiet: Boolean,
    onClick: () -> Unit,
) {
    val colors = LocalNovaComposeColors.current
    var open by remember { mutableStateOf(!action) }
    if (action) LaunchedEffect(Unit) { delay(NovaSplitConfirmState.GUARD_MS); open = true }
    val fill = filled || action
    val background = when {
        fill && destructive -> colors.destructiveFill
        fill -> colors.accent
        else -> colors.badge
    }
    val content = when {
        fill && destructive -> colors.onDestructiveFill
        fill -> colors.onAccent
        else -> colors.textPrimary
    }
    Box(
        modifier.then(if (fillWidth) Modifier.fillMaxWidth() else Modifier)
            .heightIn(min = minHeight)
            .background(background, HalfShape)
            .clickable(enabled = enabled, role = Role.Button) { if (open) onClick() }
            .then(if (label != null) Modifier.semantics { stateDescription = label } else Modifier)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = if (row) Alignment.CenterStart else Alignment.Center,
    ) {
        NovaSplitHalfContent(destructive, fill, enabled, tile, row, buttonStyle, icon?.takeIf { it != 0 }, text, trailing, caption,
            caption != null, label, content, quiet)
    }
}

/**
 * The detail page's end-session form: [title] arms the split, whose action half reads [confirmLabel].
 * Without [requiresConfirmation] a press confirms at once. [message], when given, is shown under it.
 */
@Composable
fun NovaSplitConfirm(
    title: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
    message: String? = null,
    state: NovaSplitConfirmState = remember { NovaSplitConfirmState() },
    requiresConfirmation: Boolean = true,
) = NovaSplitConfirmNote(message, false, modifier) {
    if (requiresConfirmation) NovaSplitConfirm(title, confirmLabel, stringResource(R.string.nova_panel_stay), onConfirm, state = state)
    else SplitHalf(title, null, true, false, true, novaControlDimension(48.dp), true, Modifier, false, false, null, false, null, null, null,
        false, onConfirm)
}

/**
 * The detail page's reset form, called with an explicit Composer: [title] arms the split, whose action
 * half reads [body]; [consequence], when given, is shown under it, and [caution] draws both destructive.
 */
fun NovaSplitConfirm(
    title: String, body: String, onConfirm: () -> Unit, modifier: Modifier, enabled: Boolean, consequence: String?, iconRes: Int?,
    caution: Boolean, state: NovaSplitConfirmState, composer: Composer, i: Int, i2: Int,
) = runComposable(composer) {
    NovaSplitConfirmNote(consequence, caution, modifier) {
        NovaSplitConfirm(title, body, stringResource(R.string.nova_panel_stay), onConfirm,
            tone = if (caution) NovaSplitTone.Destructive else NovaSplitTone.Neutral, enabled = enabled, state = state, iconRes = iconRes ?: 0)
    }
}

@Composable
private fun NovaSplitConfirmNote(note: String?, caution: Boolean, modifier: Modifier, confirm: @Composable () -> Unit) =
    Column(modifier, Arrangement.spacedBy(8.dp)) {
        confirm()
        val colors = LocalNovaComposeColors.current
        if (note != null) Text(note, color = if (caution) colors.warning else colors.textSecondary)
    }

/** The call form of [SplitPair] with composable lambdas and an explicit composer (SplitPairRecompose in NovaGameDetailStatusLineRecompose.kt). */
internal fun SplitPair(fills: Boolean, slotPx: Int, arrangement: SplitPairArrangement, modifier: Modifier,
    left: androidx.compose.runtime.internal.ComposableLambda, right: androidx.compose.runtime.internal.ComposableLambda, composer: Composer, changed: Int) =
    runComposable(composer) { SplitPair(fills, slotPx, arrangement, modifier, { left(currentComposer, 0) }, { right(currentComposer, 0) }) }

/** A split confirm's state remembered in the composition, for callers that pass the composer by hand. */
fun rememberNovaSplitConfirmState(composer: Composer): NovaSplitConfirmState = runComposable(composer) { remember { NovaSplitConfirmState() } }

/**
 * The 21-argument call form (a delete confirm, a keyed confirm of the command center): [title] with the
 * destructive [confirmLabel] half and the [stayLabel] half ("Stay" when bit 4 of [default] is set),
 * [consequence] under it. The callers leave the other parameters at their defaults, so they are not read.
 */
fun NovaSplitConfirm(
    title: String?, confirmLabel: String?, onConfirm: Function0<*>?, modifier: Modifier?, stayLabel: String?, consequence: String?, iconRes: Int?,
    p7: Any?, p8: Boolean, state: NovaSplitConfirmState?, p10: Boolean, p11: Any?, p12: Any?, p13: Any?, p14: Any?, p15: Any?, p16: Boolean,
    composer: Composer, changed: Int, changed1: Int, default: Int,
) = runComposable(composer) {
    NovaSplitConfirmNote(consequence, false, modifier ?: Modifier) {
        NovaSplitConfirm(title.orEmpty(), confirmLabel.orEmpty(), if (default and 16 != 0 || stayLabel == null) stringResource(R.string.nova_panel_stay) else stayLabel,
            { onConfirm?.invoke() }, state = state ?: remember { NovaSplitConfirmState() }, iconRes = iconRes ?: 0)
    }
}
