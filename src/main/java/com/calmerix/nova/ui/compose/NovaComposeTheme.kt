package com.calmerix.nova.ui.compose

import android.content.res.Configuration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.calmerix.nova.pre.R

/** The default dark palette; [NovaComposeTheme] may swap in another accent. */
val NovaDarkColors = NovaComposeColors(
    window = Color(0xFF0E1116), card = Color(0xFF1A1F27), dialog = Color(0xFF151A21), badge = Color(0xFF262C36),
    divider = Color(0xFF2C333E), accent = Color(0xFF5AA9FF), accentSurface = Color(0xFF1C3552),
    warning = Color(0xFFFFB84D), textPrimary = Color(0xFFF2F4F7), textSecondary = Color(0xFFB8C0CC),
    textMuted = Color(0xFF8892A0), onAccent = Color(0xFF04121F), destructive = Color(0xFFFF6B6B),
    onDestructive = Color(0xFF1F0505), positive = Color(0xFF5DD39E), destructiveFill = Color(0xFF5A1E22),
    onDestructiveFill = Color(0xFFFFE3E3), accentText = Color(0xFF8CC4FF), accentOnControl = Color(0xFFDCEEFF),
)

/** Tile and control surfaces of library screens and panel rows. */
data class NovaLibrarySurfaces(
    val tile: Color,
    val tileBorder: Color,
    val control: Color,
    val mediaPlaceholder: Color,
    val launchArtworkAlpha: Float,
    val panel: Color = tile,
    val panelBorder: Color = tileBorder,
) {
    /** The border of a focused tile (the library hero card). */
    val focusRing: Color get() = Color(0xFFDCEEFF)
    /** The opacity of focused artwork (full). */
    val focusedArtworkAlpha: Float get() = 1f
}

val LocalNovaComposeColors = staticCompositionLocalOf { NovaDarkColors }
val LocalNovaFormFactor = staticCompositionLocalOf { NovaFormFactor.Handheld }
val LocalNovaLibrarySurfaces = staticCompositionLocalOf { novaLibrarySurfaces(NovaDarkColors) }
/** Scale applied to menu backdrop opacity (1 = as designed). */
val LocalNovaMenuOpacityScale = staticCompositionLocalOf { 1f }

/** The chrome type family (labels, codes): res/font/nova_chrome. */
val NovaChromeFamily = FontFamily(Font(R.font.nova_chrome, FontWeight.SemiBold))

fun novaLibrarySurfaces(colors: NovaComposeColors) = NovaLibrarySurfaces(
    tile = colors.card, tileBorder = colors.divider, control = colors.badge,
    mediaPlaceholder = colors.dialog, launchArtworkAlpha = 0.9f,
)

/** The palette of the app's theme. */
fun novaComposeColors(context: android.content.Context) = NovaDarkColors

/** Library surfaces with the panel backdrop at the menu [opacity] (0..1). */
fun librarySurfaces(colors: NovaComposeColors, theme: String, opacity: Float) =
    novaLibrarySurfaces(colors).copy(panel = colors.dialog.copy(alpha = opacity), panelBorder = colors.divider)

/**
 * Nova's colours, form factor, library surfaces and text colour. [accent], an ARGB colour, replaces the palette's
 * accent when given. A television (UI mode type) gets the Television form factor.
 */
@Composable
fun NovaComposeTheme(accent: Int? = null, content: @Composable () -> Unit) {
    val colors = if (accent == null) NovaDarkColors else NovaDarkColors.copy(accent = Color(accent))
    val config = LocalConfiguration.current
    val factor = if (config.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION)
        NovaFormFactor.Television else NovaFormFactor.Handheld
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = colors.accent, onPrimary = colors.onAccent, background = colors.window,
            surface = colors.card, onSurface = colors.textPrimary, error = colors.destructive,
        ),
    ) {
        CompositionLocalProvider(
            LocalNovaComposeColors provides colors,
            LocalNovaFormFactor provides factor,
            LocalNovaLibrarySurfaces provides novaLibrarySurfaces(colors),
            // Text that names no colour is drawn in the palette's text colour.
            androidx.compose.material3.LocalContentColor provides colors.textPrimary,
            content = content,
        )
    }
}

/** Haptic for a confirmed action. */
fun novaConfirm(haptics: HapticFeedback) = haptics.performHapticFeedback(HapticFeedbackType.Confirm)

/** Light haptic tick as focus or a value moves. */
fun novaFocusTick(haptics: HapticFeedback) = haptics.performHapticFeedback(HapticFeedbackType.SegmentTick)

/** [NovaComposeTheme] in the form the first commit calls it, with the composer passed by hand; bit 0 of [defaults] leaves the accent at its default. */
@JvmName("NovaComposeThemeCalled")
fun NovaComposeTheme(accent: Int?, content: Function2<androidx.compose.runtime.Composer, Int, *>, composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int) =
    androidx.compose.runtime.r8.runComposable(composer) {
        NovaComposeTheme(if (defaults and 1 != 0) null else accent) { content(androidx.compose.runtime.currentComposer, 0) }
    }
