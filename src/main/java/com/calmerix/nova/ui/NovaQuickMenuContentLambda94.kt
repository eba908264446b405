/*
 * Fills a semantics configuration in one of two ways, chosen by the variant tag. Variant 0 treats
 * the first field as a label and sets the content description, plus a disabled mark in one case.
 * Any other variant treats the same field as an OffsetProvider and records selection-handle info,
 * with the two booleans choosing the handle and the anchor.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled

class NovaQuickMenuContentLambda94(
    private val resolvedAccessibilityLabel: Any?,
    private val enabled: Boolean,
    private val compact: Boolean,
    private val variant: Int
) : Function1<SemanticsConfiguration, Unit?> {
    override fun invoke(semanticsConfiguration: SemanticsConfiguration) {
        when (this.variant) {
            0 -> {
                val configuration: SemanticsConfiguration = semanticsConfiguration
                configuration.contentDescription = this.resolvedAccessibilityLabel as String
                // The disabled mark is added only when enabled is false and compact is true. A
                // disabled but non-compact item keeps its label with no disabled mark.
                if (!this.enabled && this.compact) {
                    configuration.disabled()
                }
                return
            }
            else -> {
                // Here the booleans select, not describe: enabled=true with compact=false gives
                // SelectionStart anchored Left→Right, that is, anchor Right.
                val provider: OffsetProvider = this.resolvedAccessibilityLabel as OffsetProvider
                val configuration: SemanticsConfiguration = semanticsConfiguration
                // The position is read once and used both as the handle position and, through
                // isSpecified, as the visibility flag. An unspecified offset therefore marks the
                // handle hidden.
                val position = provider.provide()
                configuration.set(
                    SelectionHandleInfoKey,
                    SelectionHandleInfo(
                        if (this.enabled) Handle.SelectionStart else Handle.SelectionEnd,
                        position,
                        if (this.compact) SelectionHandleAnchor.Left else SelectionHandleAnchor.Right,
                        position.isSpecified
                    )
                )
            }
        }
    }
}
