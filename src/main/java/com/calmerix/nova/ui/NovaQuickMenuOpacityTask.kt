package com.calmerix.nova.ui

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Saves an opacity preset off the main thread: the HUD's (kind 0) or the menu's (else). */
class NovaQuickMenuOpacityTask(
    private val menu: NovaQuickMenu,
    private val percent: Int,
    private val pending: Ref.ObjectRef<Int?>,
    private val session: NovaQuickMenu.MenuSession,
    private val host: NovaCommandCenterHostStatus,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        if (kind == 0) setHudOpacityPreset(menu, percent, pending, session, host) else setMenuOpacityPreset(menu, percent, pending, session, host)
}
