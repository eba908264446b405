/*
 * On dispose, clears the preview's focused collection and reports false through its callback. Both
 * variant branches run the same steps.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.DisposableEffectResult

class NovaQuickMenuContentOnDispose(
    private val hudPreview: NovaHudPreviewFocus,
    private val variant: Int
) : DisposableEffectResult {
    override fun dispose() {
        when (this.variant) {
            0 -> {
                val focus: NovaHudPreviewFocus = this.hudPreview
                // Reporting only when something was focused means a second dispose, or a dispose
                // with nothing focused, sends no extra false.
                if (!focus.focused.isEmpty()) {
                    focus.focused.clear()
                    focus.report.invoke(false)
                }
                return
            }
            else -> {
                val focus: NovaHudPreviewFocus = this.hudPreview
                if (!focus.focused.isEmpty()) {
                    focus.focused.clear()
                    focus.report.invoke(false)
                }
            }
        }
    }
}
