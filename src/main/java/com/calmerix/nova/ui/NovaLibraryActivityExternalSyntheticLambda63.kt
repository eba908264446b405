/*
 * Replays the activity's NovaLibraryCompactMetaRow with captured settings, session state, text and
 * flag. It works in one of two modes, set by the constructor used: the five-argument one gives
 * classId 0, and the six-argument one gives 1 without storing its Int.
 */
package com.calmerix.nova.ui

import androidx.compose.runtime.r8.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.r8.shouldExecute
import com.calmerix.nova.api.PolarisClientSettings

class NovaLibraryActivityExternalSyntheticLambda63 private constructor(
    val classId: Int,
    val activity: NovaLibraryActivity,
    val settings: PolarisClientSettings?,
    val sessionState: NovaLibraryActiveSessionUiState?,
    val text: String,
    val flag: Boolean
) : (Any?, Any?) -> Any? {

    // Content lambda: renders only when the composer asks for it.
    constructor(
        novaLibraryActivity: NovaLibraryActivity,
        polarisClientSettings: PolarisClientSettings?,
        novaLibraryActiveSessionUiState: NovaLibraryActiveSessionUiState?,
        str: String,
        z: Boolean
    ) : this(0, novaLibraryActivity, polarisClientSettings, novaLibraryActiveSessionUiState, str, z)

    // Recomposition lambda: always re-invokes the row.
    constructor(
        novaLibraryActivity: NovaLibraryActivity,
        polarisClientSettings: PolarisClientSettings?,
        novaLibraryActiveSessionUiState: NovaLibraryActiveSessionUiState?,
        str: String,
        z: Boolean,
        i: Int
    ) : this(1, novaLibraryActivity, polarisClientSettings, novaLibraryActiveSessionUiState, str, z)

    override fun invoke(obj: Any?, obj2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = obj as ComposerImpl
                val changed = obj2 as Int
                // Example: changed 2 passes 0 and false to shouldExecute, while changed 3 passes 1
                // and true; a refusal skips to the group end without calling the row.
                if (!composer.shouldExecute(1 and changed, (changed and 3) != 2)) {
                    composer.skipToGroupEnd()
                    return Unit
                }
                // A literal 0 is passed as the callee's change bits rather than the bits just
                // read.
                activity.NovaLibraryCompactMetaRow(settings, sessionState, text, flag, composer, 0)
                return Unit
            }
            else -> {
                val composer2 = obj as ComposerImpl
                // Change bits come only from the constant 1, and the second invoke argument is not
                // read in this mode.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(1)
                activity.NovaLibraryCompactMetaRow(settings, sessionState, text, flag, composer2, changedFlags)
                return Unit
            }
        }
    }
}
