/*
 * Calls a session card over the stored status state with the received ComposerImpl. Kind 0 draws
 * the session strip and any other kind the post-session report card.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.State

/** Recompose restart for the session cards; [kind] selects the body. */
class NovaQuickMenuSessionCardRestart(val status: State<*>, changed: Int, val kind: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val status = this.status
        val composer = obj as ComposerImpl
        when (kind) {
            0 -> {
                // The strip gets updateChangedFlags(49), while the report card gets
                // updateChangedFlags(1).
                NovaQuickMenuSessionStrip(status, composer, AnchoredGroupPath.updateChangedFlags(49))
                return Unit
            }
            else -> {
                NovaQuickMenuPostSessionReportCard(status, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
        }
    }
}
