package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.internal.Ref

// True only while the detail host, the shown game, the request generation and the preflight state all still match.
internal fun detailHostIsCurrent(
    gameId: String,
    generationRef: Ref.LongRef,
    generation: Long,
    activity: NovaGameDetailActivity,
    expected: String,
    expectedClient: PolarisApiClient,
    gameState: MutableState<PolarisGame>,
    optimizationState: MutableState<NovaGameDetailOptimizationState>
): () -> Boolean = detailHostIsCurrentIntrinsic@{
    // The lambda reads the refs and states each time it is called, not when it is built, so a
    // later generation bump, game switch or preflight change makes it return false.
    NovaGameDetailActivity.detailHostIsCurrent(activity, expected, expectedClient) &&
        gameState.value.id == gameId &&
        generationRef.element == generation &&
        !optimizationState.value.preflightInFlight &&
        !optimizationState.value.preflightFailed
}
