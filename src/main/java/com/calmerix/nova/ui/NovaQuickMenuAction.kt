/*
 * Serves as a quick-menu entry record that can also be called as a function. When made through the
 * secondary constructor, `invoke` switches on `classId` to run one control action against the
 * menu's `Game`. Those actions include disconnecting, dismissing, keyboard toggles, clipboard
 * fetching, flipping the orientation, building a working-baseline flow, and freezing a moment
 * report. Side-effect branches return `Unit`, branches 2 and 3 return a `Boolean`, and branch 0
 * returns a frozen report or null.
 */
package com.calmerix.nova.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.HapticFeedbackConstants
import androidx.lifecycle.Lifecycle
import androidx.activity.r8.mLifecycleRegistry
import androidx.lifecycle.r8.state
import androidx.preference.r8.PreferenceManager
import androidx.tracing.r8.Trace

import com.calmerix.nova.Game
import com.calmerix.nova.LimeLog
import com.calmerix.nova.diagnostics.NovaMomentLog
import com.calmerix.nova.diagnostics.NovaMomentReporter
import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore

import java.io.RandomAccessFile

/**
 * A quick-menu entry; defaults give an enabled, visible, non-destructive entry without a chip.
 * Made with a menu and a [classId], it is one of the quick menu's control actions instead.
 */
data class NovaQuickMenuAction(
    val id: NovaQuickMenuActionId,
    val label: String,
    val caption: String = "",
    val chip: NovaQuickMenuChip? = null,
    val enabled: Boolean = true,
    val visible: Boolean = true,
    val destructive: Boolean = false,
    val announce: Boolean = false,
) : () -> Any? {
    /**
     * Set only by the secondary constructor, and every branch of `invoke` reads it.
     */
    private lateinit var menu: NovaQuickMenu
    /**
     * Selects the `invoke` branch; the primary constructor leaves it at -1, which matches no
     * numbered branch.
     */
    private var classId = -1

    /**
     * `menu` and `classId` are body properties, so they take no part in the data class's `equals`,
     * `hashCode`, `copy` or `toString`.
     */
    constructor(menu: NovaQuickMenu, classId: Int) : this(NovaQuickMenuActionId.RETURN, "") {
        this.menu = menu
        this.classId = classId
    }

    override fun invoke(): Any? = when (classId) {
        1 -> {
            val game = menu.game
            val decorView = game.window.decorView
            if (decorView != null) {
                // Haptic feedback fires only when the `nova_haptic_feedback` default preference is
                // on, and an unset key counts as on.
                if (decorView.context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(decorView.context), Context.MODE_PRIVATE).getBoolean("nova_haptic_feedback", true)) decorView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
            menu.dismiss()
            game.disconnect()
            Unit
        }
        2 -> menu.doctorVerificationRunnable != null
        3 -> {
            val game = menu.game
            // True only if the activity is neither finishing nor destroyed and its lifecycle is at
            // least `STARTED`, so a paused activity still counts.
            !(game.isFinishing || game.isDestroyed || !game.mLifecycleRegistry.state.isAtLeast(Lifecycle.State.STARTED))
        }
        4 -> {
            menu.game.toggleFullKeyboard()
            Unit
        }
        5 -> {
            val game = menu.game
            // Toggles on the stored `currentOrientation`, not the live display, so portrait or any
            // other value switches to landscape.
            if (game.currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                game.currentOrientation = Configuration.ORIENTATION_PORTRAIT
                game.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            } else {
                game.currentOrientation = Configuration.ORIENTATION_LANDSCAPE
                game.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            }
            Unit
        }
        6 -> {
            val game = menu.game
            // A new flow is built on each call, backed by the `nova_working_baseline` preferences;
            // the `Game` methods are passed as references for the flow to call later.
            NovaWorkingBaselineFlow(
                NovaWorkingBaselineStore(game.getSharedPreferences("nova_working_baseline", Context.MODE_PRIVATE)),
                menu.runtime,
                game::workingBaselineEntry,
                game::canReportMoment,
                game::captureMomentSnapshot,
            )
        }
        7 -> {
            menu.game.getClipboard(0)
            Unit
        }
        8 -> {
            menu.game.toggleKeyboard()
            Unit
        }
        9 -> {
            menu.dismiss()
            Unit
        }
        0 -> {
            val game = menu.game
            // Yields null when reporting is not allowed, and also when `captureMomentSnapshot`
            // returns null.
            if (!game.canReportMoment()) null else {
                LimeLog.logger.info("Nova: Report This Moment marked")
                game.captureMomentSnapshot()?.let { snapshot ->
                    val replacements = linkedMapOf<String, String>()
                    val freeze = { value: String?, replacement: String ->
                        Game.freezeMomentReportKnownValue(replacements, value, replacement)
                    }
                    freeze(game.host, "<host>")
                    freeze(game.pcName, "<host-name>")
                    freeze(game.intent.getStringExtra("UUID"), "<uuid>")
                    freeze(game.uniqueId, "<client-id>")
                    freeze(game.appUUID, "<uuid>")
                    freeze(game.lastPolarisSessionStatus?.appSessionId, "[redacted]")
                    freeze(game.novaApiClient?.sessionStatusUpdates?.value?.appSessionId, "[redacted]")
                    val directory = Trace.diagnosticsDirectory(game)
                    // Pick the log chunks by generation number taken from the file name.
                    val files = directory.listFiles()
                        ?.mapNotNull {
                            // Only names that fully match `GENERATION`, with a first group that
                            // parses as an `Int`, are kept; for generations 7, 1 and 3, the files
                            // for 1 and 3 are chosen.
                            NovaMomentLog.GENERATION.matchEntire(it.name)?.groupValues?.get(1)
                                ?.toIntOrNull()?.let { generation -> generation to it }
                        }
                        ?.filter { it.second.isFile }
                        ?.sortedBy { it.first }?.take(2)?.map { it.second }
                        .orEmpty()
                    // Keep each chunk open together with its length and last bytes at this moment.
                    val held = files.mapNotNull {
                        try {
                            val file = RandomAccessFile(it, "r")
                            try {
                                val length = file.length()
                                // The tail is at most 64 bytes: a 20-byte file is read whole from
                                // offset 0, and an empty file gives an empty tail.
                                val tailSize = minOf(length, 64L).toInt()
                                val tail = ByteArray(tailSize)
                                file.seek(length - tailSize)
                                file.readFully(tail)
                                NovaMomentLog.Held(file, length, tail)
                            } catch (e: Exception) {
                                // On a read failure the file is closed and the chunk dropped; on
                                // success the open file passes into `Held`.
                                file.close()
                                null
                            }
                        } catch (e: Exception) {
                            // A chunk that cannot be opened is skipped rather than failing the
                            // report.
                            null
                        }
                    }
                    val marked = NovaMomentLog.Marked()
                    marked.held = ArrayList(held)
                    // The report bundles the snapshot, the replacement map and the held log chunks
                    // as they stood at this moment.
                    NovaMomentReporter.Frozen(snapshot, replacements, marked)
                }
            }
        }
        else -> menu.surfaces.panel.top
    }
}
