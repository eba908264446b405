/*
 * Re-runs the beat gauge composable with the arguments captured at construction, so the composer
 * can recompose that one call by itself. The changed parameter is accepted but not stored, and
 * every classId value takes the same path.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester

import com.calmerix.nova.shared.polaris.model.PolarisGame.BeatTime
import com.calmerix.nova.shared.polaris.model.PolarisGame.PlayTime

/**
 * Recomposition lambda of [NovaGameDetailBeatGauge].
 *
 * [invoke] composes the gauge again with the captured arguments.
 */
internal class NovaGameDetailBeatGaugeLambda(private val label: String, private val playTime: PlayTime?, private val beatTime: BeatTime?, private val action: () -> Unit, private val focusRequester: FocusRequester, changed: Int, private val classId: Int): Function2<ComposerImpl, Int, kotlin.Unit> {
    override fun invoke(composer: ComposerImpl, flags: Int): kotlin.Unit {
        when (classId) {
            0 -> {
                // The incoming flags are ignored. The gauge gets flags computed from 1, the same
                // in both branches.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(1)
                NovaGameDetailBeatGauge(label, playTime, beatTime, action, focusRequester, composer, changedFlags)
                return Unit
            }
            else -> {
                val changedFlags = AnchoredGroupPath.updateChangedFlags(1)
                NovaGameDetailBeatGauge(label, playTime, beatTime, action, focusRequester, composer, changedFlags)
                return Unit
            }
        }
    }
}
