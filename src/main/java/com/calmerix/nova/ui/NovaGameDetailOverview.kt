package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.compose.NovaChromeFamily
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/**
 * Gives up silently after 30 frames; returns at once when play cannot take focus.
 */
internal suspend fun awaitPlayFocus(
    playFocusable: Boolean,
    playFocusRequester: FocusRequester,
    primaryHoldsFocus: MutableState<Boolean>,
) {
    if (!playFocusable) return
    delay(120L)
    // Keep requesting focus, one attempt per frame, until the primary action holds it.
    repeat(30) {
        // Throws until attached; retried next frame.
        try {
            playFocusRequester.requestFocus()
        } catch (e: Throwable) {
        }
        withFrameNanos { }
        if (primaryHoldsFocus.value) return
    }
}

/** Line height of the detail's status line. */
val NOVA_GAME_DETAIL_STATUS_LINE = 15.sp

/** [this] as one strip line: its runs of white space (line breaks included) become single spaces. */
fun String.novaStripLabel(): String = trim().replace(Regex("\\s+"), " ")

/**
 * The detail's status line: where and how the game will stream, from the preflight's plan in
 * [summary] ([trigger] replaces it when set), wrapped to [index] reveal passes, or one when [selected].
 */
@Composable
@JvmName("NovaGameDetailStatusLineComposable")
fun NovaGameDetailStatusLine(state: NovaGameDetailUiState, summary: NovaGameDetailOptimizationState, trigger: String?, index: Int,
    selected: Boolean, modifier: Modifier = Modifier) =
    NovaGameDetailStatusLine(state, summary, trigger, index, selected, modifier, currentComposer, 0)

/** The call form with an explicit composer; NovaGameDetailStatusLineRecompose runs it again. */
fun NovaGameDetailStatusLine(state: NovaGameDetailUiState, summary: NovaGameDetailOptimizationState, trigger: String?, index: Int,
    selected: Boolean, modifier: Modifier, composer: Composer, changed: Int) {
    val c = composer.startRestartGroup(-1387214001)
    runComposable(c) {
        val colors = LocalNovaComposeColors.current
        val style = LocalTextStyle.current.merge(TextStyle(fontFamily = NovaChromeFamily, fontWeight = FontWeight.SemiBold, letterSpacing = 0.12.em))
        val fresh = if (summary.preflightInFlight) stringResource(R.string.nova_game_detail_launch_checking_host)
            else summary.preflightMessage.orEmpty()
        val measurer = rememberTextMeasurer()
        BoxWithConstraints(modifier.testTag("nova-game-detail-status")) {
            NovaGameDetailStatusLineContent(trigger?.takeIf { it.isNotBlank() }, state, summary.profileSummary, fresh, style,
                summary.preflightInFlight || summary.showsLastPlan, colors, selected, index, measurer).invoke(this, currentComposer, 0)
        }
    }
    c.endRestartGroup()?.updateScope(NovaGameDetailStatusLineRecompose(state, summary, trigger, index, selected, modifier, changed))
}

/** The status line's call form of [com.calmerix.nova.ui.compose.NovaRevealingText]: [showDetail] reveals in one pass, else in [detailFlags] passes. */
internal fun NovaRevealingText(text: String, showDetail: Boolean, detailFlags: Int, color: Color, fontSize: TextUnit, lineHeight: TextUnit,
    maxLines: Int, style: TextStyle, composer: Composer, changed: Int) = runComposable(composer) {
    com.calmerix.nova.ui.compose.NovaRevealingText(text, showDetail, detailFlags, color, fontSize = fontSize, maxLines = maxLines,
        textStyle = style.merge(TextStyle(lineHeight = lineHeight)))
}
