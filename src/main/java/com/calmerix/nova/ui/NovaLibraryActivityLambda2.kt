/*
 * Dispatches no-argument callbacks for the library screen by classId. Each branch either returns a
 * value (games, pages, action bundles, a liveness flag, spaces) or returns Unit after a side
 * effect. Branches 1 and 2 build action objects that hold further instances of this class and of
 * NovaLibraryActivityLambda19 with other ids. Those ids must stay in step with the branches they
 * select: 5 is the liveness check, 6 the search page, 7 a reload and 8 a full artwork update.
 * Branch 10 keeps tap state in activity.versionLineTaps across calls.
 */
package com.calmerix.nova.ui

import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import java.io.File

import com.calmerix.nova.diagnostics.NovaMomentShare
import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaField
import com.calmerix.nova.ui.panel.of

/** No-argument callbacks of [NovaLibraryActivity], selected by [classId]. */
@Suppress("UNCHECKED_CAST")
internal class NovaLibraryActivityLambda2(private val activity: NovaLibraryActivity, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
    0 -> activity.getAllGames()
    // The recap panel gets id 5 as its liveness check and Lambda19 id 0 as its file sharer.
    1 -> NovaStreamRecapReportPanel(
        activity,
        of(activity).panel,
        activity::showLibraryEndPage,
        NovaLibraryActivityLambda2(activity, 5),
        activity.libraryRuntime,
        NovaHostConsoleLambda1(28) as (NovaStreamRecap.Recap) -> ByteArray?,
        NovaLibraryActivityLambda3(activity, 2),
        NovaLibraryActivityLambda19(activity, 0) as (File) -> NovaMomentShare.Result
    )
    // Lambda19 ids 1 and 2 toggle hidden games and start an artwork update for a given game list.
    // Id 8 starts the same update with a null list.
    2 -> NovaLibraryOptionsActions(
        activity::handlePrimaryFilter,
        NovaLibraryActivityLambda2(activity, 6),
        activity::librarySourcesPage,
        activity::libraryMorePage,
        activity::librarySortPage,
        activity::clearFilters,
        activity::selectLibraryLayoutMode,
        NovaLibraryActivityLambda19(activity, 1),
        NovaLibraryActivityLambda2(activity, 7),
        NovaLibraryActivityLambda2(activity, 8),
        activity::cancelArtworkLibraryUpdate,
        NovaLibraryActivityLambda19(activity, 2),
        activity.launcherExport.actions
    )
    // The host console entry passes an empty string, the same as branch 9.
    3 -> NovaLibrarySystemActions(activity::finishWithTransition, activity::openSettings, activity::steamControllerSetupPage, activity::polarisSyncPage, { activity.hostConsolePage("") }, activity::openHelpDiagnostics, activity::aboutNovaPage, activity::openMatrixCommunity, activity::openSponsor)
    // Ids 4, 7 and 11 all make the same loadGames(true, false) call.
    4 -> Unit.also { activity.loadGames(true, false) }
    // True while the activity is alive and at least started.
    5 -> !(activity.isFinishing || activity.isDestroyed || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    6 -> LibraryPage.Search(activity.getString(R.string.nova_library_panel_search))
    7 -> Unit.also { activity.loadGames(true, false) }
    8 -> Unit.also { activity.startArtworkLibraryUpdate(null) }
    9 -> activity.hostConsolePage("")
    10 -> {
        // Five taps on the version line within three seconds of each other open the secret code form.
        val versionLineTaps = activity.versionLineTaps
        val now = SystemClock.elapsedRealtime()
        // Only a gap over 3000 ms resets a run already in progress. Taps at 0, 2.5, 5, 7 and 9
        // seconds all count, and the fifth opens the form. A pause of 3.1 seconds restarts the
        // count at 1.
        if (versionLineTaps.count > 0 && now - versionLineTaps.lastAt > 3000L) {
            versionLineTaps.count = 0
        }
        versionLineTaps.lastAt = now
        versionLineTaps.count += 1
        if (versionLineTaps.count >= 5) {
            // Resetting before the push means a sixth tap starts a new run instead of pushing the
            // form again.
            versionLineTaps.count = 0
            val panel = of(activity).panel
            val title = activity.getString(R.string.nova_egg_enter_code)
            val fields = listOf(NovaField("code", title, maxLength = 24))
            val submitLabel = activity.getString(R.string.nova_egg_enter_code_submit)
            // The single code field allows 24 characters, and the submit callback is built from
            // redeemSecretCode.
            panel.push(NovaCommonPage.Form("nova-secret-code", title, fields, submitLabel, null, null, NovaEasterEggsLambda0(0, activity::redeemSecretCode)))
        }
        Unit
    }
    11 -> Unit.also { activity.loadGames(true, false) }
    12 -> Unit.also {
        // Hiding the chooser also increments spaceFocusEpoch, so each close produces a new epoch
        // value.
        activity.chooseSpaceVisible = false
        activity.spaceFocusEpoch = activity.spaceFocusEpoch + 1
    }
    13 -> Unit.also {
        activity.finish()
        // The transition is overridden right after finish, so the closing uses the slide
        // animations.
        activity.overridePendingTransition(R.anim.nova_slide_in_left, R.anim.nova_slide_out_right)
    }
    // runOnUiThread runs the task at once when already on the main thread and posts it otherwise.
    14 -> Unit.also { activity.runOnUiThread(SpaceParticleViewLambda1(3, activity)) }
    15 -> activity.apiClient.getSpaces()
    else -> activity.queryActiveSession()
    }
}
