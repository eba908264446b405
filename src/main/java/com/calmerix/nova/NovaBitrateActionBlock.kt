package com.calmerix.nova

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.manager.NovaLiveBitrateToken
import com.calmerix.nova.nvstream.NvConnection
import com.calmerix.nova.ui.NovaQuickMenuBitrateAction
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The live bitrate change that GameLambda84 case 0 launches on the stream's IO runtime: the first commit's
 * NovaBitrateActionContinuation case 0 asks the stream's bitrate owner to step by [direction] or set [kbps]
 * for the stream [token] names, and the menu takes the result.
 */
class NovaBitrateActionBlock(
    private val game: Game,
    private val token: NovaLiveBitrateToken,
    private val direction: Int?,
    private val kbps: Int?,
    private val action: NovaQuickMenuBitrateAction,
    private val client: PolarisApiClient,
    private val connection: NvConnection,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NovaBitrateActionContinuation(game, token, direction, kbps, action, client, connection).invoke(scope)
    }
}
