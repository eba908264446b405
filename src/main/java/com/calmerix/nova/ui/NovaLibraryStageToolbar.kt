/*
 * Renders a landscape toolbar whose pieces are a title identity block, an actions or recap slot,
 * an optional environment bar, and options and system buttons. Before composing anything, it
 * measures the relevant strings in dp and collects them into a NovaTopBarWidths ledger. It then
 * degrades a NovaTopBarFit step by step until novaTopBarRequiredWidth no longer exceeds the
 * available width. The composition reads that fit for widths, line limits and visibility flags.
 * The fit is also passed to actionsContent, and recapContent receives a line count. The recap
 * moves into the main row only when the fit leaves enough spare width; otherwise it is drawn on
 * its own line below a hairline.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calmerix.nova.api.PolarisSpaces
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.compose.LocalNovaMenuOpacityScale
import com.calmerix.nova.ui.compose.NovaChromeType
import com.calmerix.nova.ui.compose.NovaLibrarySurfaces
import com.calmerix.nova.ui.panel.novaPanelType
import kotlin.math.max
import kotlin.math.min
import com.calmerix.nova.ConnectionPool

/**
 * Landscape stage toolbar: tinted panel with a 1dp border; identity, the
 * continue/recap slot, spaces and actions share one row. Risky text is
 * measured into one width/line-clamp ledger before composition.
 */
@Composable
internal fun BoxWithConstraintsScope.NovaLibraryStageToolbar(
    expanded: Boolean,
    title: String,
    subtitle: String?,
    envStrings: NovaEnvironmentStrings?,
    actionsContent: (@Composable RowScope.(NovaTopBarFit) -> Unit)?,
    continueInfo: NovaTopBarContinue?,
    recapContent: (@Composable (maxLines: Int) -> Unit)?,
    recapInfo: NovaTopBarRecap?,
    shape: RoundedCornerShape,
    surfaces: NovaLibrarySurfaces,
    spaces: PolarisSpaces?,
    spaceWidthFactor: Float,
    spaceEnabled: Boolean,
    onSpaceClick: () -> Unit,
    spaceFlagA: Boolean,
    spaceFlagB: Boolean,
    onOptionsClick: () -> Unit,
    onSystemClick: () -> Unit,
) {
    // The 20dp subtracted here matches the 10dp horizontal padding on each side of the main Row,
    // so every measurement works against the width the content actually gets.
    val availableWidth = maxWidth - 20.dp
    // The continue card only counts when actionsContent exists, and the recap only counts when
    // recapContent exists. This keeps the fit from reserving width for content that will never be
    // drawn.
    val continueState = continueInfo.takeIf { actionsContent != null }
    val recap = recapInfo.takeIf { recapContent != null }
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    val baseTextStyle = LocalTextStyle.current
    val labelLarge = MaterialTheme.typography.labelLarge
    val optionsLabelText = stringResource(R.string.nova_controller_hint_options)
    val systemLabelText = stringResource(R.string.nova_system_menu_title)
    // These styles and strings come from composable calls, so they are read out here and listed as
    // remember keys. If any of them changes, the fit is computed again.
    val compactSpaceText = novaLibraryStripButtonStyle().current
    val recapSummaryText = novaStreamRecapSolid(novaPanelType.sectionLabel)
    val recapActionText = novaStreamRecapSolid(novaPanelType.caption)
    // Every width in this block is a plain dp Float. The block returns a NovaTopBarFit, which is
    // either the default for an unusable width or the result of the degrade pass below.
    val fit = remember(
        availableWidth,
        expanded,
        title,
        subtitle,
        envStrings,
        continueState,
        density,
        baseTextStyle,
        labelLarge,
        optionsLabelText,
        systemLabelText,
        compactSpaceText,
        recap,
        recapSummaryText,
        recapActionText,
    ) {
        // Heights from measured are subtracted from pixel heights further down, and it wraps the
        // same textMeasurer used for widths.
        val measured = ConnectionPool(textMeasurer)

        // Single-line width of [text], in dp.
        fun width(text: String, style: TextStyle): Float = with(density) {
            // Measures the text on one line with wrapping off, then converts the pixel width to dp
            // and returns the bare value.
            textMeasurer.measure(text, style, maxLines = 1, softWrap = false).size.width.toDp().value
        }

        // Narrowest width, in dp, at which [text] still fits in [maxLines] lines.
        fun wordsWidth(text: String, style: TextStyle, maxLines: Int): Float {
            // A word cannot break, so the width can never drop below the widest word. For example,
            // "Resume the show" with a widest word of 40dp, a full width of 120dp and maxLines 2
            // gives max(40, 60) = 60.
            val widestWord = text.split(' ').maxOfOrNull { width(it, style) } ?: 0f
            return max(widestWord, width(text, style) / maxLines.coerceAtLeast(1))
        }

        // Width, in dp, of a toolbar button labelled [label].
        fun button(label: String, fontSize: TextUnit): Float =
            width(label, labelLarge.merge(TextStyle(fontSize = fontSize))) + 24f

        // With an infinite or non-positive width there is nothing to measure against, so the
        // default fit is used as it is.
        if (availableWidth == Dp.Infinity || availableWidth <= 0.dp) {
            NovaTopBarFit()
        } else {
            val minSubtitle = baseTextStyle.merge(
                TextStyle(fontSize = 10.sp, lineHeight = 12.sp),
            )
            // The action reserve grows with the font scale, clamped to 1 through 1.6. At a font
            // scale of 1.3 it is 28 × 1.3 + 18 = 54.4dp.
            val actionFontScale =
                density.fontScale.coerceIn(1f, 1.6f)
            val actionTextStyle = NovaChromeType.label(8.sp)
            val actionReserveWidth = 28f * actionFontScale + 18f
            val continueTitleStyle =
                baseTextStyle.merge(
                    TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 16.sp,
                    ),
                )
            // These heights match the Row's heightIn minimum below, and the 11dp is its vertical
            // padding of 5.5dp on each side. An expanded toolbar therefore leaves 74 − 11 = 63dp
            // for content.
            val heroHeight = if (expanded) 74 else 60
            val availableHeight = heroHeight.dp - 11.dp
            val availableHeightPx = with(density) { availableHeight.toPx() }
            val titleLineHeightPx = with(density) { continueTitleStyle.lineHeight.toPx() }
            // A blank or missing eyebrow takes up no height. Otherwise its uppercased form is
            // measured, because that is how it is drawn.
            val eyebrowHeightPx = continueState
                ?.eyebrow
                ?.takeIf(String::isNotBlank)
                ?.let { eyebrow ->
                    measured.height(eyebrow.uppercase(), actionTextStyle)
                }
                ?: 0f
            // The title line budget is whatever height remains after the eyebrow and a 1dp gap. It
            // may come out as 0, and that case is handled where identityMin is derived.
            val continueTitleMax = novaTopBarTitleLines(
                availableHeight = availableHeightPx - eyebrowHeightPx - with(density) { 1.dp.toPx() },
                lineHeight = titleLineHeightPx,
            )
            // This is the budget without an eyebrow, and it is forced to at least one line.
            val fallbackTitleMax = novaTopBarTitleLines(
                availableHeight = availableHeightPx,
                lineHeight = titleLineHeightPx,
            ).coerceAtLeast(1)
            val refusalActive = continueState?.refusal == true
            val refusalReasonLineHeight = measured.height("Ag", actionTextStyle)
            val refusalReasonHeight =
                (availableHeightPx - titleLineHeightPx - with(density) { 1.dp.toPx() })
            // The refusal reason gets the height left after one title line and a 1dp gap, counted
            // in action-text lines and capped at 3. For example, 150px of remaining height with
            // 40px lines gives 3.75, which truncates to 3.
            val refusalReasonMax = if (
                refusalReasonLineHeight <= 0f || refusalReasonHeight <= 0f
            ) {
                0
            } else {
                (refusalReasonHeight / refusalReasonLineHeight).toInt().coerceIn(0, 3)
            }
            // The line count is clamped to 0..3 and then raised to at least 1, so a zero result
            // still becomes one line.
            val refusalTitleMax = if (
                refusalReasonLineHeight <= 0f || availableHeightPx <= 0f
            ) {
                0
            } else {
                (availableHeightPx / refusalReasonLineHeight).toInt().coerceIn(0, 3)
            }.coerceAtLeast(1)
            val recapStyle = baseTextStyle.merge(recapSummaryText)
            val recapActionStyle = baseTextStyle.merge(recapActionText)
            // Recap summary lines use the height left after the recap label and a 1dp gap. They
            // are counted in action-style lines, and there are 0 lines when there is no recap.
            val recapSummaryMax = recap?.let {
                novaTopBarTitleLines(
                    availableHeight = availableHeightPx -
                        measured.height(it.label, recapStyle) -
                        with(density) { 1.dp.toPx() },
                    lineHeight = measured.height("Ag", recapActionStyle),
                )
            } ?: 0
            // Each entry is the measured text width in dp plus fixed padding where it is noted.
            // Entries whose text is absent measure as 0f or stay null.
            val widths = NovaTopBarWidths(
                available = availableWidth.value,
                hostName = width(
                    title,
                    baseTextStyle.merge(
                        TextStyle(
                            fontSize = 11.sp,
                            lineHeight = 13.sp,
                        ),
                    ),
                ),
                identitySubtitle = subtitle?.let { width(it, minSubtitle) } ?: 0f,
                space = envStrings?.let { strings ->
                    val scope = width(
                        "\u203a",
                        baseTextStyle.merge(
                            TextStyle(
                                fontSize = 20.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        ),
                    )
                    // The controls width is the action reserve plus the bold "›" glyph and 8dp.
                    // scaledMinimum is 280dp multiplied by a font scale of at least 1.
                    NovaTopBarSpaceWidths(
                        controls = actionReserveWidth + (scope + 8f),
                        caption = width(strings.caption, minSubtitle),
                        name = width(
                            strings.name,
                            baseTextStyle.merge(
                                TextStyle(
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 16.sp,
                                ),
                            ),
                        ),
                        status = strings.status?.let { status ->
                            width(
                                status,
                                baseTextStyle.merge(
                                    TextStyle(
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.Medium,
                                    ),
                                ),
                            ) + 16f
                        } ?: 0f,
                        scaledMinimum = density.fontScale.coerceAtLeast(1f) * 280f,
                    )
                },
                continueCard = continueState?.let { state ->
                    NovaTopBarContinueWidths(
                        cover = if (state.hasCover) heroHeight - 11f else 0f,
                        identityMin = 2f + if (refusalActive && refusalReasonMax > 0) {
                            // While a refusal is showing, the identity must fit both the eyebrow
                            // over the reason's lines and the title on a single line.
                            maxOf(
                                wordsWidth(
                                    state.eyebrow,
                                    actionTextStyle,
                                    refusalReasonMax,
                                ),
                                wordsWidth(state.title, continueTitleStyle, 1),
                            )
                        } else if (refusalActive) {
                            // When there are no reason lines, the minimum is set to twice the
                            // available width, which no layout inside availableWidth can meet.
                            availableWidth.value * 2f
                        } else if (continueTitleMax > 0) {
                            // In the normal case the identity must hold the uppercased eyebrow on
                            // one line and the title wrapped to its line budget.
                            maxOf(
                                width(state.eyebrow.uppercase(), actionTextStyle),
                                wordsWidth(
                                    state.title,
                                    continueTitleStyle,
                                    continueTitleMax,
                                ),
                            )
                        } else {
                            // When the title has no lines, this uses the same unmeetable
                            // twice-the-width minimum.
                            availableWidth.value * 2f
                        },
                        identityMax = 2f + if (refusalActive) {
                            // identityMax is the widest the identity needs to be at its line
                            // limit. During a refusal this is the eyebrow, and otherwise it is the
                            // title.
                            wordsWidth(state.eyebrow, actionTextStyle, refusalTitleMax)
                        } else {
                            wordsWidth(state.title, continueTitleStyle, fallbackTitleMax)
                        },
                        actionPreferred = max(
                            88f,
                            button(state.actionLabel, 10.sp),
                        ),
                        secondary = state.secondaryActionLabel?.let { label ->
                            width(label, compactSpaceText) +
                                24f +
                                14f +
                                4f
                        } ?: 0f,
                        refusal = state.refusal,
                    )
                },
                options = button(optionsLabelText, 11.sp),
                system = button(systemLabelText, 10.sp),
                recap = recap?.let {
                    // When there are no summary lines, textMin is set to twice the available
                    // width. Because of this, the visibility check at recapVisible can never pass.
                    NovaTopBarRecapWidths(
                        textMin = if (recapSummaryMax > 0) {
                            max(
                                width(it.label, recapStyle),
                                wordsWidth(it.summary, recapActionStyle, recapSummaryMax),
                            ) + 2f
                        } else {
                            availableWidth.value * 2f
                        },
                        view = width(it.viewLabel, recapActionStyle) + 24f,
                        dismiss = width(it.dismissLabel, recapActionStyle) + 24f,
                    )
                },
            )
            // Each step is applied on top of the fit from the previous steps. They run in list
            // order: hide the continue eyebrow, hide the identity subtitle, hide the space
            // caption, compact the space status, recompute the space width, and finally cut the
            // recap summary to one line.
            val spaceWidths = widths.space
            // Degrade steps, applied in order until the toolbar fits.
            val steps = listOf<(NovaTopBarFit) -> NovaTopBarFit>(
                { it.copy(showContinueEyebrow = false) },
                { it.copy(identitySubtitle = false) },
                { it.copy(showSpaceCaption = false) },
                { it.copy(compactSpaceStatus = true) },
                { current ->
                    current.copy(
                        spaceWidth = widths.space?.let { novaTopBarSpaceWidth(it, current) } ?: current.spaceWidth,
                    )
                },
                { it.copy(recapSummaryLines = 1) },
            )
            // The fit starts at its defaults. over() reads this var, so it always reflects the
            // latest step.
            var current = NovaTopBarFit()

            // How far the required toolbar width exceeds the available width.
            fun over(): Float = novaTopBarRequiredWidth(widths, current) - widths.available

            // Overflow is checked before each step, so the pass stops at the first fit that is
            // within 0.01dp, which absorbs float rounding. Steps that are not needed never run.
            for (step in steps) {
                if (over() <= 0.01f) break
                current = step(current)
            }
            // If the toolbar still overflows, the space name is shrunk by the remaining excess.
            // For example, a 120dp name with a 200dp cap and 30dp over gives 90dp. A cap below
            // 24dp starts from 0, and the result never goes negative. Anything under 24dp hides
            // the name in NovaEnvironmentBar.
            if (spaceWidths != null && over() > 0.01f) {
                current = current.copy(
                    spaceNameMax = maxOf(
                        0f,
                        (if (current.spaceNameMax >= 24f) minOf(spaceWidths.name, current.spaceNameMax) else 0f) -
                            over(),
                    ),
                )
            }
            // The identity is then narrowed by the remaining overflow. It never goes below the
            // smaller of the host name width and 56dp, so an 80dp host name stops shrinking at
            // 56dp.
            if (over() > 0.01f) {
                val identityWidth = novaTopBarIdentityWidth(widths, current)
                current = current.copy(
                    identityMax = max(
                        minOf(widths.hostName, 56f),
                        identityWidth - over(),
                    ),
                )
            }
            // As a last resort the secondary continue action is hidden, but only when one was
            // measured.
            if (
                over() > 0.01f &&
                (widths.continueCard?.secondary ?: 0f) > 0f
            ) {
                current = current.copy(secondaryActionVisible = false)
            }
            // This accepts any finite spaceNameMax. It recomputes the space width from the final
            // fit and adds 1dp.
            if (spaceWidths != null && Math.abs(current.spaceNameMax) <= Float.MAX_VALUE) {
                current = current.copy(spaceWidth = novaTopBarSpaceWidth(spaceWidths, current) + 1f)
            }
            // The recap moves into the main row only when there is no continue card and the spare
            // width covers its text minimum, both buttons and 16dp. For example, 300dp of spare
            // width fits 180 + 50 + 50 + 16 = 296dp.
            val recapFit = widths.recap
            val recapVisible = recapFit != null &&
                widths.continueCard == null &&
                widths.available - novaTopBarRequiredWidth(widths, current) + 0.01f >=
                recapFit.textMin + recapFit.view + recapFit.dismiss + 16f
            // The line limits are chosen from the refusal and eyebrow state. A refusal title gets
            // one line. An eyebrowed title gets its remaining budget with a floor of 1, and
            // otherwise the fallback budget applies. The subtitle limit is 1 unless a refusal is
            // active.
            current.copy(
                showRecap = recapVisible,
                identityTitleMax = when {
                    refusalActive -> 1
                    current.showContinueEyebrow -> continueTitleMax.coerceAtLeast(1)
                    else -> fallbackTitleMax
                },
                identitySubtitleMax = when {
                    !refusalActive -> 1
                    current.showContinueEyebrow -> refusalReasonMax.coerceAtLeast(1)
                    else -> refusalTitleMax
                },
                recapSummaryLines = recapSummaryMax.coerceAtLeast(1),
            )
        }
    }
    val chrome = surfaces
    val menuOpacity = LocalNovaMenuOpacityScale.current
    // The shape is applied by clipping, so the panel can be painted as a plain rectangle. Its tint
    // alpha is the menu opacity scale multiplied by 0.34, and the 1dp border follows the rounded
    // shape.
    val modifier = Modifier
        .fillMaxWidth()
        .clip(shape)
        .background(chrome.panel.copy(alpha = menuOpacity * 0.34f), RectangleShape)
        .border(1.dp, chrome.tileBorder, shape)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The minimum height and padding here are the same figures the fit used for heroHeight and
        // the 11dp reduction. If they change, the fit and the layout will disagree.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = (if (expanded) 74 else 60).dp)
                .padding(
                    horizontal = 10.dp,
                    vertical = 5.5.dp,
                )
                .testTag("nova-library-landscape-toolbar"),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This inner row takes every width that the environment bar and the two buttons leave
            // over.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Identity first.
                NovaLibraryToolbarIdentity(
                    title,
                    true,
                    Modifier.widthIn(max = minOf(168f, fit.identityMax).dp),
                ) {
                    // The identity width is capped at 168dp or the fit's identityMax, whichever is
                    // smaller. The subtitle is only drawn when it exists and the fit still allows
                    // it.
                    if (subtitle != null && fit.identitySubtitle) {
                        Text(
                            text = subtitle,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }

                // actionsContent gets a fixed height equal to the fit's available height, and it
                // receives the fit so it can apply the same eyebrow, line and secondary-action
                // decisions.
                if (actionsContent != null) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .novaAvoidCameraCutout()
                            .height((if (expanded) 74 else 60).dp - 11.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        actionsContent(fit)
                    }
                } else if (recapContent != null && fit.showRecap) {
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        recapContent(fit.recapSummaryLines)
                    }
                } else {
                    // When neither is shown, the spacer keeps the environment bar and buttons
                    // pushed to the end.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
            // The bar's width is the smaller of the caller's factor multiplied by 280dp and the
            // fit's space width. Its caption, status and name follow the degrade results.
            if (spaces != null) {
                NovaEnvironmentBar(
                    spaces,
                    spaceEnabled,
                    onSpaceClick,
                    Modifier.widthIn(max = minOf(spaceWidthFactor * 280f, fit.spaceWidth).dp),
                    true,
                    spaceFlagA,
                    compact = spaceFlagB,
                    showCaption = fit.showSpaceCaption,
                    compactStatus = fit.compactSpaceStatus,
                    showName = fit.spaceNameMax >= 24f,
                )
            }
            // The options and system buttons are always composed. Their widths come from
            // widths.options and widths.system.
            NovaLibraryToolbarOptionsAction(expanded, false, onOptionsClick)
            NovaLibraryToolbarSystemAction(onSystemClick)
        }
        // A recap that did not fit in the main row is shown here instead, on a full-width line
        // below a 1dp border-coloured divider.
        if (recapContent != null && !fit.showRecap) {
            // Hairline separating the toolbar from the one-line recap beneath it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(chrome.tileBorder, RectangleShape),
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 10.dp,
                        vertical = 5.5.dp,
                    )
                    .testTag("nova-library-last-stream-line"),
                contentAlignment = Alignment.TopStart,
            ) {
                // Int.MAX_VALUE is passed so the recap's line count is not limited.
                recapContent(Int.MAX_VALUE)
            }
        }
    }
}
