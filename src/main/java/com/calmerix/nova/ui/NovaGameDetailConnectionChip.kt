/*
 * Shows a game detail's connection text as a one-line pill, ellipsized when too long, and gives
 * the optimized build a call form that wraps the composable in a restart group so it can run again
 * on recomposition.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.calmerix.nova.ui.compose.LocalNovaComposeColors
import com.calmerix.nova.ui.panel.NovaRowsLabelRestartLambda
import com.calmerix.nova.ui.panel.novaPanelType

/** A game detail's connection line ([text]: how the host is reached) as a pill. */
@Composable
fun NovaGameDetailConnectionChip(text: String, modifier: Modifier = Modifier) {
    val colors = LocalNovaComposeColors.current
    // RoundedCornerShape(50) means 50 percent corners, so the pill's ends stay fully round at any
    // height.
    Text(text, modifier.background(colors.badge, RoundedCornerShape(50)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = colors.textSecondary, style = novaPanelType.caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** The optimized build's call form of [NovaGameDetailConnectionChip]; NovaRowsLabelRestartLambda (kind 1) runs it again on recomposition. */
fun NovaGameDetailConnectionChip(text: String, modifier: Modifier, composer: Composer, changed: Int) {
    // Each startRestartGroup needs a matching endRestartGroup below it, even if the content
    // changes.
    val c = composer.startRestartGroup(-1062533405)
    runComposable(c) { NovaGameDetailConnectionChip(text, modifier) }
    // endRestartGroup returns null when nothing read inside can change, and then no restart lambda
    // is registered.
    c.endRestartGroup()?.updateScope(NovaRowsLabelRestartLambda(text, modifier, changed, 1))
}
