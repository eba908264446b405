package com.calmerix.nova.ui

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.ComposerImpl
import androidx.core.os.BundleKt

import com.calmerix.nova.launcherexport.NovaLauncherExportUiState
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaRowsKt

import kotlin.Unit
import kotlin.jvm.functions.Function3

import okhttp3.Request

/**
 * ExportPanelLambda3.kt
 *
 * Cancel row of the running state (or its "cancelling" text) and the update row of the finished state.
 */
class ExportPanelLambda3(
    val uiState: NovaLauncherExportUiState,
    val context: Request.Builder,
    val content: Int,
) : Function3<LazyItemScopeImpl, ComposerImpl, Int, Unit> {
    override fun invoke(scope: LazyItemScopeImpl, composer: ComposerImpl, flags: Int) {
        when (content) {
            0 -> {
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    // Content 0 requires a Running state; the cancelling flag swaps the cancel row
                    // for a plain status text.
                    if ((uiState as NovaLauncherExportUiState.Running).cancelling) {
                        // The two branches use distinct replace-group keys. When cancelling flips,
                        // Compose replaces the group outright instead of matching a text against a
                        // row.
                        composer.startReplaceGroup(765443103)
                        NovaLibraryPanelsKt.NovaPanelStatusText_drOMvmE(
                            BundleKt.stringResource(R.string.nova_launcher_export_cancelling, composer),
                            null, null, false, composer, 0, 14
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(765601017)
                        val stringResource = BundleKt.stringResource(R.string.nova_launcher_export_cancel, composer)
                        val stringResource2 = BundleKt.stringResource(R.string.nova_launcher_export_cancel_hint, composer)
                        NovaRowsKt.NovaRow(
                            stringResource, context.tags as () -> Unit, null, stringResource2, null, null, false,
                            null, composer, 0, 244
                        )
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (composer.shouldExecute(flags and 1, flags and 17 != 16)) {
                    val stringResource = BundleKt.stringResource(R.string.nova_launcher_export_update, composer)
                    // The hint is formatted with the finished export's folder label. This branch
                    // requires a Finished state.
                    val stringResource2 = BundleKt.stringResource(
                        R.string.nova_launcher_export_update_hint,
                        arrayOf<Any?>((uiState as NovaLauncherExportUiState.Finished).folderLabel),
                        composer
                    )
                    // The update action comes from context.headers, which must likewise hold a ()
                    // -> Unit.
                    NovaRowsKt.NovaRow(
                        stringResource, context.headers as () -> Unit, null, stringResource2,
                        null, null, false, null, composer, 0, 244
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
