/*
 * Lays out the full-screen game detail view inside a box-with-constraints scope. It draws a
 * background and a padded, inset-aware column holding the header, a weighted area for the
 * scrolling content, and the controller hints when the keyboard is hidden. The available height
 * decides a compact mode, which shrinks the vertical padding and is handed to the header. The
 * column node is opened, configured, filled and closed in that order. The whole body is skipped
 * when shouldExecute declines.
 */
@file:OptIn(InternalComposeApi::class)

package com.calmerix.nova.ui

import android.content.res.Configuration

import androidx.compose.animation.core.r8.Animation
import androidx.compose.foundation.r8.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScope as BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.r8.ColumnKt
import androidx.compose.foundation.layout.r8.FlowRowOverflow
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.r8.OffsetKt
import androidx.compose.foundation.layout.r8.SizeKt
import androidx.compose.foundation.layout.r8.getMaxHeight_D9Ej5fM
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambda as ComposableLambdaImpl
import androidx.compose.runtime.internal.r8.Expect_jvmKt
import androidx.compose.runtime.r8.currentCompositionLocalScope
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.compose.ui.r8.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.r8.Brush
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.r8.TestTagKt

import com.calmerix.nova.ui.compose.NovaComposeColors
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces

class NovaGameDetailDestinationsKtLambda7 : Function3<Any?, Any?, Any?, Any?> {
    val colors: NovaComposeColors
    val content: ComposableLambdaImpl
    val onBack: Function0<Any>
    val scrollState: ScrollState
    val subtitle: String
    val surfaces: NovaLibrarySurfaces
    val title: String

    constructor(
        colors: NovaComposeColors,
        surfaces: NovaLibrarySurfaces,
        title: String,
        subtitle: String,
        onBack: Function0<Any>,
        scrollState: ScrollState,
        content: ComposableLambdaImpl
    ) {
        this.colors = colors
        this.surfaces = surfaces
        this.title = title
        this.subtitle = subtitle
        this.onBack = onBack
        this.scrollState = scrollState
        this.content = content
    }

    override fun invoke(o1: Any?, o2: Any?, o3: Any?): Any {
        val boxScope = o1 as BoxWithConstraintsScopeImpl
        val composer = o2 as ComposerImpl
        var changed = o3 as Int
        // Applies when the caller has not already encoded the scope's state in the bits masked by
        // 6. In that case the composer is asked whether boxScope changed, adding 4 if it did and 2
        // if not.
        if ((changed and 6) == 0) {
            changed = changed or (if (composer.changed(boxScope)) 4 else 2)
        }
        if (composer.shouldExecute(changed and 1, (changed and 19) != 18)) {
            // Compact layout when less than 500 dp of height are available
            val flag = boxScope.getMaxHeight_D9Ej5fM() < 500.0f
            val element: Modifier = SizeKt.FillWholeMaxSize
            val window = colors.window
            val shape = Brush.RectangleShape
            // The window color is painted first and the panel surface color is layered over it,
            // both as rectangles.
            val modifier: Modifier = ImageKt.background_bw27NRU(ImageKt.background_bw27NRU(element, window, shape), surfaces.panel, shape)
            // The configuration supplies uiMode: masked with the type mask and equal to the
            // television type, it gives 48 horizontal padding, and any other device gets 18.
            // Safe-drawing insets are applied before this padding, so the padding sits inside
            // them.
            val configuration = composer.consume(LocalConfiguration) as Configuration
            // Television UI mode gets wider horizontal padding
            val modifier1: Modifier = TestTagKt.testTag(
                OffsetKt.padding_VpY3zN4(
                    OffsetKt.windowInsetsPadding(modifier, FlowRowOverflow.current(composer).safeDrawing),
                    if ((configuration.uiMode and 15) == 4) 48.0f else 18.0f,
                    if (flag) 10.0f else 20.0f
                ),
                "nova-game-detail-fullscreen"
            )
            val policy: MeasurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
            // The key hash fold and node setup below follow the same open, configure, fill and
            // close order as the other column body. The end(true) at the bottom closes this node.
            val keyHash = composer.compositeKeyHashCode
            val hash = (keyHash xor (keyHash ushr 32)).toInt()
            val map: CompositionLocalMap = composer.currentCompositionLocalScope()
            val modifier2: Modifier = AbsoluteAlignment.materializeModifier(composer, modifier1)
            val nodeFactory = ComposeUiNode.Constructor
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
            AnchoredGroupPath.set_impl(composer, modifier2, ComposeUiNode.SetModifier)
            // Drawn first so it stays at the top of the column, and it receives the compact flag
            // computed above.
            NovaHaptics.NovaGameDetailDestinationHeader(
                title,
                subtitle,
                flag,
                onBack,
                false,
                composer,
                1573248
            )
            // Weight 1 with fill makes this box take all the height left over by the header and
            // hints. Its remembered lambda wraps content together with the scroll state.
            OffsetKt.BoxWithConstraints(
                SizeKt.fillMaxWidth(LayoutWeightElement(1.0f, true), 1.0f),
                null,
                false,
                Expect_jvmKt.rememberComposableLambda(1667738049, NovaSpaceContentKtLambda2(scrollState, 6, content), composer),
                composer,
                3072,
                6
            )
            // While the on-screen keyboard is visible the hints are left out. The empty replace
            // group, with its own key, keeps the slot layout stable when visibility flips.
            if (FlowRowOverflow.current(composer).ime.isVisible) {
                composer.startReplaceGroup(-1734513737)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1734591578)
                NovaHaptics.NovaGameDetailDestinationHints(false, composer, 6)
                composer.end(false)
            }
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
