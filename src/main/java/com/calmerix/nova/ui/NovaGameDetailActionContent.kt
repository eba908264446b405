/*
 * Draws the inside of a game-detail action as one horizontal row node holding an optional mark, an
 * optional icon and, unless iconOnly, a label, all tinted from the colour passed in. The
 * constructor fixes what is shown, and invoke receives the colour and the composer's changed flags
 * on each recomposition. It either skips the whole group when nothing changed, or reuses or
 * creates the row node, sets its measure policy, locals, key hash and modifier, and then emits the
 * children. Each optional child sits in its own replaceable group, and the empty branch opens and
 * closes a group with a different key, so slot positions line up whichever children appear.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.material3.r8.IconKt
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

/**
 * The shown content is fixed at construction, so the colour is the only argument compared against
 * the previous composition.
 */
internal class NovaGameDetailActionContent(
    val iconOnly: Boolean,
    val mark: String?,
    val iconRes: Int?,
    val text: String
) : Function5<BoxScope, Color, Boolean, ComposerImpl, Int, Unit> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(boxScope: BoxScope, color: Color, z: Boolean, composerImpl: ComposerImpl, i: Int) {
        // The packed colour bits are what the composer compares, rather than the Color wrapper.
        val value = color.value
        var changed = i
        // When the caller has not already reported the colour's state, the composer is asked
        // whether it differs from the remembered value, and the answer is folded into the flags.
        if ((changed and 48) == 0) {
            changed = changed or (if (composerImpl.changed(value)) 32 else 16)
        }
        // When the composer allows skipping and the flags show no change, skipToGroupEnd moves
        // past every child, so the slot table stays in step without redrawing.
        if (!composerImpl.shouldExecute(changed and 1, (changed and 1041) != 1040)) {
            composerImpl.skipToGroupEnd()
            return
        }
        val vertical = Alignment.Companion.CenterVertically
        // Icon-only actions are centered; otherwise the mark, icon and text are spaced apart
        val row = if (iconOnly) OffsetKt.Center else Arrangement.spacedBy(9.dp, Alignment.CenterHorizontally)
        // Alignment is fixed to vertical centre; only the horizontal arrangement depends on
        // iconOnly.
        val rowMeasurePolicy = runComposable(composerImpl) { rowMeasurePolicy(row, vertical) }
        val currentCompositeKeyHash = composerImpl.compositeKeyHashCode
        // Folds the 64-bit key hash into an Int by xoring its high half into its low half:
        // 0x0000000100000002 becomes 3.
        val compositeKeyHash = (currentCompositeKeyHash xor (currentCompositeKeyHash ushr 32)).toInt()
        val persistentHashMapOf = composerImpl.currentCompositionLocalScope()
        val materializeModifier = AbsoluteAlignment.materializeModifier(composerImpl, Modifier)
        val function0 = ComposeUiNode.Constructor
        // The node is created on first insertion and reused afterwards; the setters below must run
        // between this call and the children.
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(function0)
        } else {
            composerImpl.useNode()
        }
        AnchoredGroupPath.set_impl(composerImpl, rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        AnchoredGroupPath.set_impl(composerImpl, persistentHashMapOf, ComposeUiNode.SetResolvedCompositionLocals)
        val function2 = ComposeUiNode.SetCompositeKeyHash
        // The hash is written only on insertion or when it differs from the remembered one, so
        // unchanged nodes are not updated again.
        if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
            Animation.m(compositeKeyHash, composerImpl, compositeKeyHash, function2)
        }
        AnchoredGroupPath.set_impl(composerImpl, materializeModifier, ComposeUiNode.SetModifier)
        // The mark is drawn smaller and at 62% alpha so it reads as secondary to the label.
        if (mark != null) {
            composerImpl.startReplaceGroup(-1912319483)
            TextKt.Text_Nvy7gAk(
                mark, null, color.copy(alpha = 0.62f), null, 13.sp.packedValue, null,
                null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 24576, 0, 262122
            )
            composerImpl.end(false)
        } else {
            composerImpl.startReplaceGroup(-1912214734)
            composerImpl.end(false)
        }
        if (iconRes != null) {
            composerImpl.startReplaceGroup(-1912155710)
            // The drawable is resolved inside the composable scope and drawn at 18 dp, tinted at
            // 72% alpha of the colour.
            val painter: Painter = runComposable(composerImpl) { painterResource(iconRes) }
            val tint = color.copy(alpha = 0.72f).value.toLong()
            IconKt.Icon_ww6aTOc(painter, SizeKt.size_3ABfNKs(Modifier, 18.0f), tint, composerImpl, 432)
            composerImpl.end(false)
        } else {
            composerImpl.startReplaceGroup(-1911911182)
            composerImpl.end(false)
        }
        if (!iconOnly) {
            composerImpl.startReplaceGroup(-1911869239)
            // The colour's change bits are shifted into the position Text expects for its colour
            // argument, which lets Text skip when only other inputs changed.
            TextKt.Text_Nvy7gAk(
                text, null, color, null, 14.sp.packedValue, FontWeight.SemiBold, null, 0L, TextAlign(3), 0L, 0, false,
                0, 0, null, null, composerImpl, (changed shl 3) and 896 or 0x186000, 0, 261034
            )
            composerImpl.end(false)
        } else {
            composerImpl.startReplaceGroup(-1911430062)
            composerImpl.end(false)
        }
        // Closes the row node opened by startReusableNode; it must follow all children.
        composerImpl.end(true)
    }
}
