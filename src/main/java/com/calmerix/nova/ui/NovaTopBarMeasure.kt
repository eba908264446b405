/*
 * The width ledger of the library's landscape stage toolbar (NovaLibraryStageToolbar): how many
 * lines fit a height, how wide the identity and space group are under a fit, and how wide the
 * whole bar must be; also the toolbar's text styles and its camera-cutout inset.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** Whole lines of [lineHeight] that fit [availableHeight], at most three; none when either is not positive. */
internal fun novaTopBarTitleLines(availableHeight: Float, lineHeight: Float): Int =
    if (availableHeight <= 0f || lineHeight <= 0f) 0 else (availableHeight / lineHeight).toInt().coerceIn(0, 3)

/** The identity's width under [fit]: the host name or its shown subtitle, whichever is wider, within the cap and the fit's max. */
internal fun novaTopBarIdentityWidth(widths: NovaTopBarWidths, fit: NovaTopBarFit): Float =
    minOf(widths.identityCap, fit.identityMax, maxOf(widths.hostName, if (fit.identitySubtitle) widths.identitySubtitle else 0f))

/**
 * The space group's width under [fit]: its controls and the widest shown line (caption, the name
 * unless hidden under 24 dp, the status unless compact), never more than its scaled minimum.
 */
internal fun novaTopBarSpaceWidth(space: NovaTopBarSpaceWidths, fit: NovaTopBarFit): Float {
    val name = if (fit.spaceNameMax >= 24f) minOf(space.name, fit.spaceNameMax) else 0f
    val text = maxOf(if (fit.showSpaceCaption) space.caption else 0f, name, if (fit.compactSpaceStatus) 0f else space.status)
    return minOf(space.controls + text, space.scaledMinimum, fit.spaceWidth)
}

/** The width the whole bar needs under [fit]: identity, continue card, space group and both actions, with gaps and slack. */
internal fun novaTopBarRequiredWidth(widths: NovaTopBarWidths, fit: NovaTopBarFit): Float {
    val parts = mutableListOf(novaTopBarIdentityWidth(widths, fit), widths.options, widths.system)
    widths.continueCard?.let { card ->
        parts += (if (fit.showContinueCover) card.cover else 0f) + card.identityMin + card.actionPreferred +
            (if (fit.secondaryActionVisible) card.secondary else 0f)
    }
    widths.space?.let { parts += novaTopBarSpaceWidth(it, fit) }
    return parts.sum() + widths.gap * (parts.size - 1) + widths.slack
}

/** Keeps a toolbar part clear of a camera cutout at the screen's sides. */
@Composable
internal fun Modifier.novaAvoidCameraCutout(): Modifier =
    windowInsetsPadding(WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal))

private val LocalNovaLibraryStripButtonStyle = staticCompositionLocalOf { TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium) }

/** The text style of the library strip's small buttons. */
internal fun novaLibraryStripButtonStyle(): ProvidableCompositionLocal<TextStyle> = LocalNovaLibraryStripButtonStyle

/** [style] in the solid text colour the stream recap is drawn in. */
@Composable
internal fun novaStreamRecapSolid(style: TextStyle): TextStyle = style.merge(TextStyle(color = LocalNovaComposeColors.current.textPrimary))
