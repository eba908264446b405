/*
 * Runs a NovaAction's run callback through NovaPageScopeImpl, chosen by classId: 0 and 1 use act,
 * while 2 and above use leaveThen.
 */
package com.calmerix.nova.ui.panel


/**
 * Runs an action's callback. [classId] 0 and 1 go through [NovaPageScopeImpl.act]
 * (0 skipping a missing action), other values leave the page first.
 */
class NovaCommonPagesLambda13(
    private val helper: NovaPageScopeImpl,
    private val action: NovaAction?,
    private val classId: Int,
) : Function0<Unit> {

    /**
     * The two-argument constructor always builds classId 0.
     */
    constructor(action: NovaAction?, helper: NovaPageScopeImpl) : this(helper, action, 0)

    override fun invoke() {
        when (classId) {
            0 -> {
                // Only classId 0 accepts a null action; 1, 2 and all other values unwrap it with
                // !!.
                if (action != null) {
                    helper.act(action.run)
                }
                return
            }
            1 -> {
                helper.act(action!!.run)
                return
            }
            2 -> {
                helper.leaveThen(action!!.run)
                return
            }
            else -> {
                helper.leaveThen(action!!.run)
                return
            }
        }
    }
}
