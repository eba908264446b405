/*
 * Runs one of two actions on a single Compose state, chosen by classId. With 0 it reports whether
 * the PolarisGame held there has a space; with any other value it replaces the
 * NovaArtworkStudioState with its reduction by IdentityChangeRequested.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import com.calmerix.nova.shared.polaris.model.PolarisGame
import kotlin.jvm.functions.Function0

/** Reads or updates a single detail screen state; [classId] selects the action. */
class NovaGameDetailActivityLambda2(val state: MutableState<Any?>, val classId: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        when (classId) {
            0 -> return (state.value as PolarisGame).space != null
            else -> {
                state.value = (state.value as NovaArtworkStudioState)
                    .reduce(NovaArtworkStudioAction.IdentityChangeRequested)
                return Unit
            }
        }
    }
}
