/*
 * Three callbacks share one class, chosen by classId. Ids 0 and 1 launch the same opacity task
 * under different task names, passing the id through as the task's last argument. Any other id
 * ends a pending region reconcile.
 */
package com.calmerix.nova.ui

import kotlin.jvm.internal.Ref

class NovaQuickMenuLambda51(
    val menu: NovaQuickMenu, val horizontalPagerState: Int, val reconcileRegion: Ref.ObjectRef<Int?>, val session: NovaQuickMenu.MenuSession, val region: NovaCommandCenterHostStatus, val classId: Int,
) : () -> Any? {
    /**
     * Takes reconcileRegion first and moves it into the primary constructor's third slot; classId
     * passes through unchanged.
     */
    constructor(
        reconcileRegion: Ref.ObjectRef<Int?>, horizontalPagerState: Int, menu: NovaQuickMenu, session: NovaQuickMenu.MenuSession, region: NovaCommandCenterHostStatus, classId: Int,
    ) : this(menu, horizontalPagerState, reconcileRegion, session, region, classId)

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
            menu.game.launchRuntimeIo(
                "NovaQuickMenuHudOpacity",
                NovaQuickMenuOpacityTask(menu, horizontalPagerState, reconcileRegion, session, region, null, 0),
            )
            }
            1 -> {
            menu.game.launchRuntimeIo(
                "NovaQuickMenuMenuOpacity",
                NovaQuickMenuOpacityTask(menu, horizontalPagerState, reconcileRegion, session, region, null, 1),
            )
            }
            else -> {
            // Clears the pending region only when it still equals this callback's pager value, so
            // a different pending value is kept. The refresh happens only while this session's
            // menu is showing.
            if (reconcileRegion.element == horizontalPagerState) reconcileRegion.element = null
            if (menu.showingNow(session)) NovaQuickMenu.refreshState(region)
            }
        }
        return Unit
    }
}
