package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.verticalScroll

/**
 * Item content of the pages NovaLibraryPanelsLambda4 builds, called with the item scope, composer
 * and flags. Options page (kind 0): classId 12 is the running artwork update's cancel row (done once
 * a cancel was asked for), 13 the row after a finished update, which runs it again; 9 the finished
 * launcher export's summary, 8 and 10 the row that picks the export's launcher again (from a stop's
 * target or a report's). Display role page (kind 1): 3 its use-default row. A full-screen detail destination
 * (NovaGameDetailDestinationsKtLambda7, as NovaSpaceContentKtLambda2): 6 its scrolled content.
 */
class NovaSpaceContentLambda2(private val captured: Any?, private val classId: Int, private val actions: Any?) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = p3 as Int
        if (!composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            composer.skipToGroupEnd()
            return Unit
        }
        when (classId) {
            6 -> androidx.compose.runtime.r8.runComposable(composer) {
                // A full-screen detail destination's body (NovaGameDetailDestinationsKtLambda7): its content, scrolled by captured.
                androidx.compose.foundation.layout.Column(androidx.compose.ui.Modifier.fillMaxSize()
                    .verticalScroll(captured as androidx.compose.foundation.ScrollState)) {
                    (actions as androidx.compose.runtime.internal.ComposableLambda).invoke(this, androidx.compose.runtime.currentComposer, 0)
                }
            }
            3 -> com.calmerix.nova.ui.panel.UseDefaultRow(captured as com.calmerix.nova.ui.panel.NovaUseDefault,
                actions as com.calmerix.nova.ui.panel.NovaPageScopeImpl, null, composer, 0, 4)
            8, 10 -> {
                val launchers = captured as NovaLauncherExportActions
                val target = if (classId == 8) actions as com.calmerix.nova.launcherexport.NovaLauncherTarget
                    else (actions as com.calmerix.nova.launcherexport.NovaLauncherExportReport).target
                NovaRow(BundleKt.stringResource(R.string.nova_launcher_export_to, arrayOf<Any?>(target.label), composer), { launchers.pick(target) },
                    null, null, null, null, false, null, composer, 0, 252)
            }
            9 -> (captured as com.calmerix.nova.launcherexport.NovaLauncherExportReport).let { report ->
                NovaPanelStatusText_drOMvmE(BundleKt.stringResource(R.string.nova_launcher_export_done,
                    arrayOf<Any?>(report.added, report.updated, report.coversWritten, report.target.label), composer), null, null, false, composer, 0, 14)
            }
            12 -> NovaRow(BundleKt.stringResource(R.string.nova_artwork_library_update_cancel, composer), (actions as NovaLibraryOptionsActions).onCancelArtwork, null, null, null,
                null, !(captured as NovaArtworkLibraryUpdateUiState.Running).cancelling, null, composer, 0, 188)
            else -> ArtworkRetryAll(actions as NovaLibraryOptionsActions, composer, 0)
        }
        return Unit
    }
}
