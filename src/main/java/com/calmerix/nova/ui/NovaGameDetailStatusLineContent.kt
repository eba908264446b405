/*
 * Builds and shows the game detail status line inside a BoxWithConstraints. It picks or assembles
 * a status label, upper-cases it, wraps its segments greedily to the box's maximum width, and
 * passes the result to NovaRevealingText in the muted or primary color. The wrapped string is
 * cached in the composer, so measuring runs again only when the label, width or style change.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package com.calmerix.nova.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.calmerix.nova.api.PolarisStreamDisplayMode
import com.calmerix.nova.ui.compose.NovaComposeColors

internal class NovaGameDetailStatusLineContent(
    private val text: String?,
    private val state: NovaGameDetailUiState,
    private val summary: NovaLaunchProfileSummary?,
    private val freshText: String,
    private val style: TextStyle,
    private val muted: Boolean,
    private val colors: NovaComposeColors,
    private val showDetail: Boolean,
    private val detailFlags: Int,
    private val measurer: TextMeasurer,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(
        scope: BoxWithConstraintsScope,
        composer: Composer,
        flags: Int,
    ) {
        var flags = flags
        if (flags and 6 == 0) {
            flags = flags or (if (composer.changed(scope)) 4 else 2)
        }
        if (composer.shouldExecute((flags and 0x13) != 0x12, flags and 1)) {
            val maxWidth = scope.constraints.maxWidth
            // An explicit text wins. Otherwise the route, preset and freshness labels are joined
            // with " · " after blank ones are dropped. For example, route "Desk" with no preset
            // and freshness "Just now" gives "Desk · Just now" before upper-casing.
            val compact = this.text ?: run {
                // The topology label comes first. The play-mode label is used only when the
                // session plays on a virtual display; otherwise the route part is null.
                val routeLabel = summary?.resolvedTopologyLabel?.takeIf { it.isNotBlank() }
                    ?: PolarisStreamDisplayMode.labelForMode(state.playMode).takeIf { state.playUsesVirtualDisplay }
                val presetLabel = summary?.selectedLine?.novaStripLabel()
                // The summary's freshness line is used only when freshText is blank and no
                // selected line exists.
                val freshLabel = freshText.takeIf { it.isNotBlank() }
                    ?: summary?.freshnessLine?.takeIf { summary?.selectedLine.isNullOrBlank() }
                listOf(routeLabel, presetLabel, freshLabel)
                    .filterNot { it.isNullOrBlank() }
                    .joinToString(" · ")
            }.uppercase()
                .replace(Regex(""), "")
                .replace(Regex(""), "")
                .replace(Regex(""), "")
            // Re-wrap the segments only when the text, the available width or the style change.
            val text = composer.cache(
                composer.changed(compact) or composer.changed(maxWidth) or composer.changed(style),
            ) {
                val lines = compact.split(*charArrayOf()).map(String::trim).filter(String::isNotEmpty)
                buildString {
                    // The first segment of a line is accepted without measuring, so a segment
                    // wider than the box still gets its own line.
                    var currentLine = ""
                    lines.forEach { segment ->
                        val candidateLine = if (currentLine.isEmpty()) segment else "$currentLine$segment"
                        if (currentLine.isEmpty()) {
                            currentLine = candidateLine
                            return@forEach
                        }
                        // Measures with the 11sp size and line height used for rendering, and
                        // without soft wrap, so the width is that of one unbroken line.
                        val candidateWidth = measurer.measure(
                            text = candidateLine,
                            style = style.merge(TextStyle(fontSize = 11.sp, lineHeight = NOVA_GAME_DETAIL_STATUS_LINE)),
                            softWrap = false,
                        ).size.width
                        // With maxWidth 300, a candidate measuring 320 ends the current line with
                        // a newline and starts over from the segment; a candidate measuring 280 is
                        // kept.
                        if (candidateWidth > maxWidth) {
                            append(currentLine)
                            append('\n')
                            currentLine = segment
                        } else {
                            currentLine = candidateLine
                        }
                    }
                    // Flushes the last line without a trailing newline.
                    if (currentLine.isNotEmpty()) {
                        append(currentLine)
                    }
                }
            }
            NovaRevealingText(
                text = text,
                showDetail = showDetail,
                detailFlags = detailFlags,
                color = if (muted) colors.textMuted else colors.textPrimary,
                fontSize = 11.sp,
                lineHeight = NOVA_GAME_DETAIL_STATUS_LINE,
                maxLines = 2,
                style = style,
                composer = composer,
                changed = 100884480,
            )
        } else {
            // Skips this group, keeping the previously emitted content.
            composer.skipToGroupEnd()
        }
    }
}
