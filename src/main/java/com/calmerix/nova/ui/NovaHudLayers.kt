/*
 * Draws the streaming HUD's three status columns, filling the host, network and client columns
 * from NovaHudUiState. Each column's header label and tone come from layerHealth by position,
 * while detail rows turn booleans into status dots and strings into toned values.
 * hudStatusDotRestart wraps a single dot call as a composable lambda.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

// Re-runs HudStatusDot with the same tone and size when its scope recomposes.
internal fun hudStatusDotRestart(tone: NovaHudTone, size: Dp): @Composable () -> Unit = {
    HudStatusDot(tone, size)
}

// Host, network and client columns; missing layer health entries fall back to a muted default label.
@Composable
@Suppress("LongMethod")
internal fun NovaHudLayers(state: NovaHudUiState, leftW: Dp) {
    // Entries are read by index, so layerHealth order must stay host, network, client; a list
    // shorter than three leaves the missing columns on their fallback label.
    val layerHealth = state.layerHealth
    HudLayerColumn(
        label     = layerHealth.getOrNull(0)?.label ?: "HOST",
        tone      = layerHealth.getOrNull(0)?.tone ?: NovaHudTone.MUTED,
        modifier  = Modifier.width(leftW),
    ) {
        // All three columns share the same leftW width, so their detail rows line up.
        HudDetailLine(label = "Decoder", value = state.decoderName, valueTone = NovaHudTone.MUTED)
        // D3D11 availability shows red when false, while HDR below shows a muted dot when off; HDR
        // also turns the Color value gold.
        HudDetailLine(label = "API D3D11") { HudStatusDot(if (state.d3d11) NovaHudTone.OK else NovaHudTone.BAD) }
        HudDetailLine(label = "HDR") { HudStatusDot(if (state.hdr) NovaHudTone.OK else NovaHudTone.MUTED) }
        HudDetailLine(label = "Color", value = state.colorSpace, valueTone = if (state.hdr) NovaHudTone.GOLD else NovaHudTone.MUTED)
        HudDetailLine(label = "Format", value = state.pixelFormat, valueTone = NovaHudTone.MUTED)
        // These rows show fixed constants rather than any field of state, so they never change at
        // runtime.
        HudDetailLine(label = "App CPU", value = WINDOWS_CPU_HANDOFF, valueTone = NovaHudTone.MUTED)
        HudDetailLine(label = "GPU", value = state.gpuName, valueTone = NovaHudTone.MUTED)
        HudDetailLine(label = "Game CPU", value = NA_SHORT, valueTone = NovaHudTone.MUTED)
        HudDetailLine(label = "Game GPU", value = NA_SHORT, valueTone = NovaHudTone.MUTED)
        HudDetailLine(label = "RAM", value = NA_SHORT, valueTone = NovaHudTone.MUTED)
        HudDetailLine(label = "Pwr", value = NA_SHORT, valueTone = NovaHudTone.MUTED)
    }
    HudLayerColumn(
        label     = layerHealth.getOrNull(1)?.label ?: "NET",
        tone      = layerHealth.getOrNull(1)?.tone ?: NovaHudTone.MUTED,
        modifier  = Modifier.width(leftW),
    ) {
        HudDetailLine("Status") { HudStatusDot(if (state.transmitting) NovaHudTone.OK else NovaHudTone.BAD) }
        HudDetailLine("MTU") {
            // The MTU row shows fixed text and reads nothing from state.
            Text("Ethernet  ·  broadcasting", style = TextStyle(fontSize = 6.sp, color = TextGray, fontFamily = FontFamily.Monospace))
        }
    }
    HudLayerColumn(
        label     = layerHealth.getOrNull(2)?.label ?: "CLIENT",
        tone      = layerHealth.getOrNull(2)?.tone ?: NovaHudTone.MUTED,
        modifier  = Modifier.width(leftW),
    ) {
        // Loss under 1% reads "NONE"; otherwise it is formatted to one decimal with the default
        // locale's separator, e.g. 3.27f gives "3.3%".
        HudDetailLine(label = "Loss", value = if (state.frameLoss < 1.0f) "NONE" else "${"%.1f".format(state.frameLoss)}%")
        // Uses the same 1% threshold as the Loss row, so the dot turns WARN exactly when Loss
        // stops reading "NONE".
        HudDetailLine(label = "Drop") { HudStatusDot(if (state.frameLoss < 1.0f) NovaHudTone.OK else NovaHudTone.WARN) }
        HudDetailLine("Frames") {
            // The counter lives in this row's composition, so it restarts at 0 whenever the row
            // leaves and re-enters composition.
            var frameCount by remember { mutableLongStateOf(0L) }
            // The effect is keyed on Unit, so it starts once per entry into composition and is
            // cancelled on exit. It adds one every 16 ms of delay, about 60 per second, whether or
            // not frames arrive.
            LaunchedEffect(Unit) { while (true) { kotlinx.coroutines.delay(16); frameCount += 1 } }
            Text("$frameCount", style = TextStyle(fontSize = 6.sp, color = TextGray, fontFamily = FontFamily.Monospace))
        }
    }
}
