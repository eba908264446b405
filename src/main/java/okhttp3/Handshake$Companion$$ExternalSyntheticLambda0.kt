package okhttp3

import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.ui.NovaMenuOpacityPreview

/**
 * The optimized build's merged zero-argument lambda of the app, kept under this library name (the
 * real library has no class of it). [classId] picks the body; [capture] is what that body reads.
 * Case 5: ends the menu-opacity preview of the owner token handed over (none when null).
 * Case 11: a running launcher export's progress, the share of its games done.
 */
class `Handshake$Companion$$ExternalSyntheticLambda0`(val classId: Int, val capture: Any?) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        5 -> (capture as Long?)?.let(NovaMenuOpacityPreview::clear)
        11 -> (capture as NovaLauncherExportUiState.Running).let { it.completed.toFloat() / it.total }
        // Case 12: the mode a Play Setup mode picker has chosen now (null: the host's default).
        12 -> (capture as com.calmerix.nova.ui.NovaPlaySetupModePickerState).choices.firstOrNull { it.current }?.id
        // Case 22: the window bounds a split confirm's holder has now.
        22 -> (capture as com.calmerix.nova.ui.panel.BoundsHolder).bounds
        else -> throw IllegalArgumentException("classId $classId")
    }
}
