/*
 * Wraps the detail screen's play destination loading helper as a no-argument action that can be
 * stored and called later.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.MutableState

import com.calmerix.nova.shared.polaris.model.PolarisGame

import kotlin.jvm.internal.Ref

class PlayDestinationsLoader(
    private val activity: NovaGameDetailActivity,
    private val destinationsRef: Ref.ObjectRef<*>,
    private val gameState: MutableState<PolarisGame>,
    private val loadingRef: Ref.BooleanRef,
    private val client: com.calmerix.nova.api.PolarisApiClient,
    private val spacesState: MutableState<com.calmerix.nova.api.PolarisSpaces?>,
    private val destinationsState: MutableState<*>,
    private val errorState: MutableState<String?>,
) : Function0<Unit> {
    /**
     * Passes the captured activity, refs, states and client on unchanged at each call, so repeated
     * calls reuse the same shared objects.
     */
    override fun invoke() {
        NovaGameDetailActivity.`setUpDetail$loadPlayDestinations`(
            activity,
            destinationsRef,
            gameState,
            loadingRef,
            client,
            spacesState,
            destinationsState,
            errorState,
        )
    }
}
