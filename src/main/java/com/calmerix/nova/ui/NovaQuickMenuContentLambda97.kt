/*
 * Re-invokes NovaQuickMenuClickableSurface with the arguments captured at construction, as a
 * restart callback that takes a composer and an int. The composer is passed on unchanged and the
 * incoming int is ignored.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

/**
 * Fields keep the callee's argument order; enabled and partial feed its two trailing int
 * parameters.
 */
internal class NovaQuickMenuContentLambda97(
    private val resolvedFocused: Boolean,
    private val onClick: () -> Unit,
    private val actionable: Boolean,
    private val modifier: Modifier,
    private val contentPadding: PaddingValuesImpl,
    private val accessibilityRole: String,
    private val content: ComposableLambdaImpl,
    private val enabled: Int,
    private val partial: Int
) : Function2<ComposerImpl?, Int, Unit> {
    override fun invoke(composer: ComposerImpl?, n: Int) {
        // Sets bit 0 of the stored value before updateChangedFlags. For example, 4 becomes 5, and
        // that result is the callee's flag argument.
        val force: Int = AnchoredGroupPath.updateChangedFlags(this.enabled or 1)
        NovaQuickMenuClickableSurface(
            this.resolvedFocused,
            this.onClick,
            this.actionable,
            this.modifier,
            this.contentPadding,
            this.accessibilityRole,
            this.content,
            composer,
            force,
            this.partial
        )
    }
}
