/*
 * Leaves the confirm page through NovaPageScopeImpl.leaveThen, then runs the Confirm's onStay
 * callback for classId 0, or onConfirm for any other classId.
 */
package com.calmerix.nova.ui.panel


/**
 * Leaves the confirm page, then runs [NovaCommonPage.Confirm.onStay] for [classId] 0
 * or [NovaCommonPage.Confirm.onConfirm] otherwise.
 */
class NovaCommonPagesLambda4(
    private val helper: NovaPageScopeImpl,
    private val confirm: NovaCommonPage.Confirm,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                helper.leaveThen(confirm.onStay as () -> Unit)
                return
            }
            else -> {
                helper.leaveThen(confirm.onConfirm as () -> Unit)
                return
            }
        }
    }
}
