package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame.BeatTime
import com.calmerix.nova.shared.polaris.model.PolarisGame.PlayTime
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/**
 * The game's played time with its time to beat: the played line and the hours chip, and under them
 * a gauge of the played time against the longest known time to beat, marked at the shorter ones.
 * Down from the chip goes to [focusRequester]. The chip opens the beat link itself, so [action] is not called here.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun NovaGameDetailBeatGauge(label: String, playTime: PlayTime?, beatTime: BeatTime?, action: () -> Unit, focusRequester: FocusRequester) {
    val colors = LocalNovaComposeColors.current
    val played = playTime?.seconds ?: 0L
    val uriHandler = LocalUriHandler.current as AndroidUriHandler
    val focused = remember { mutableStateOf(false) }
    Column(Modifier.focusProperties { down = focusRequester }, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        FlowRow(verticalArrangement = Arrangement.Center) {
            NovaGameDetailPlayTimeLambda(played, colors, LocalTextStyle.current, beatTime, stringResource(R.string.nova_game_detail_beat_open),
                uriHandler, focused).invoke(this as FlowRowScopeInstance, currentComposer as ComposerImpl, 0)
        }
        val times = listOfNotNull(beatTime?.mainSeconds, beatTime?.extrasSeconds, beatTime?.completionistSeconds).filter { it > 0 }
        val longest = times.maxOrNull() ?: return@Column
        val markers = ArrayList(times.filter { it < longest }.map { it.toFloat() / longest })
        Box(Modifier.fillMaxWidth().height(8.dp).drawBehind(NovaGameDetailGaugeDrawLambda(colors.divider.value.toLong(),
            (played.toFloat() / longest).coerceAtMost(1f), colors.accent.value.toLong(), colors.positive.value.toLong(), markers,
            colors.window.value.toLong(), colors.textSecondary.value.toLong())))
    }
}

/** The optimized build's call form of [NovaGameDetailBeatGauge]. */
@JvmName("NovaGameDetailBeatGaugeCall")
fun NovaGameDetailBeatGauge(label: String, playTime: PlayTime?, beatTime: BeatTime?, action: () -> Unit, focusRequester: FocusRequester,
    composer: Composer, changed: Int) = runComposable(composer) { NovaGameDetailBeatGauge(label, playTime, beatTime, action, focusRequester) }
