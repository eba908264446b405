package com.calmerix.nova.ui.panel

/** A split confirm's actions by [classId]; 2 disarms it without refocusing its button (a touch outside). */
class NovaSplitConfirmLambda1(private val state: NovaSplitConfirmState, private val classId: Int) : () -> Unit {
    override fun invoke() = state.disarm(false)
}
