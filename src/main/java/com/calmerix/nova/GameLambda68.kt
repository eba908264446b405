package com.calmerix.nova

import androidx.compose.runtime.Composer
import androidx.compose.runtime.r8.shouldExecute
import androidx.core.os.r8.BundleKt
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.NovaArtworkLibraryUpdater
import com.calmerix.nova.ui.NovaPanelStatusText_drOMvmE

/**
 * Item content of the pages NovaLibraryPanelsLambda4 builds, called with the item scope, the
 * composer and the changed flags: on the options page classId 13 is the running artwork update's
 * progress line, 14 the finished update's summary; on the display role page 5 is the route line,
 * how many displays the next stream will use.
 */
class GameLambda68(private val classId: Int, private val captured: Any?) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val changed = p3 as Int
        if (!composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            composer.skipToGroupEnd()
            return Unit
        }
        val text = when (classId) {
            5 -> BundleKt.stringResource(R.string.display_role_route,
                arrayOf<Any?>((captured as com.calmerix.nova.utils.AndroidDisplayRolePlan.State).pending.assignments.size), composer)
            // Before the first game settles there is no progress yet.
            13 -> (captured as NovaArtworkLibraryUpdater.Progress?)?.let {
                BundleKt.stringResource(R.string.nova_artwork_library_update_progress, arrayOf<Any?>(it.completed, it.total), composer)
            } ?: BundleKt.stringResource(R.string.nova_artwork_library_update_starting, composer)
            else -> (captured as NovaArtworkLibraryUpdater.Summary).progress.let {
                BundleKt.stringResource(R.string.nova_artwork_library_update_summary,
                    arrayOf<Any?>(it.updated, it.healthy, it.customPreserved, it.failed), composer)
            }
        }
        NovaPanelStatusText_drOMvmE(text, null, null, false, composer, 0, 14)
        return Unit
    }
}
