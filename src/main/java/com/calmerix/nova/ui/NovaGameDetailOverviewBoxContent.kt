/*
 * Chooses between two arrangements of the game-detail action slots based on the available width.
 * Each slot is a composable lambda supplied by the caller, paired with a visibility flag. invoke()
 * reads maxWidth from the enclosing BoxWithConstraintsScope and lays out the slots from the flags
 * plus isCompactScreenHeight. The same lambda can appear in different positions depending on which
 * branch is taken, and each call receives a bare Modifier.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class NovaGameDetailOverviewBoxContent(
    private val isCompactScreenHeight: Boolean,
    private val showSecondaryActions: Boolean,
    private val startContent: @Composable (Modifier) -> Unit,
    private val showMetadataActions: Boolean,
    private val metadataContent: @Composable (Modifier) -> Unit,
    private val showBackAction: Boolean,
    private val backContent: @Composable (Modifier) -> Unit,
    private val showPinnedMetadataActions: Boolean,
    private val showCompactMetadataActions: Boolean,
    private val compactMetadataContent: @Composable (Modifier) -> Unit,
    private val showEndAction: Boolean,
    private val endContent: @Composable (Modifier) -> Unit,
    private val showCompactBackAction: Boolean,
    private val compactBackContent: @Composable (Modifier) -> Unit,
    private val showCompactEndAction: Boolean,
    private val showCompactSettingsAction: Boolean,
    private val compactSettingsContent: @Composable (Modifier) -> Unit,
) {
    /**
     * Must be called from inside a BoxWithConstraints content block, because the layout choice
     * depends on the scope's maxWidth.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Uses a 600dp width breakpoint: a 540dp box gets the stacked column, while a 720dp box
        // gets the single row.
        val compactLayout = scope.maxWidth < 600.dp
        if (compactLayout) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // On short screens the whole top row is dropped, including startContent, which is
                // otherwise always drawn in this branch.
                if (!isCompactScreenHeight) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        startContent(Modifier)
                        if (showMetadataActions) {
                            metadataContent(Modifier)
                        }
                        if (showBackAction) {
                            backContent(Modifier)
                        }
                    }
                }
                // showSecondaryActions gates only this wrapping row. The wide branch below ignores
                // it entirely.
                if (showSecondaryActions) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        itemVerticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The compact metadata slot appears only when pinned metadata is on and
                        // showCompactMetadataActions is off. For example, true/false draws it, and
                        // true/true does not.
                        if (showPinnedMetadataActions && !showCompactMetadataActions) {
                            compactMetadataContent(Modifier)
                        }
                        if (showEndAction && !isCompactScreenHeight) {
                            endContent(Modifier)
                        }
                        // compactBackContent is drawn when showCompactBackAction is false and the
                        // height is not compact. It is not drawn when that flag is true.
                        if (!showCompactBackAction && !isCompactScreenHeight) {
                            compactBackContent(Modifier)
                        }
                        // compactSettingsContent depends on showCompactEndAction being true and
                        // showCompactSettingsAction being false. For example, true/false draws it,
                        // and false/anything does not.
                        if (showCompactEndAction && !showCompactSettingsAction) {
                            compactSettingsContent(Modifier)
                        }
                    }
                }
            }
        } else {
            // The wide layout puts everything in one row. The metadata and back slots come last,
            // after the secondary slots, rather than beside startContent as in the compact column.
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (!isCompactScreenHeight) {
                    startContent(Modifier)
                }
                if (showPinnedMetadataActions && !showCompactMetadataActions) {
                    compactMetadataContent(Modifier)
                }
                if (showEndAction && !isCompactScreenHeight) {
                    endContent(Modifier)
                }
                if (!showCompactBackAction && !isCompactScreenHeight) {
                    compactBackContent(Modifier)
                }
                if (showCompactEndAction && !showCompactSettingsAction) {
                    compactSettingsContent(Modifier)
                }
                // Unlike the compact branch, metadata and back also check isCompactScreenHeight
                // here, because there is no separate top row to hide.
                if (showMetadataActions && !isCompactScreenHeight) {
                    metadataContent(Modifier)
                }
                if (showBackAction && !isCompactScreenHeight) {
                    backContent(Modifier)
                }
            }
        }
    }
}
