package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaQuickMenu
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The command center's reset of the game's learned profile (NovaQuickMenuLambda7 case 3), launched on
 * the stream's IO runtime: the first commit's NovaBitrateActionContinuation kind 6 clears the profile of
 * [gameName] on the host and hands the outcome to [menu].
 */
class GameNovaBitrateAction(
    private val client: PolarisApiClient,
    private val gameName: String,
    private val menu: NovaQuickMenu,
    private val status: NovaCommandCenterHostStatus,
    private val busy: Ref.BooleanRef,
    private val pending: Ref.ObjectRef<*>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NovaBitrateActionContinuation(client, gameName, menu, status, busy, pending).invoke(scope)
    }
}
