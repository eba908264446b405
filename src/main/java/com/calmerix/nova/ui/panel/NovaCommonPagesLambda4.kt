/*
 * Leaves the confirm page through ShortcutHelper.leaveThen, then runs the Confirm's onStay
 * callback for classId 0, or onConfirm for any other classId.
 */
package com.calmerix.nova.ui.panel

import com.calmerix.nova.utils.ShortcutHelper

/**
 * Leaves the confirm page, then runs [NovaCommonPage.Confirm.onStay] for [classId] 0
 * or [NovaCommonPage.Confirm.onConfirm] otherwise.
 */
class NovaCommonPagesLambda4(
    private val helper: ShortcutHelper,
    private val confirm: NovaCommonPage.Confirm,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                helper.leaveThen(confirm.onStay)
                return
            }
            else -> {
                helper.leaveThen(confirm.onConfirm)
                return
            }
        }
    }
}
