/*
 * Maps one input to one result, with the behaviour chosen by id. Ids 0 to 5 and 23 act as
 * semantics, focus or type-check blocks that return Unit. Ids 3 and 6 upward return a value, and
 * from 6 upward each reads one field, a flag or a filtered row list from a NovaQuickMenuUiState.
 * The input is cast to the type its branch expects, so passing the wrong type for an id throws a
 * ClassCastException.
 */
package com.calmerix.nova.ui

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.liveRegion
import com.calmerix.nova.api.PolarisHdrReadiness

// Small selectors and modifier blocks, selected by id.
class NovaPlaySetupKtExternalSyntheticLambda6(val id: Int) : Function1<Any, Any?> {
    /**
     * Only the id set at construction decides the branch. Ids below 0 or above 28 reach the else
     * branch and read liveBitrate, the same value as id 28.
     */
    override operator fun invoke(input: Any): Any? {
        return when (id) {
            // Ids 0 and 4 only check that the input is a SemanticsConfiguration and leave it
            // unchanged.
            0 -> {
                input as SemanticsConfiguration
                Unit
            }
            // Ids 1 and 2 both make the receiving element unable to take focus.
            1 -> {
                input as FocusProperties
                input.canFocus = false
                Unit
            }
            2 -> {
                input as FocusProperties
                input.canFocus = false
                Unit
            }
            // Only the cast uses the input; the result is the same for every readiness value.
            3 -> {
                input as PolarisHdrReadiness
                ""
            }
            4 -> {
                input as SemanticsConfiguration
                Unit
            }
            // Checks that the input is a String and returns Unit without using it.
            5 -> {
                input as String
                Unit
            }
            // Ids 6, 7 and 12 all return doctorReceiptAction.
            6 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.doctorReceiptAction
            }
            7 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.doctorReceiptAction
            }
            // Ids 8 and 27 split overlayRows on the NOVA_HUD action id. Id 8 keeps every row
            // except NOVA_HUD, and id 27 keeps only NOVA_HUD rows, so together they cover each row
            // exactly once and keep list order.
            8 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.overlayRows.filter { it.action.id != NovaQuickMenuActionId.NOVA_HUD }
            }
            9 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.sync
            }
            10 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.advancedRows
            }
            11 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.pinnedQuickKeys
            }
            12 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.doctorReceiptAction
            }
            13 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.controlRows
            }
            // Drops session rows whose action is not visible; the result is empty when none are
            // visible.
            14 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.sessionRows.filter { it.action.visible }
            }
            15 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.hudOpacity
            }
            16 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.sessionMode
            }
            17 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.sessionDetail
            }
            18 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.healthSummary
            }
            19 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.healthDetail
            }
            20 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.stream.overview
            }
            21 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.healthTone
            }
            22 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.liveTuningAction
            }
            // Marks the node as a polite live region, so accessibility services announce its
            // content changes without interrupting current speech.
            23 -> {
                input as SemanticsConfiguration
                input.liveRegion = LiveRegionMode.Polite
                Unit
            }
            24 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.menuOpacity
            }
            25 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.postSessionReport
            }
            // Yields true when at least one quick key is pinned, and false for an empty list.
            26 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.pinnedQuickKeys.isNotEmpty()
            }
            27 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.overlayRows.filter { it.action.id == NovaQuickMenuActionId.NOVA_HUD }
            }
            28 -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.liveBitrate
            }
            else -> {
                val playModifier = input as NovaQuickMenuUiState
                playModifier.liveBitrate
            }
        }
    }
}
