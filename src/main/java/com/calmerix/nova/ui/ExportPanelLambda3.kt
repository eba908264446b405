/*
 * Draws action rows of the launcher-export list from the export UI state, chosen by content.
 * Content 0 expects a Running state. While that state is cancelling only a status text shows, and
 * otherwise a cancel row wired straight to context.cancel appears. Any other content expects a
 * Finished state and shows an update row, wired to context.open, whose hint names the finished
 * folder.
 */
package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.end
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt

import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaRow

import kotlin.Unit
import kotlin.jvm.functions.Function3


/**
 * ExportPanelLambda3.kt
 *
 * Cancel row of the running state (or its "cancelling" text) and the update row of the finished state.
 */
class NovaLauncherExportPanelLambda3(
    val uiState: NovaLauncherExportUiState,
    val context: NovaLauncherExportActions,
    val content: Int,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, flags: Int) {
        when (content) {
            0 -> {
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    // The two outcomes sit in replace groups with different keys, so flipping
                    // cancelling swaps the text and the row instead of reusing one for the other.
                    if ((uiState as NovaLauncherExportUiState.Running).cancelling) {
                        composer.startReplaceGroup(765443103)
                        NovaPanelStatusText_drOMvmE(
                            BundleKt.stringResource(R.string.nova_launcher_export_cancelling, composer),
                            null, null, false, composer, 0, 14
                        )
                        // Each replace group is closed before its branch ends, which keeps the
                        // group structure balanced.
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(765601017)
                        val stringResource = BundleKt.stringResource(R.string.nova_launcher_export_cancel, composer)
                        val stringResource2 = BundleKt.stringResource(R.string.nova_launcher_export_cancel_hint, composer)
                        // context.cancel is passed as the click action directly, without a
                        // remembered wrapper.
                        NovaRow(
                            stringResource, context.cancel, null, stringResource2, null, null, false,
                            null, composer, 0, 244
                        )
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // This branch requires a Finished state, and a Running or Stopped state here
                // throws ClassCastException.
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    val stringResource = BundleKt.stringResource(R.string.nova_launcher_export_update, composer)
                    // The folder label fills the hint's only format argument.
                    val stringResource2 = BundleKt.stringResource(
                        R.string.nova_launcher_export_update_hint,
                        arrayOf<Any?>((uiState as NovaLauncherExportUiState.Finished).folderLabel),
                        composer
                    )
                    // The update action opens the launcher page again.
                    NovaRow(
                        stringResource, context.open, null, stringResource2,
                        null, null, false, null, composer, 0, 244
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
