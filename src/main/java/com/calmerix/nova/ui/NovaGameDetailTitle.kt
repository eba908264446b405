/*
 * Draws the game detail's title block: a bold title, larger on wide layouts, with an optional
 * notice line below it. The composable takes its colors from the Nova theme in scope, and the
 * second overload runs it under an explicitly given composer.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.runComposable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.compose.LocalNovaComposeColors

/** The detail's title block: [title] (larger when [wide]) and, when set, the space [notice] under it. */
@Composable @JvmName("NovaGameDetailTitleComposable")
fun NovaGameDetailTitle(game: PolarisGame, wide: Boolean, notice: String, onPlay: (String) -> Unit, title: String) {
    val colors = LocalNovaComposeColors.current
    // The test tag lets UI tests find the whole block.
    Column(Modifier.testTag("nova-game-detail-title")) {
        // Wide layouts get 40sp, others 30sp; titles needing more than two lines are cut off.
        Text(title, color = colors.textPrimary, fontSize = if (wide) 40.sp else 30.sp, fontWeight = FontWeight.Bold, maxLines = 2)
        // A blank notice, such as "" or " ", adds no second line.
        if (notice.isNotBlank()) Text(notice, color = colors.textSecondary, fontSize = 14.sp)
    }
}

/** The call form with an explicit composer. */
fun NovaGameDetailTitle(game: PolarisGame, wide: Boolean, notice: String, onPlay: (String) -> Unit, title: String, composer: Composer, changed: Int) =
    runComposable(composer) { NovaGameDetailTitle(game, wide, notice, onPlay, title) }
