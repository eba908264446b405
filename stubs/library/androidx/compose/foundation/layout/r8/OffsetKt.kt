// Stands for the optimized build's OffsetKt, a class carrying relocated members of
// androidx.compose.foundation.layout: Top/Center/Start_2 are Arrangement.Top/Center/Start;
// padding_* (mangled "-" as "_") are PaddingKt.padding-*; windowInsetsPadding is
// WindowInsetsPaddingKt's; Spacer, BoxWithConstraints and FlowRow are those composables called
// with an explicit Composer, whose default masks number the parameters as the real ones do.
package androidx.compose.foundation.layout.r8

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding as realWindowInsetsPadding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object OffsetKt {
    @JvmField val Top: Arrangement.Vertical = Arrangement.Top
    @JvmField val Center: Arrangement.HorizontalOrVertical = Arrangement.Center
    @JvmField val Start_2: Arrangement.Horizontal = Arrangement.Start

    @JvmStatic fun padding(modifier: Modifier, values: PaddingValues): Modifier = modifier.padding(values)
    @JvmStatic fun padding_3ABfNKs(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)
    @JvmStatic fun padding_VpY3zN4(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(horizontal.dp, vertical.dp)

    @JvmStatic fun `padding_VpY3zN4$default`(modifier: Modifier, horizontal: Float, vertical: Float, default: Int): Modifier =
        modifier.padding(if (default and 1 != 0) 0.dp else horizontal.dp, if (default and 2 != 0) 0.dp else vertical.dp)

    @JvmStatic fun `padding_qDBjuR0$default`(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, default: Int): Modifier =
        modifier.padding(
            if (default and 1 != 0) 0.dp else start.dp, if (default and 2 != 0) 0.dp else top.dp,
            if (default and 4 != 0) 0.dp else end.dp, if (default and 8 != 0) 0.dp else bottom.dp,
        )

    @JvmStatic fun windowInsetsPadding(modifier: Modifier, insets: WindowInsets): Modifier = modifier.realWindowInsetsPadding(insets)

    @JvmStatic fun Spacer(composer: Composer, modifier: Modifier) =
        runComposable(composer) { androidx.compose.foundation.layout.Spacer(modifier) }

    /**
     * The changed argument is ignored here, and content is always called with 0 as its changed
     * bits, unlike a compiler-generated composable call, which uses the caller's changed bits to
     * skip work and passes them on to the content lambda.
     */
    @JvmStatic fun BoxWithConstraints(
        modifier: Modifier?, contentAlignment: Alignment?, propagateMinConstraints: Boolean,
        content: Function3<BoxWithConstraintsScope, Composer, Int, Any?>, composer: Composer, changed: Int, default: Int,
    ) = runComposable(composer) {
        androidx.compose.foundation.layout.BoxWithConstraints(
            if (default and 1 != 0 || modifier == null) Modifier else modifier,
            if (default and 2 != 0 || contentAlignment == null) Alignment.TopStart else contentAlignment,
            default and 4 == 0 && propagateMinConstraints,
        ) { content(this, androidx.compose.runtime.currentComposer, 0) }
    }

    /**
     * As with BoxWithConstraints above, changed is ignored and content gets 0 as its changed bits,
     * unlike the compiled FlowRow call, which uses and passes on the caller's bits.
     */
    @JvmStatic fun FlowRow(
        modifier: Modifier?, horizontalArrangement: Arrangement.Horizontal?, verticalArrangement: Arrangement.Vertical?,
        itemVerticalAlignment: Alignment.Vertical?, maxItemsInEachRow: Int, maxLines: Int,
        content: Function3<FlowRowScope, Composer, Int, Unit>, composer: Composer, changed: Int, default: Int,
    ) = runComposable(composer) {
        androidx.compose.foundation.layout.FlowRow(
            if (default and 1 != 0 || modifier == null) Modifier else modifier,
            if (default and 2 != 0 || horizontalArrangement == null) Arrangement.Start else horizontalArrangement,
            if (default and 4 != 0 || verticalArrangement == null) Arrangement.Top else verticalArrangement,
            if (default and 8 != 0 || itemVerticalAlignment == null) Alignment.Top else itemVerticalAlignment,
            if (default and 16 != 0) Int.MAX_VALUE else maxItemsInEachRow,
            if (default and 32 != 0) Int.MAX_VALUE else maxLines,
        ) { content(this, androidx.compose.runtime.currentComposer, 0) }
    }

    // The form whose third argument is the row's horizontal arrangement (items' spacing).
    @JvmStatic fun FlowRow(
        modifier: Modifier?, verticalArrangement: Arrangement.Vertical?, horizontalArrangement: Arrangement.Horizontal,
        itemVerticalAlignment: Alignment.Vertical?, maxItemsInEachRow: Int, maxLines: Int,
        content: Function3<FlowRowScope, Composer, Int, Any?>, composer: Composer, changed: Int, default: Int,
    ) = FlowRow(modifier, horizontalArrangement, verticalArrangement, itemVerticalAlignment, maxItemsInEachRow, maxLines,
        { s, c, n -> content(s, c, n) }, composer, changed, default and 2.inv() or (if (verticalArrangement == null) 4 else 0))
}
