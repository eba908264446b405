/*
 * Lays out the saved artwork composition and, while state.clearingMatch is set or state.selections
 * is non-empty, a live draft beside or beneath it, choosing a row or a column from the available
 * width. One remembered ArtworkCompositionLambda draws both panes, called with false for the saved
 * pane and true for the draft, so both share the same state, callbacks and value. Each branch
 * builds its layout node directly: it opens a replace group, creates or reuses a node, sets its
 * measure policy, locals, key hash and modifier, emits the children, then closes the groups.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.r8.getMaxWidth_D9Ej5fM
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.r8.RowKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.foundation.layout.internal.r8.InlineClassHelperKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`

class ArtworkLayoutLambda(
    val state: NovaArtworkStudioState,
    val onChange: Function1<kotlin.Boolean, Unit>,
    val onFirst: Function2<Any?, Any?, Unit>,
    val onSecond: Function2<Any?, Any?, Unit>,
    val value: Float
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(p1: BoxWithConstraintsScope, p2: Composer, p3: Int) {
        var i = p3
        val boxWithConstraintsScope = p1
        val composer = p2
        // Bits under mask 6 are set from composer.changed on the scope: 4 if it changed, 2 if not.
        if (i and 6 == 0) {
            i = i or if (composer.changed(boxWithConstraintsScope)) 4 else 2
        }
        if (composer.shouldExecute(i and 1, (i and 19) != 18)) {
            // The fixed key keeps one ComposableLambda for this call site across recompositions,
            // so both panes call the same instance.
            val composableLambda: ComposableLambda = Expect_jvmKt.rememberComposableLambda(
                -1032579237,
                ArtworkCompositionLambda(state, onChange, onFirst, onSecond, value),
                composer
            )
            // Wide layouts show the saved and draft compositions side by side, narrow ones stack them.
            if (java.lang.Float.compare(boxWithConstraintsScope.getMaxWidth_D9Ej5fM(), 620.0f) >= 0) {
                // The row and column branches use distinct replace-group keys, so crossing the
                // width threshold swaps one subtree for the other instead of reusing mismatched
                // slots. A maxWidth of 620 takes the row; 619.9 takes the column.
                composer.startReplaceGroup(732416148)
                val companion = Modifier.Companion
                val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                // Children are spaced 10 apart and aligned to the top.
                val rowPolicy: MeasurePolicy = RowKt.rowMeasurePolicy(
                    Arrangement.SpacedAligned(10.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                    Alignment.Companion.Top,
                    composer,
                    6
                )
                val keyHash = composer.compositeKeyHashCode
                // Folds the 64-bit hash into an Int by XORing its high half into the low half,
                // e.g. 0x0000000100000002 becomes 1 xor 2 = 3.
                val intValue = (keyHash ushr 32 xor keyHash).toInt()
                val localMap: CompositionLocalMap = composer.currentCompositionLocalScope()
                val materializedModifier = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                val constructor = ComposeUiNode.Companion.Constructor
                // A node is created only while inserting; later compositions reuse the existing
                // node, and the set_impl calls below apply to it either way.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // Animation.m runs only when inserting or when the remembered value differs from
                // intValue, so an unchanged hash costs one comparison.
                if (composer.inserting || composer.rememberedValue() != intValue) {
                    Animation.m(intValue, composer, intValue, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                if (1.0f <= 0.0f) {
                    InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                }
                // Weight 1 with fill true gives the saved pane all the remaining width when it is
                // alone, or half when the draft joins. For example, an 810-wide row minus 10
                // spacing gives each pane 400.
                composableLambda.invoke(false, LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true), composer, 390)
                // Both arms open a replace group with their own key, so showing or hiding the
                // draft swaps that group's contents.
                if (state.clearingMatch || !state.selections.isEmpty()) {
                    composer.startReplaceGroup(1925373881)
                    if (1.0f <= 0.0f) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    composableLambda.invoke(true, LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true), composer, 390)
                } else {
                    composer.startReplaceGroup(-442915313)
                }
                composer.end(false)
                composer.end(true)
                composer.end(false)
            } else {
                // The narrow branch sets up the node the same way, but as a start-aligned column.
                composer.startReplaceGroup(732672363)
                val companion2 = Modifier.Companion
                val columnModifier = SizeKt.fillMaxWidth(companion2, 1.0f)
                val columnPolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.SpacedAligned(10.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                    Alignment.Companion.Start,
                    composer,
                    6
                )
                val keyHash2 = composer.compositeKeyHashCode
                val intValue2 = (keyHash2 ushr 32 xor keyHash2).toInt()
                val localMap2: CompositionLocalMap = composer.currentCompositionLocalScope()
                val materializedModifier2 = AbsoluteAlignment.materializeModifier(composer, columnModifier)
                val constructor2 = ComposeUiNode.Companion.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor2)
                } else {
                    composer.useNode()
                }
                AnchoredGroupPath.set_impl(composer, columnPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                AnchoredGroupPath.set_impl(composer, localMap2, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash2 = ComposeUiNode.Companion.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != intValue2) {
                    Animation.m(intValue2, composer, intValue2, setCompositeKeyHash2)
                }
                AnchoredGroupPath.set_impl(composer, materializedModifier2, ComposeUiNode.Companion.SetModifier)
                // No weights are used here, so each pane takes the full width and is as tall as
                // its content, with the draft stacked under the saved pane.
                composableLambda.invoke(false, SizeKt.fillMaxWidth(companion2, 1.0f), composer, 438)
                if (state.clearingMatch || !state.selections.isEmpty()) {
                    composer.startReplaceGroup(647297666)
                    composableLambda.invoke(true, SizeKt.fillMaxWidth(companion2, 1.0f), composer, 438)
                } else {
                    composer.startReplaceGroup(-1408568470)
                }
                composer.end(false)
                composer.end(true)
                composer.end(false)
            }
        } else {
            // A skipped composition keeps the previously emitted layout.
            composer.skipToGroupEnd()
        }
    }
}
