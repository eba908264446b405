package com.calmerix.nova.utils

import com.calmerix.nova.api.PolarisApiClient
import com.calmerix.nova.ui.NovaCommandCenterHostStatus
import com.calmerix.nova.ui.NovaQuickMenu
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The optimized build's merged suspend lambda `ServerHelper$doNetworkTest$task`; [classId] picks the body.
 * Case 12: the command center's sync status: the host's session status is read again and, while it is
 * still the stream's, the open menu page shows it.
 */
class ServerHelperDoNetworkTestTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            12 -> {
                val menu = second as NovaQuickMenu
                val current = third as NovaCommandCenterHostStatus
                (first as PolarisApiClient).getSessionStatus()
                if (menu.acceptRefreshedSessionStatus(current)) menu.game.runOnMainIfRuntimeActive { NovaQuickMenu.refreshState(current) }
            }
            else -> throw IllegalArgumentException("classId $classId")
        }
    }
}
