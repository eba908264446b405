/*
 * Draws the inside of a library search chip in one of two forms chosen by classId: 0 lays out a
 * horizontal row holding the label and a 20-unit close icon, both tinted with the passed color,
 * while any other id draws only the label. The color arrives as p1, the composer as p3 and the
 * change mask as p4, and p0 and p2 are not read. Each branch first records whether the color
 * changed, then either draws or skips the group.
 */
package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.Arrangement
import androidx.compose.foundation.layout.r8.RowKt.rowMeasurePolicy
import androidx.compose.foundation.layout.r8.SizeKt.size_3ABfNKs
import androidx.compose.material3.r8.IconKt.Icon_ww6aTOc
import androidx.compose.material3.r8.TextKt.Text_Nvy7gAk
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.`SaversKt$$ExternalSyntheticLambda0`

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.getNovaPanelType

import androidx.compose.ui.res.r8.PainterResources_androidKt.painterResource

@OptIn(InternalComposeApi::class)
@Suppress("RemoveRedundantQualifierName")
public final class NovaLibrarySearchChipContent(private val label: String, private val classId: Int) :
    Function5<Any?, Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ): Any? {
        when (classId) {
            0 -> {
                // Color.value is a ULong; toLong keeps the same bits so the color can go straight
                // into Text and Icon.
                val chipBorder = (p1 as Color).value.toLong()
                val composer = p3 as ComposerImpl
                var dirty = (p4 as Number).toInt()

                // When the mask carries nothing for the color (bits 16 and 32 both clear), the
                // composer is asked: 32 if the color changed, 16 if not, so a mask of 0 with an
                // unchanged color becomes 16.
                if (dirty and 48 == 0) {
                    dirty = dirty or
                        if (composer.changed(chipBorder)) 32 else 16
                }

                // With mask 16, 16 and 1041 = 16, which differs from 1040, so the second argument
                // is true; it is false only when the mask holds 16 and 1024 without bit 1.
                if (composer.shouldExecute(dirty and 1, dirty and 1041 != 1040)) {
                    // Row with the label and a close icon, emitted as a layout node.
                    val vertical = Alignment.CenterVertically
                    // The row spaces its children 8 units apart and centres them vertically.
                    val policy = rowMeasurePolicy(
                        Arrangement.SpacedAligned(8.0f, `SaversKt$$ExternalSyntheticLambda0`(2)),
                        vertical,
                        composer,
                        48
                    )
                    val keyHash = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by XORing its high half into the low
                    // half; 0x0000000100000002 shifted gives 1, the XOR gives 0x0000000100000003,
                    // and toInt leaves 3.
                    val compositeHash = (keyHash ushr 32 xor keyHash).toInt()
                    val localMap = composer.currentCompositionLocalScope()
                    val companion = Modifier
                    val modifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // A new node is created only while the composer is inserting; on recomposition
                    // the existing node is reused, so the setters below update it in place.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy, composition locals, key hash and modifier are all set on
                    // the node before its children are emitted.
                    AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on insert or when the remembered value differs
                    // from the newly folded hash, so an unchanged hash is not written again.
                    if (composer.inserting || composer.rememberedValue() != compositeHash) {
                        Animation.m(compositeHash, composer, compositeHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
                    // The chip row uses the panel type's caption style, while the text-only branch
                    // uses its value style.
                    val caption = getNovaPanelType(composer).caption
                    // The color's mask bits move left by 3 into Text's mask; dirty 32 becomes 256,
                    // which 0x380 keeps, so Text learns that the color changed.
                    Text_Nvy7gAk(
                        label,
                        null,
                        chipBorder,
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
                        dirty shl 3 and 0x380,
                        0,
                        131066
                    )
                    // For Icon the color bits move left by 6 and 0x30 is always added, so dirty 32
                    // gives 2048 or 48 = 2096.
                    Icon_ww6aTOc(
                        painterResource(R.drawable.ic_close, composer),
                        size_3ABfNKs(companion, 20.0f),
                        chipBorder,
                        composer,
                        dirty shl 6 and 0x1c00 or 0x30
                    )
                    // Closes the node opened by startReusableNode, so the Text and Icon above
                    // become the row's children.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                // Uses the same change-mask handling as the chip row but opens no node: the label
                // alone is drawn in the value style.
                val chipText = (p1 as Color).value.toLong()
                val composer = p3 as ComposerImpl
                var dirty = (p4 as Number).toInt()

                if (dirty and 48 == 0) {
                    dirty = dirty or if (composer.changed(chipText)) 32 else 16
                }

                if (composer.shouldExecute(dirty and 1, dirty and 1041 != 1040)) {
                    Text_Nvy7gAk(
                        label,
                        null,
                        chipText,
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
                        getNovaPanelType(composer).value,
                        composer,
                        dirty shl 3 and 0x380,
                        0,
                        131066
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
