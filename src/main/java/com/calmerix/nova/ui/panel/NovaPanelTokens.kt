/*
 * Picks the panel type scale and the resting look of rows from composition locals, and builds
 * focus-ring modifiers. NovaPanelDensityHost reads the window height and provides a density.
 * novaPanelType combines that density with the form factor, so a non-television screen only gets
 * Compact under such a provider. NovaNestedRows sets a flag that makes novaRowRest return the bare
 * look instead of the library tile colors.
 */
package com.calmerix.nova.ui.panel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calmerix.nova.ui.compose.LocalNovaFormFactor
import com.calmerix.nova.ui.compose.LocalNovaLibrarySurfaces
import com.calmerix.nova.ui.compose.NovaFormFactor

/**
 * Defaults to Regular, so content composed outside NovaPanelDensityHost never gets the compact
 * type scale.
 */
val LocalNovaPanelDensity = staticCompositionLocalOf { NovaPanelDensity.Regular }

/** True inside [NovaNestedRows]; nested rows rest without their own tile. */
val LocalNovaRowsNested = staticCompositionLocalOf { false }

/** Resting look for nested rows: no fill, no border. */
val BareRowRest = NovaRowRest(0.dp, Color.Transparent, Color.Transparent)

@Composable
fun NovaNestedRows(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalNovaRowsNested provides true, content = content)
}

@Composable
fun NovaPanelDensityHost(content: @Composable () -> Unit) {
    // Because the local is static, a new density value makes the whole content recompose, not just
    // the readers.
    CompositionLocalProvider(LocalNovaPanelDensity provides novaWindowPanelDensity(), content = content)
}

val novaPanelType: NovaPanelType
    @Composable get() {
        val factor = LocalNovaFormFactor.current
        val density = LocalNovaPanelDensity.current
        // The television check comes first, so a television keeps its scale even if Compact is
        // provided. Example: a handheld window 500dp tall under the host gives Compact, and one
        // 700dp tall gives Handheld.
        return when {
            factor == NovaFormFactor.Television -> NovaPanelType.Television
            density == NovaPanelDensity.Compact -> NovaPanelType.Compact
            else -> NovaPanelType.Handheld
        }
    }

val novaRowRest: NovaRowRest
    @Composable get() = if (LocalNovaRowsNested.current) {
        BareRowRest
    } else {
        val surfaces = LocalNovaLibrarySurfaces.current
        // Un-nested rows get a 1dp border in the library surfaces' tile and tileBorder colors.
        NovaRowRest(1.dp, surfaces.tile, surfaces.tileBorder)
    }

/**
 * Always appends the shared tracked-row element after the focus-ring element, so every
 * ring-decorated node is also tracked.
 */
fun Modifier.novaFocusRing(
    shape: Shape,
    focusColor: Color = Color.Unspecified,
    focusFill: Color = Color.Unspecified,
    restFill: Color,
    restBorder: Color = Color.Transparent,
    restBorderWidth: Dp = 0.dp,
    plain: Boolean = false,
): Modifier = then(NovaFocusRingElement(shape, focusColor, focusFill, restFill, restBorder, restBorderWidth, plain))
    .then(NovaTrackedRowElement.INSTANCE)

/**
 * Spreads a NovaRowRest into the rest fill, border and width. focusFill stays Unspecified and
 * plain stays false.
 */
fun Modifier.novaFocusRing(shape: Shape, rest: NovaRowRest, focusColor: Color = Color.Unspecified): Modifier =
    novaFocusRing(shape, focusColor, Color.Unspecified, rest.fill, rest.border, rest.borderWidth)

/** Compact on short windows (below 560dp tall) unless running on a television. */
@Composable
fun novaWindowPanelDensity(): NovaPanelDensity {
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // An undefined height (0) keeps the regular density.
    if (screenHeightDp == 0) return NovaPanelDensity.Regular
    val factor = LocalNovaFormFactor.current
    // Example: a height of 500 on a handheld gives Compact. A height of 560 or more, or any height
    // on a television, gives Regular.
    return if (factor != NovaFormFactor.Television && screenHeightDp.dp < 560.dp) {
        NovaPanelDensity.Compact
    } else {
        NovaPanelDensity.Regular
    }
}

/** [NovaPanelDensityHost] in the form the first commit calls it, with the composer passed by hand (NovaPlaySetupLambda35). */
@JvmName("NovaPanelDensityHostCalled")
fun NovaPanelDensityHost(content: Function2<androidx.compose.runtime.Composer, Int, *>, composer: androidx.compose.runtime.Composer, changed: Int) =
    androidx.compose.runtime.r8.runComposable(composer) { NovaPanelDensityHost { content(androidx.compose.runtime.currentComposer, 0) } }
