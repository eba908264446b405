/*
 * Extension functions tie a quick-menu session to its root key. closeSession waits until that root
 * has been shown and then hidden before it tears down the session's doctor AI hooks, its jobs, the
 * HUD flags and live tuning. collectBitrate drives a collector that refreshes the menu while the
 * session's generation is still current.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.snapshotFlow

import com.calmerix.nova.api.DoctorAiRequest

import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first

// Suspends until the root has been shown and then hidden again.
internal suspend fun NovaQuickMenu.awaitMenuClosed(rootKey: String): Boolean =
    snapshotFlow { activeRootKey == rootKey }.dropWhile { shown -> !shown }.first { shown -> !shown }

internal suspend fun NovaQuickMenu.closeSession(
    rootKey: String,
    session: NovaQuickMenu.MenuSession,
    generation: Long,
) {
    // If the root is already showing, this returns at the next hide, so no teardown happens while
    // the menu is still open.
    awaitMenuClosed(rootKey)
    session.doctorAi?.pageVisible(false)
    session.doctorAiUnlisten?.invoke()
    // Cleared after invoking, so a later close cannot invoke the same unlisten a second time.
    session.doctorAiUnlisten = null
    session.doctorAiUiJob?.cancel()
    session.doctorAiPageJob?.cancel()
    session.bitrateJob?.cancel()
    retireWorkingBaseline()
    game.novaHudCovered = false
    game.novaHudPreviewing = false
    // Both flags are reset before this call so it applies the uncovered, non-previewing state.
    game.applyNovaHudCovered()
    game.runtimeTasks.cancel("NovaQuickMenuLiveTuning")
    // Verification state is cleared only when close reports true for this generation, and the lock
    // serialises this with other users of doctorActionLock.
    if (doctorMenuRefreshRegistry.close(generation)) {
        synchronized(doctorActionLock) {
            doctorReceiptValidatedScopeId = null
            doctorVerificationRunnable?.let(game.window.decorView::removeCallbacks)
            doctorVerificationRunnable = null
        }
    }
}

internal suspend fun NovaDoctorAi.fetchDoctorAi(
    request: DoctorAiRequest,
    generation: Long,
    context: DoctorAiContext,
) =
    runExplain(generation, context, request, now())

/**
 * Collecting state never completes normally, so this returns only through cancellation or an
 * exception.
 */
internal suspend fun NovaQuickMenu.collectBitrate(
    session: NovaQuickMenu.MenuSession,
    generation: Long,
    host: NovaCommandCenterHostStatus,
): Nothing =
    game.novaLiveBitrate.state.collect(NovaQuickMenuOpen16Collector(session, this, generation, host))
