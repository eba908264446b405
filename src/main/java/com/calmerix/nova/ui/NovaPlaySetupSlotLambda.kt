/*
 * Serves as one three-argument callback whose behavior is chosen by `$classId`. Cases 0 to 2 are
 * measure blocks: each measures a child with enlarged constraints, then reports a size reduced by
 * the same amount and passes the placeable and the pixel distance to NovaPlaySetupLambda25. Cases
 * 3 to 8 are composable content lambdas that show a theme swatch, a section label or a text. Every
 * other value hosts a passed-in composable inside a padded box node. The composable cases share
 * one pattern: they complete the changed flags, then either execute or skip to the end of the
 * group.
 */
@file:OptIn(InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.layout.r8.BoxKt
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.r8.TextKt
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.r8.measure_BRTryo0
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.r8.ConstraintsKt
import androidx.compose.ui.unit.r8.`copy_Zbe2FdA$default`
import androidx.compose.ui.unit.r8.getHasBoundedHeight_impl
import androidx.compose.ui.unit.r8.getMaxHeight_impl
import androidx.compose.ui.unit.r8.roundToPx_0680j_4
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.NovaSectionLabel
import com.calmerix.nova.ui.panel.NovaThemeSwatch

class NovaPlaySetupSlotLambda : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Fixed at construction, so a given instance always takes the same branch.
     */
    private val `$classId`: Int

    constructor(classId: Int) {
        this.`$classId` = classId
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (`$classId`) {
            0 -> {
                val scope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p3 as Constraints
                // Worked case: if the extra distance rounds to 8 px and the incoming max height is
                // 40, the child is measured with a max height of 56. A 56 px child is then
                // reported as 40 px, and a 10 px child as 0, because the subtraction is clamped at
                // zero.
                val distancePx = scope.roundToPx_0680j_4(NovaPlaySetupPillTargetExtra)
                val hasBoundedHeight = Constraints.getHasBoundedHeight_impl(constraints.value)
                val incomingConstraints = constraints.value
                // Let the content grow by the extra target area above and below.
                val measureConstraints =
                        if (hasBoundedHeight) {
                            Constraints.`copy_Zbe2FdA$default`(
                                    incomingConstraints, 0, 0, 0,
                                    distancePx * 2 + Constraints.getMaxHeight_impl(incomingConstraints), 7
                            )
                        } else {
                            // An unbounded height is passed through unchanged, because there is no
                            // maximum to enlarge.
                            incomingConstraints
                        }
                val placedTarget = measurable.measure_BRTryo0(measureConstraints)
                // The reported height removes the extra area again, so the parent sizes this
                // element as if the target had not grown. Placement receives distancePx, the
                // selector 0 and the placeable.
                return scope.layout(
                        width = placedTarget.width,
                        height = (placedTarget.height - distancePx * 2).coerceAtLeast(minimumValue = 0),
                        alignmentLines = emptyMap<AlignmentLine, Int>(),
                        placementBlock = NovaPlaySetupLambda25(distancePx, 0, placedTarget)
                )
            }

            1 -> {
                val scope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p3 as Constraints
                // Case 1 works horizontally with a fixed 10 dp. At a density of 2 that is 20 px,
                // so the child may be 40 px wider than the incoming bounds, and the reported width
                // subtracts those 40 px again.
                val distancePx = scope.roundToPx_0680j_4(10F)
                val incomingConstraints = constraints.value
                // The offset widens the width bounds by twice the distance and leaves the height
                // bounds as they are.
                val stackConstraints = ConstraintsKt.offset_NN6Ew_U(distancePx * 2, 0, incomingConstraints)
                val stackTarget = measurable.measure_BRTryo0(stackConstraints)
                return scope.layout(
                        width = stackTarget.width - distancePx * 2,
                        height = stackTarget.height,
                        alignmentLines = emptyMap<AlignmentLine, Int>(),
                        placementBlock = NovaPlaySetupLambda25(distancePx, 2, stackTarget)
                )
            }

            2 -> {
                val scope = p1 as MeasureScope
                val item = p2 as Measurable
                val constraints = p3 as Constraints
                // Case 2 mirrors case 1 on the vertical axis: it enlarges the height bounds by
                // twice the 10 dp distance and reports the measured height minus that amount, with
                // placement selector 1.
                val verticalDistance = scope.roundToPx_0680j_4(10F)
                val incomingConstraints = constraints.value
                val constraints2 = ConstraintsKt.offset_NN6Ew_U(0, verticalDistance * 2, incomingConstraints)
                val measured = item.measure_BRTryo0(constraints2)
                return scope.layout(
                        width = measured.width,
                        height = measured.height - verticalDistance * 2,
                        alignmentLines = emptyMap<AlignmentLine, Int>(),
                        placementBlock = NovaPlaySetupLambda25(verticalDistance, 1, measured)
                )
            }

            3 -> {
                val option = p1 as NovaOption
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                // When bits 1 and 2 are clear, the caller gave no information about the option, so
                // the composer is asked: 4 marks the option as changed and 2 as unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(option)) 4 else 2)
                }
                // Worked case: p3 = 16 with an unchanged option becomes 18, and 18 masked with
                // 0x13 is 18, so the second argument is false. A changed option gives 20, which
                // masks to 16, so the second argument is true.
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    // option.value must be a String or the cast throws ClassCastException.
                    NovaThemeSwatch(option.value as String, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                // Case 4 has exactly the same body as case 3.
                val option = p1 as NovaOption
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(option)) 4 else 2)
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    NovaThemeSwatch(option.value as String, null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            // Cases 5 to 7 differ only in the string resource shown as the section label.
            5 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                // Here only bit 0 and bit 4 are tested. For example, 16 gives false as the second
                // argument, while 17 or 0 give true.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    NovaSectionLabel(
                            BundleKt.stringResource(R.string.nova_library_panel_view, composer),
                            null, composer, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            6 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    NovaSectionLabel(
                            BundleKt.stringResource(R.string.nova_artwork_library_update_title, composer),
                            null, composer, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                p1 as LazyItemScopeImpl
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    NovaSectionLabel(
                            BundleKt.stringResource(R.string.nova_launcher_export_section, composer),
                            null, composer, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            8 -> {
                // Case 8 shows one text from a string resource inside a row scope, using the same
                // bit test as cases 5 to 7.
                p1 as RowScope
                val composer = p2 as ComposerImpl
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    TextKt.Text_Nvy7gAk(
                            BundleKt.stringResource(R.string.nova_network_rules_add, composer), null, 0L,
                            null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // Every `$classId` above 8 or below 0 lands here; p1 must be the composable
                // content, which is later called with the composer and its changed bits.
                val content = p1 as Function2<Any?, Any?, Any?>
                val composer = p2 as ComposerImpl
                var changed = p3 as Int
                if ((changed and 6) == 0) {
                    // Unlike cases 3 and 4, this compares the content lambda by instance rather
                    // than by equality.
                    changed = changed or (if (composer.changedInstance(content)) 4 else 2)
                }
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    // Padded box aligned to the start that hosts the content.
                    val modifier = OffsetKt.padding_VpY3zN4(Modifier, 12.0F, 8.0F)
                    // The content is placed at the start edge and centered vertically, and minimum
                    // constraints are not propagated to it.
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.CenterStart, false)
                    val compositeKeyHashCode = composer.compositeKeyHashCode
                    // Folds the 64-bit key hash into an Int by xor-ing the upper half into the
                    // lower half; for example, 0x0000000100000002 becomes 3.
                    val keyHash = (compositeKeyHashCode xor (compositeKeyHashCode ushr 32)).toInt()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, modifier)
                    val constructor = ComposeUiNode.Constructor
                    // The node must be started before any set_impl call, because each setter
                    // writes to the node created or reused here. The first composition builds a
                    // new node, and later passes reuse the existing one.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // This branch runs only on insertion or when the remembered value differs from
                    // the current hash, so an unchanged hash does no work.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        Animation.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    AnchoredGroupPath.set_impl(composer, materialized, ComposeUiNode.SetModifier)
                    // The content runs after the modifier is set, so the nodes it emits become
                    // children of this box. Only bits 1 to 3 of changed, which are the content
                    // parameter's flags, are passed on.
                    content.invoke(composer, changed and 0xe)
                    // Closes the node opened by startReusableNode; the two calls must stay paired.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
