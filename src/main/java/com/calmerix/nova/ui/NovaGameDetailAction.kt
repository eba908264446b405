/*
 * Draws one detail-page action button and gives it a second entry point for callers that hold an
 * explicit Composer. The composable keeps its own focus flag, which drives both the fill and the
 * content it hands to NovaGameDetailActionContent. The Composer overload runs the composable
 * inside runComposable and always asks for the unemphasized look.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.r8.runComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/**
 * One action of the detail page: a rounded button holding [NovaGameDetailActionContent] (mark, icon,
 * label). Emphasized actions are filled with the accent; a focused action is lit; a disabled one is dimmed.
 * An icon-only action names itself through its content description.
 */
@Composable
fun NovaGameDetailAction(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    emphasized: Boolean = true,
    iconOnly: Boolean = false,
    mark: String? = null,
    iconRes: Int? = null,
    noNote: Boolean = true,
) {
    // The theme's colours come from the composition; the fill and the content colour are both
    // picked from them.
    val colors = LocalNovaComposeColors.current
    // Local to each button, set by onFocusChanged below; a change recomposes the button with the
    // new fill and focus flag.
    var focused by remember { mutableStateOf(false) }
    // An emphasized button sits on the accent fill, so its content takes onAccent to stay readable
    // there.
    val content = if (emphasized) colors.onAccent else colors.textPrimary
    // Modifier order matters: clip comes before background so the fill is rounded, and clickable
    // comes before padding so the padded area also takes clicks. An emphasized button keeps the
    // accent fill even when focused; focus lights only unemphasized ones.
    Box(
        modifier.heightIn(min = 44.dp).clip(RoundedCornerShape(12.dp))
            .background(if (emphasized) colors.accent else if (focused) colors.accentSurface else colors.card)
            .onFocusChanged { focused = it.isFocused }
            .clickable(enabled = enabled, onClick = onClick)
            .semantics { if (iconOnly) contentDescription = text }
            .alpha(if (enabled) 1f else 0.5f)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The content lambda receives this BoxScope, the content colour, the focus flag and the
        // composer, with 0 as its changed flags.
        NovaGameDetailActionContent(iconOnly, mark, iconRes, text).invoke(this, content, focused, currentComposer as ComposerImpl, 0)
    }
}

/** [NovaGameDetailAction] called with an explicit Composer, as its restart and content lambdas call it. */
fun NovaGameDetailAction(
    text: String, onClick: () -> Unit, modifier: Modifier, enabled: Boolean, iconOnly: Boolean, mark: String?, iconRes: Int?,
    noNote: Boolean, composer: Composer, i: Int, i2: Int,
) = runComposable(composer) {
    // Every call through this overload renders unemphasized, whatever the caller's intent, because
    // emphasized is fixed to false here.
    NovaGameDetailAction(text, onClick, modifier, enabled, emphasized = false, iconOnly = iconOnly, mark = mark, iconRes = iconRes, noNote = noNote)
}
