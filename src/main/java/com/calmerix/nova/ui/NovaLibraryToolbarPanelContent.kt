/*
 * Builds the library toolbar panel inside a BoxWithConstraints scope: a rounded, bordered column
 * holding a toolbar row and, only when lastStreamLine is non-null, a 1dp divider plus a padded,
 * test-tagged box that hosts that line. Each layout node is emitted by hand in one fixed order:
 * measure policy, composition-local scope, folded key hash, materialized modifier, then start,
 * create or reuse, set each property, and close with end(true). Optional parts sit in replace
 * groups with distinct keys so their slots never collide with the calls that follow. If the change
 * flags allow skipping, the whole body is skipped and the previous content stays.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.r8.ImageKt
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.r8.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.r8.getMaxWidth_D9Ej5fM
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.RowKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.foundation.shape.r8.RoundedCornerShapeKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.r8.ClipKt
import androidx.compose.ui.graphics.r8.Brush
import androidx.compose.ui.graphics.r8.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.r8.TestTagKt
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`

import com.calmerix.nova.ui.compose.LocalNovaMenuOpacityScale
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces

/**
 * Content of the library toolbar panel: a toolbar row and, when present, a separated
 * last-stream line underneath.
 */
@OptIn(InternalComposeApi::class)
class NovaLibraryToolbarPanelContent(
    val expanded: Boolean,
    val surfaces: NovaLibrarySurfaces,
    val lastStreamLine: Function2<Any?, Any?, Any?>?,
    val title: String,
    val identityContent: ComposableLambda,
    val resultCount: Int,
    val layoutLabel: String,
    val onOptionsClick: Function0<Any?>,
    val onSystemClick: Function0<Any?>
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, composer: Any?, changedArg: Any?): Any? {
        val boxScope = scope as BoxWithConstraintsScope
        val impl = composer as Composer
        // The changed mask arrives boxed as an Int and is updated below, so it is kept in a var.
        var changed = changedArg as Int
        // When bits 0x6 are both clear the scope's change state is unknown, so the composer is
        // asked and 4 (changed) or 2 (same) is merged in.
        if ((changed and 6) == 0) {
            changed = changed or if (impl.changed(boxScope)) 4 else 2
        }
        // The second argument is false only when, of bits 0x13, exactly 0x12 is set; for example
        // changed = 18 (2 from an unchanged scope plus 16) gives false, while 19 or 4 give true.
        if (impl.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
            // Result/layout meta only fits when not expanded and at least 400dp wide.
            val showMeta = !expanded && boxScope.getMaxWidth_D9Ej5fM().compareTo(400.0f) >= 0
            val companion = Modifier.Companion
            // Full width, clipped to 8dp rounded corners; the clip comes first so the background
            // and border drawn next stay inside the same outline.
            val modifier = ClipKt.clip(
                SizeKt.fillMaxWidth(companion, 1.0f),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)
            )
            val panel = surfaces.panel
            val tileBorder = surfaces.tileBorder
            // The background is derived from panel with LocalNovaMenuOpacityScale × 0.72, so a
            // scale of 1.0 gives 0.72 and 0.5 gives 0.36.
            val background = Color.`copy_wmQWz5c$default`(
                (impl.consume(LocalNovaMenuOpacityScale) as Number).toFloat() * 0.72f,
                panel
            )
            val rectangleShape = Brush.RectangleShape
            // The background is painted first, then a 1dp tileBorder outline with the same 8dp
            // corners.
            val columnModifier = ImageKt.border_xT4_qwU(
                ImageKt.background_bw27NRU(modifier, background, rectangleShape),
                1.0f,
                tileBorder,
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)
            )
            // Column children stack from the top and align to the start edge.
            val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, impl, 0)
            val compositeKeyHashCode = impl.compositeKeyHashCode
            // Folds the 64-bit key into an Int by xoring its upper and lower halves;
            // 0x0000000100000002 gives 1 xor 2 = 3.
            val columnHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
            // Locals and the materialized modifier are read before startReusableNode, so they
            // reflect the composition at this point.
            val columnLocals = impl.currentCompositionLocalScope()
            val columnMaterialized = AbsoluteAlignment.materializeModifier(impl, columnModifier)
            val nodeConstructor = ComposeUiNode.Companion.Constructor
            impl.startReusableNode()
            // While inserting, a fresh node is built with the constructor; otherwise the node
            // already in this slot is reused.
            if (impl.inserting) {
                impl.createNode(nodeConstructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            AnchoredGroupPath.set_impl(impl, columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            AnchoredGroupPath.set_impl(impl, columnLocals, setLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written only on insert or when the remembered value differs, so an
            // unchanged hash is not set again.
            if (impl.inserting || impl.rememberedValue() != columnHash) {
                Animation.m(columnHash, impl, columnHash, setCompositeKeyHash)
            }
            val setModifier = ComposeUiNode.Companion.SetModifier
            AnchoredGroupPath.set_impl(impl, columnMaterialized, setModifier)

            // The row fills the width with a minimum height of 74dp when expanded or 60dp
            // otherwise, padded 10dp horizontally and 5.5dp vertically.
            val rowModifier = OffsetKt.padding_VpY3zN4(
                SizeKt.`heightIn_VpY3zN4$default`(
                    SizeKt.fillMaxWidth(companion, 1.0f),
                    if (expanded) 74.0f else 60.0f,
                    0.0f,
                    2
                ),
                10.0f,
                5.5f
            )
            val vertical = Alignment.Companion.CenterVertically
            // Row children are spaced 8dp apart and centered vertically.
            val rowPolicy = RowKt.rowMeasurePolicy(
                Arrangement.SpacedAligned(8.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                vertical,
                impl,
                54
            )
            // The row repeats the column's node sequence with its own hash, locals and modifier
            // but the same setters.
            val rowKeyHashCode = impl.compositeKeyHashCode
            val rowHash = (rowKeyHashCode xor (rowKeyHashCode ushr 32)).toInt()
            val rowLocals = impl.currentCompositionLocalScope()
            val rowMaterialized = AbsoluteAlignment.materializeModifier(impl, rowModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(nodeConstructor)
            } else {
                impl.useNode()
            }
            AnchoredGroupPath.set_impl(impl, rowPolicy, setMeasurePolicy)
            AnchoredGroupPath.set_impl(impl, rowLocals, setLocals)
            if (impl.inserting || impl.rememberedValue() != rowHash) {
                Animation.m(rowHash, impl, rowHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(impl, rowMaterialized, setModifier)
            // A weight of 1 with fill set lets the identity take the width left after the meta and
            // the two actions.
            val element = LayoutWeightElement(1.0f, true)
            NovaSpaceUiState.NovaLibraryToolbarIdentity(title, false, element, identityContent, impl, 48)
            // Both branches open a replace group with distinct keys, the hidden one empty, so
            // toggling showMeta swaps only this slot and leaves the following action calls in
            // place.
            if (showMeta) {
                impl.startReplaceGroup(2147334285)
                NovaSpaceUiState.NovaLibraryResultAndLayoutMeta(resultCount, layoutLabel, impl, 384)
                impl.end(false)
            } else {
                impl.startReplaceGroup(-2147404293)
                impl.end(false)
            }
            NovaSpaceUiState.NovaLibraryToolbarOptionsAction(expanded, true, onOptionsClick, impl, 48)
            NovaSpaceUiState.NovaLibraryToolbarSystemAction(onSystemClick, impl, 0)
            // Closes the row node; the column stays open for the optional stream line.
            impl.end(true)

            // Copied to a local so the null check and the later invoke use the same value.
            val streamLine = lastStreamLine
            if (streamLine != null) {
                // The same replace-group pattern keeps the divider and line in their own slot,
                // with an empty group in the else branch.
                impl.startReplaceGroup(783006034)
                // 1dp divider above the last-stream line.
                BoxKt.Box(
                    ImageKt.background_bw27NRU(
                        SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 1.0f),
                        tileBorder,
                        rectangleShape
                    ),
                    impl,
                    0
                )
                // The line box fills the width with the same 10dp by 5.5dp padding as the row and
                // carries a test tag for lookup in UI tests.
                val lineModifier = TestTagKt.testTag(
                    OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 10.0f, 5.5f),
                    "nova-library-last-stream-line"
                )
                // The box places its child at the top start and does not pass its minimum
                // constraints on.
                val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                val boxKeyHashCode = impl.compositeKeyHashCode
                val boxHash = (boxKeyHashCode xor (boxKeyHashCode ushr 32)).toInt()
                val boxLocals = impl.currentCompositionLocalScope()
                val boxMaterialized = AbsoluteAlignment.materializeModifier(impl, lineModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeConstructor)
                } else {
                    impl.useNode()
                }
                AnchoredGroupPath.set_impl(impl, boxPolicy, setMeasurePolicy)
                AnchoredGroupPath.set_impl(impl, boxLocals, setLocals)
                if (impl.inserting || impl.rememberedValue() != boxHash) {
                    Animation.m(boxHash, impl, boxHash, setCompositeKeyHash)
                }
                AnchoredGroupPath.set_impl(impl, boxMaterialized, setModifier)
                // The stream line is composed inside this box with a zero changed mask.
                streamLine.invoke(impl, 0)
                // end(true) closes the box node; end(false) then closes the replace group.
                impl.end(true)
                impl.end(false)
            } else {
                impl.startReplaceGroup(783410615)
                impl.end(false)
            }
            // Closes the column node opened at the start of the body.
            impl.end(true)
        } else {
            // Nothing needs recomposing, so the composer skips to the group end and the earlier
            // content stays.
            impl.skipToGroupEnd()
        }
        return Unit
    }
}
