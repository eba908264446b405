/*
 * Handles an opacity pick from the quick menu. A classId of 0 sends it to the HUD opacity write,
 * and any other value sends it to the menu opacity write; the two paths are otherwise identical.
 */
package com.calmerix.nova.ui

import kotlin.jvm.internal.Ref

/** Stores the picked opacity, refreshes the menu state and queues the write for the HUD (0) or the menu (else). */
class NovaQuickMenuLambda34(
    private val ref: Ref.ObjectRef<Int?>,
    private val menu: NovaQuickMenu,
    private val status: NovaCommandCenterHostStatus,
    private val session: NovaQuickMenu.MenuSession,
    private val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // A null or non-Int value throws ClassCastException here, before any state changes.
        val opacity = value as Int
        return when (classId) {
            0 -> {
                // The shared ref is set before the refresh and the queued write. The write lambda
                // receives both the new value and the ref itself.
                ref.element = opacity
                NovaQuickMenu.refreshState(status = status)
                menu.writeAfterSteps("hud-opacity", NovaQuickMenuLambda51(menu, opacity, ref, session, status, 0))
                Unit
            }
            else -> {
                ref.element = opacity
                NovaQuickMenu.refreshState(status = status)
                menu.writeAfterSteps("menu-opacity", NovaQuickMenuLambda51(menu, opacity, ref, session, status, 1))
                Unit
            }
        }
    }
}
