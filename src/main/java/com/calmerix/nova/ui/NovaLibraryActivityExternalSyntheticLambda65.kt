/*
 * Captures every argument of the activity's NovaLibraryTopHeader and, when invoked with a
 * composer, replays that call; the second invoke argument is not read.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import com.calmerix.nova.api.PolarisClientSettings

class NovaLibraryActivityExternalSyntheticLambda65(
    val activity: NovaLibraryActivity,
    val firstText: String,
    val secondText: String,
    val model: NovaLibraryUiModel,
    val filterState: NovaLibraryFilterState,
    val thirdText: String,
    val settings: PolarisClientSettings?,
    val sessionState: NovaLibraryActiveSessionUiState?,
    val firstAction: Function0<*>,
    val secondAction: Function0<*>,
    val changedFlags: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as ComposerImpl
        // Bit 1 is set on the captured flags before conversion; example: captured 6 becomes 7,
        // captured 7 stays 7.
        val updatedFlags = AnchoredGroupPath.updateChangedFlags(1 or changedFlags)
        activity.NovaLibraryTopHeader(firstText, secondText, model, filterState, thirdText, settings, sessionState, firstAction, secondAction, composer, updatedFlags)
        return Unit
    }
}
