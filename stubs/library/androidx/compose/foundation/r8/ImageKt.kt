// Stands for the optimized build's ImageKt, a class carrying relocated members of
// androidx.compose.foundation: background_bw27NRU/border_xT4_qwU/clickable_oSLSa3U (mangled "-" as
// "_", Dp as float) are BackgroundKt/BorderKt/ClickableKt's, focusGroup/focusable FocusableKt's,
// verticalScroll/rememberScrollState ScrollKt's ($default forms: the optimizer dropped the
// parameters that callers leave at their defaults); each hands on to the real member.
package androidx.compose.foundation.r8

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable as realFocusable
import androidx.compose.foundation.focusGroup as realFocusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

object ImageKt {
    @JvmStatic fun background_bw27NRU(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)
    // Its own JVM name: under the mangled one the compiler emitted a call to a missing non-local-return marker class.
    @JvmStatic @JvmName("backgroundColor") fun background_bw27NRU(modifier: Modifier, color: Color, shape: Shape): Modifier = modifier.background(color, shape)
    @JvmStatic fun border_xT4_qwU(modifier: Modifier, width: Float, color: Long, shape: Shape): Modifier = modifier.border(width.dp, Color(color.toULong()), shape)
    @JvmStatic fun border_xT4_qwU(modifier: Modifier, width: Float, color: Color, shape: Shape): Modifier = modifier.border(width.dp, color, shape)

    @JvmStatic fun `clickable_oSLSa3U$default`(modifier: Modifier, onClickLabel: String?, role: Role?, onClick: () -> Unit, default: Int): Modifier =
        modifier.clickable(onClickLabel = if (default and 2 != 0) null else onClickLabel, role = if (default and 4 != 0) null else role, onClick = onClick)

    @JvmStatic fun focusGroup(modifier: Modifier): Modifier = modifier.realFocusGroup()
    @JvmStatic fun focusable(modifier: Modifier, enabled: Boolean, interactionSource: MutableInteractionSource?): Modifier =
        modifier.realFocusable(enabled, interactionSource)

    @JvmStatic fun `verticalScroll$default`(modifier: Modifier, state: ScrollState, default: Int): Modifier = modifier.verticalScroll(state)

    @JvmStatic fun rememberScrollState(composer: Composer): ScrollState =
        runComposable(composer) { androidx.compose.foundation.rememberScrollState() }
}
