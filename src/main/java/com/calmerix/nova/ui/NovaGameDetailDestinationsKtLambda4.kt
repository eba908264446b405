/*
 * Builds a column layout node that holds a title text and, when the subtitle is not blank, a
 * subtitle text below it, both styled from the given panel type. The node is opened and then
 * configured with its measure policy, composition locals, key hash and modifier. It is then filled
 * with its children and closed, in that order. All of this is skipped when shouldExecute declines
 * for the incoming changed bits.
 */
@file:OptIn(InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.calmerix.nova.ui.panel.NovaPanelType

class NovaGameDetailDestinationsKtLambda4(
    val type: NovaPanelType,
    val semiBold: Boolean,
    val title: String,
    val titleColor: Long,
    val subtitle: String,
    val subtitleColor: Long
) : Function2<Any?, Any?, Any?> {
    override fun invoke(o1: Any?, o2: Any?): Any {
        val composer = o1 as ComposerImpl
        val changed = o2 as Int
        if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
            // Column node with the title and, when not blank, the subtitle
            val policy: MeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
            // Folds the 64-bit composite key hash into an Int by xoring its high half onto its low
            // half. The result is written to the node only while inserting or when it differs from
            // the remembered value.
            val keyHash = composer.compositeKeyHashCode
            val hash = (keyHash xor (keyHash ushr 32)).toInt()
            val map: CompositionLocalMap = composer.currentCompositionLocalScope()
            val modifier: Modifier = AbsoluteAlignment.materializeModifier(composer, Modifier)
            val nodeFactory = ComposeUiNode.Constructor
            // Opens a reusable node group that the final end(true) closes. A fresh node is created
            // only while inserting, and otherwise the existing node is reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(composer, map, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != hash) {
                Animation.m(hash, composer, hash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.SetModifier)
            // The title uses the panel type's row-title style. semiBold overrides its weight, and
            // otherwise the style's own weight is passed back unchanged.
            val rowTitle: TextStyle = type.rowTitle
            val weight = if (semiBold) FontWeight.SemiBold else rowTitle.spanStyle.fontWeight
            TextKt.Text_Nvy7gAk(
                title,
                null,
                titleColor,
                null,
                0L,
                weight,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                rowTitle,
                composer,
                0,
                0,
                131002
            )
            // Each branch opens and closes a replace group under its own key. Switching between a
            // blank and a non-blank subtitle therefore replaces that slot instead of misaligning
            // whatever follows it.
            if (subtitle.isNotBlank()) {
                composer.startReplaceGroup(-839291160)
                // The subtitle uses the panel type's caption style and its own color, with no
                // weight override.
                val caption: TextStyle = type.caption
                TextKt.Text_Nvy7gAk(
                    subtitle,
                    null,
                    subtitleColor,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    caption,
                    composer,
                    0,
                    0,
                    131066
                )
                composer.end(false)
            } else {
                composer.startReplaceGroup(-839215644)
                composer.end(false)
            }
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
