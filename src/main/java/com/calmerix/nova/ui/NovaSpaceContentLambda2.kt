package com.calmerix.nova.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaRow

/**
 * Item content of the library options page's artwork section (NovaLibraryPanelsLambda4, kind 0):
 * classId 12 is the running update's cancel row (done once a cancel was asked for), 13 the row
 * after a finished update, which runs it again. Called with the item scope, composer and flags.
 */
class NovaSpaceContentLambda2(private val captured: Any?, private val classId: Int, private val actions: Any?) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = p3 as Int
        if (!composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            composer.skipToGroupEnd()
            return Unit
        }
        val options = actions as NovaLibraryOptionsActions
        when (classId) {
            12 -> NovaRow(BundleKt.stringResource(R.string.nova_artwork_library_update_cancel, composer), options.onCancelArtwork, null, null, null,
                null, !(captured as NovaArtworkLibraryUpdateUiState.Running).cancelling, null, composer, 0, 188)
            else -> ArtworkRetryAll(options, composer, 0)
        }
        return Unit
    }
}
