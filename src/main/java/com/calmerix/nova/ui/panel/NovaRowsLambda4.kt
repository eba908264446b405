/*
 * Emits a column node by hand and fills it with a title Text and, when there is one, a caption
 * Text beneath it. The caller's flags in p1 decide whether the body runs or the group is skipped.
 * The node has to be started and configured before the Texts are called so that they become its
 * children, and it is closed last with end(true).
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.r8.end
import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.OffsetKt.Top
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.material3.r8.TextKt.Text_Nvy7gAk
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

class NovaRowsLambda4(
    @JvmField public val `$type`: NovaPanelType,
    @JvmField public val `$emphasized`: Boolean,
    @JvmField public val `$label`: String,
    @JvmField public val `$titleMin`: Long,
    @JvmField public val `$subtitle`: String?,
    @JvmField public val `$iconText`: String?,
    @JvmField public val `$containerColor`: Long
) : Function2<Composer, Int, Unit> {
    // Column holding the row title and an optional caption line.
    @OptIn(InternalComposeApi::class)
    public override operator fun invoke(p0: Composer, p1: Int) {
        // Runs when bit 0 of p1 forces it or when the low two bits are not 2; otherwise the whole
        // group is skipped.
        if (p0.shouldExecute(p1 and 1, (p1 and 3) != 2)) {
            val policy = runComposable(p0) { columnMeasurePolicy(Top, Alignment.Start) }
            val compositeKeyHashCode = p0.compositeKeyHashCode
            // Folds the 64-bit key hash into an Int by XORing its high and low halves, e.g.
            // 0x0000000100000002 gives 3.
            val keyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
            val localMap = p0.currentCompositionLocalScope()
            val modifier = AbsoluteAlignment.materializeModifier(p0, Modifier)
            val constructor = ComposeUiNode.Constructor
            p0.startReusableNode()
            // A new node is created only while inserting; on recomposition the existing node is
            // reused.
            if (p0.inserting) {
                p0.createNode(constructor)
            } else {
                p0.useNode()
            }
            AnchoredGroupPath.set_impl(p0, policy, ComposeUiNode.SetMeasurePolicy)
            AnchoredGroupPath.set_impl(p0, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The hash is pushed again only when inserting or when the remembered value differs,
            // so an unchanged hash is not reapplied.
            if (p0.inserting || p0.rememberedValue() != keyHash) {
                Animation.m(keyHash, p0, keyHash, setCompositeKeyHash)
            }
            AnchoredGroupPath.set_impl(p0, modifier, ComposeUiNode.SetModifier)
            val type = `$type`
            val rowTitle: TextStyle = type.rowTitle
            // Emphasized rows force SemiBold; otherwise the weight comes from the panel type's
            // rowTitle style.
            val weight = if (`$emphasized`) FontWeight.SemiBold else rowTitle.spanStyle.fontWeight
            Text_Nvy7gAk(
              `$label`,
              null,
              `$titleMin`,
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
              p0,
              0, 0, 131002)
            // $subtitle takes precedence, and $iconText is used only when $subtitle is null.
            val subtitleText: String? = `$subtitle` ?: `$iconText`
            if (subtitleText == null) {
                // Both branches open a replace group with different keys, so Compose can tell the
                // caption-less layout from the captioned one and keeps the group structure the
                // same either way.
                p0.startReplaceGroup(-1840761842)
                p0.end(false)
            } else {
                p0.startReplaceGroup(-1840761841)
                // The caption uses the panel type's caption style with $containerColor and no
                // weight override.
                val iconTextStyle: TextStyle = type.caption
                Text_Nvy7gAk(
                  subtitleText,
                  null,
                  `$containerColor`,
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
                  iconTextStyle,
                  p0,
                  0, 0, 131066)
                p0.end(false)
            }
            // Closes the node that startReusableNode opened.
            p0.end(true)
        } else {
            p0.skipToGroupEnd()
        }
    }
}
