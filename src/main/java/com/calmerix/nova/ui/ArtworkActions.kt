/*
 * Runs one of three no-argument actions for the game detail screen, chosen by classId on each
 * invoke. The refresh and clear branches first move the artwork studio state to a loading
 * mutation. They then pass the current game and a result callback to a hook read from the
 * activity, or reduce the studio state to a failure with a localized message when that hook is
 * null. The remaining branch resets three shared states and records a device setting blocker,
 * keeping the previous optimization plan.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView

import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame

import java.util.Objects

/**
 * Artwork refresh (0), artwork clear (1) and device setting failure (other) actions.
 * For 0 and 1, [statusState] holds the studio state and [gameState] the game;
 * otherwise they hold a flag and a pending value that are reset.
 */
class ArtworkActions private constructor(
    private val activity: NovaGameDetailActivity,
    private val statusState: MutableState<Any?>,
    private val gameState: MutableState<Any?>,
    private val busyState: MutableState<Any?>,
    private val optimizationState: MutableState<Any?>,
    private val classId: Int,
) : Function0<Unit> {

    /**
     * Defaults classId to 2, so this constructor always yields the device setting failure branch.
     */
    constructor(
        activity: NovaGameDetailActivity,
        statusState: MutableState<Any?>,
        gameState: MutableState<Any?>,
        busyState: MutableState<Any?>,
        optimizationState: MutableState<Any?>,
    ) : this(activity, statusState, gameState, busyState, optimizationState, 2)

    // The view is not used.
    @Suppress("UNUSED_PARAMETER")
    constructor(
        activity: NovaGameDetailActivity,
        view: ComposeView,
        statusState: MutableState<Any?>,
        gameState: MutableState<Any?>,
        busyState: MutableState<Any?>,
        optimizationState: MutableState<Any?>,
        classId: Int,
    ) : this(activity, statusState, gameState, busyState, optimizationState, classId)

    /**
     * The hooks are read from the activity at call time, not at construction, so a hook set or
     * cleared later is used by the next call.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                // Loading comes before the hook check, so even a missing hook passes through
                // loading before the failure; the cast throws if statusState holds anything other
                // than a studio state.
                statusState.value = (statusState.value as NovaArtworkStudioState).reduce(NovaArtworkStudioAction.MutationLoading)
                val onRefreshArtwork = activity.onRefreshArtwork
                if (onRefreshArtwork != null) {
                    // The hook receives the game, which may be null, and a callback built from the
                    // same shared states with classId 0.
                    onRefreshArtwork.invoke(
                        gameState.value as PolarisGame?,
                        NovaGameDetailActivityArtworkResultLambda(
                            activity,
                            gameState,
                            statusState,
                            busyState,
                            optimizationState,
                            0,
                        )
                    )
                } else {
                    // requireNonNull throws NullPointerException if getString returns null, so
                    // Failed never gets a null message.
                    statusState.value = (statusState.value as NovaArtworkStudioState).reduce(
                        NovaArtworkStudioAction.Failed(
                            Objects.requireNonNull(activity.getString(R.string.nova_artwork_refresh_failed)),
                        )
                    )
                }
            }
            1 -> {
                statusState.value = (statusState.value as NovaArtworkStudioState).reduce(NovaArtworkStudioAction.MutationLoading)
                // Same order as refresh: loading first, then the clear hook, or the clear failure
                // message when the hook is null.
                val onClearArtwork = activity.onClearArtwork
                if (onClearArtwork != null) {
                    onClearArtwork.invoke(
                        gameState.value as PolarisGame?,
                        NovaGameDetailActivityArtworkResultLambda(
                            activity,
                            statusState,
                            gameState,
                            busyState,
                            optimizationState,
                            1,
                        )
                    )
                } else {
                    statusState.value = (statusState.value as NovaArtworkStudioState).reduce(
                        NovaArtworkStudioAction.Failed(
                            Objects.requireNonNull(activity.getString(R.string.nova_artwork_clear_failed)),
                        )
                    )
                }
            }
            else -> {
                statusState.value = false
                gameState.value = null
                busyState.value = false
                // lastPlan is read before the state is replaced, so the new optimization state
                // keeps it and only the blocker changes.
                val lastPlan = (optimizationState.value as NovaGameDetailOptimizationState).lastPlan
                // The blocker is the host sync notice's message when a notice exists and its
                // message is non-null; otherwise it is the device setting failure string.
                optimizationState.value = NovaGameDetailOptimizationState(
                    blocker = (activity.hostSyncNotice as NovaPolarisSyncNotice?)?.message
                        ?: activity.getString(R.string.nova_device_setting_failed),
                    lastPlan = lastPlan,
                )
            }
        }
    }
}
