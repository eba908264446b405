package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

const val WINDOWS_CPU_HANDOFF = "Windows"
const val NA_SHORT = "N/A"
val TextGray = Color(0xFFB0B0B0)

fun hudColor(tone: NovaHudTone): Color = when (tone) {
    NovaHudTone.OK, NovaHudTone.STABLE -> Color(0xFF4CD964)
    NovaHudTone.BAD, NovaHudTone.DANGER -> Color(0xFFFF5A4F)
    NovaHudTone.WARN, NovaHudTone.WARNING -> Color(0xFFFFB020)
    NovaHudTone.GOLD -> Color(0xFFE6C35C)
    NovaHudTone.INFO -> Color(0xFF6CB4FF)
    NovaHudTone.MUTED -> TextGray
}

private fun hudStyle(tone: NovaHudTone, size: Int = 9) =
    TextStyle(fontSize = size.sp, color = hudColor(tone), fontFamily = FontFamily.Monospace)

@Composable
fun HudText(text: String, tone: NovaHudTone = NovaHudTone.MUTED, modifier: Modifier = Modifier, size: Int = 9) {
    Text(text, modifier, style = hudStyle(tone, size))
}

@Composable
fun HudStatusDot(tone: NovaHudTone, size: Dp = 6.dp) {
    Box(Modifier.size(size).background(hudColor(tone), CircleShape))
}

@Composable
fun HudLayerColumn(label: String, tone: NovaHudTone, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier.padding(2.dp)) {
        HudText(label, tone)
        content()
    }
}

@Composable
fun HudDetailLine(label: String, value: String = "", valueTone: NovaHudTone = NovaHudTone.MUTED, trailing: (@Composable () -> Unit)? = null) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        HudText("$label ", size = 6)
        if (trailing != null) trailing() else HudText(value, valueTone, size = 6)
    }
}

@Composable
fun HudFact(label: String, value: String, tone: NovaHudTone? = null) {
    Column(Modifier.padding(2.dp)) {
        HudText(label, size = 6)
        HudText(value, tone ?: NovaHudTone.MUTED)
    }
}

@Composable
private fun HudBody(state: NovaHudUiState, modifier: Modifier, alpha: Float = 1f) {
    Column(modifier.alpha(alpha).background(Color(0xCC000000), RoundedCornerShape(6.dp)).padding(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            HudStatusDot(state.statusTone, 8.dp)
            HudText(" ${state.fpsLabel} FPS", state.fpsTone, size = 12)
            if (state.mode != NovaHudMode.SLIM) HudText(" / ${state.targetFpsLabel}")
        }
        if (state.mode == NovaHudMode.SLIM) return@Column
        HudText("${state.latencyLabel}  ${state.bitrateLabel}", state.latencyTone)
        if (state.mode == NovaHudMode.MINIMAL) return@Column
        HudText(state.healthReasonLabel, state.healthReasonTone)
        Row {
            HudFact("RES", state.resolutionLabel)
            HudFact("CODEC", state.codecLabel.ifBlank { "--" })
            HudFact("DECODE", state.decodeTimeLabel, state.decodeTone)
            HudFact("FRAME LOSS", state.packetLossLabel, state.packetLossTone)
        }
        if (state.mode == NovaHudMode.DEBUG) Row { NovaHudLayers(state, 80.dp) }
    }
}

// Explicit-composer entry points, as the HUD's restart lambdas call them.
fun NovaStreamHudSlim(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

fun NovaStreamHudMinimal(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

fun NovaStreamHudPerformance(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

fun NovaStreamHudDebug(state: NovaHudUiState, modifier: Modifier, composer: Composer?, changed: Int) =
    runComposable(composer!!) { HudBody(state, modifier) }

fun NovaStreamHudContent(state: NovaHudUiState, modifier: Modifier, alpha: Float, backgroundDetails: List<Float>, composer: Composer, changed: Int, default: Int) =
    runComposable(composer) { HudBody(state, modifier, alpha) }

fun HudSlimStat(label: String, value: String, tone: NovaHudTone, alpha: Float, composer: Composer, changed: Int, default: Int) =
    runComposable(composer) { Row(Modifier.alpha(alpha)) { HudText("$label ", size = 7); HudText(value, tone) } }
