package com.calmerix.nova.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider

import com.calmerix.nova.LimeLog
import com.calmerix.nova.launcherexport.NovaLauncherExportStop
import com.calmerix.nova.launcherexport.NovaLauncherExportViewModel
import com.calmerix.nova.launcherexport.NovaLauncherFolderRole
import com.calmerix.nova.launcherexport.NovaLauncherTarget
import com.calmerix.nova.pre.R
import com.calmerix.nova.shared.polaris.model.PolarisGame
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaOption
import com.calmerix.nova.ui.panel.of

/**
 * The launcher-export feature's view-side collaborator: it owns the
 * folder picker and the panel pages; the export itself runs in
 * [NovaLauncherExportViewModel].
 */
class NovaLauncherExportController(
    val activity: NovaLibraryActivity,
    runArgs: NovaGameDetailLaunchViewModel.Factory,
    private val games: () -> List<PolarisGame>,
) {
    // Made on first use: the factory needs the host's API client, which exists only once the host is opened.
    val viewModel by lazy { ViewModelProvider(activity, runArgs)[NovaLauncherExportViewModel::class.java] }
    val state get() = viewModel.state

    /**
     * The ActivityResult API requires registration before the activity is started, so this
     * controller has to be built while the activity is being created.
     */
    private val picker = activity.registerForActivityResult(ActivityResultContracts.OpenDocumentTree(), ::onPicked)

    /** Publishable to the hub like any other source's. */
    val actions = NovaLauncherExportActions(
        ::launcherPage,
        ::setupPage,
        { of(activity).panel.push(launcherPage()) },
        NovaLauncherExportControllerLambda1(this),
        { viewModel.cancel() },
    )

    /** Pick the role's folder for [target] and export into it. */
    fun pick(target: NovaLauncherTarget, role: NovaLauncherFolderRole) {
        // No second pick while an export is still running.
        val job = viewModel.job
        if (job != null && job.isActive) return

        // Record who the press is for BEFORE the picker opens; the
        // answer is read back and compared in onPicked.
        val pending = viewModel.pendingPick
        // The picker result carries only the Uri, so the host, target and role are stored here for
        // onPicked to match against.
        val store = pending.resolver
        store.set("nova.launcher_export.pending.host", pending.tree)
        store.set("nova.launcher_export.pending.target", target.id)
        store.set("nova.launcher_export.pending.role", role.name)
        // Open the picker at the folder chosen last time, if any.
        val current = viewModel.folder(target, role)?.let {
            // getTreeDocumentId throws on a Uri that is not a tree, so a bad saved value just
            // gives null and the picker opens at its default location.
            runCatching { DocumentsContract.buildDocumentUriUsingTree(it, DocumentsContract.getTreeDocumentId(it)) }.getOrNull()
        }
        try {
            picker.launch(current)
        } catch (e: ActivityNotFoundException) {
            // No system picker at all: nothing here can choose a folder.
            store.set("nova.launcher_export.pending.host", null)
            store.set("nova.launcher_export.pending.target", null)
            store.set("nova.launcher_export.pending.role", null)
            viewModel.stop(target, NovaLauncherExportStop.NO_PICKER)
        }
    }

    private fun onPicked(tree: Uri?) {
        val pending = viewModel.pendingPick
        val store = pending.resolver
        val asked = store.get("nova.launcher_export.pending.host")
        val pressed = NovaLauncherTarget.fromId(store.get("nova.launcher_export.pending.target"))
        // The one that was asked for is the one that answers.
        val pressedRole = NovaLauncherFolderRole.entries
            .firstOrNull { it.name == store.get("nova.launcher_export.pending.role") }

        // The record is used once, whatever the answer was.
        store.set("nova.launcher_export.pending.host", null)
        store.set("nova.launcher_export.pending.target", null)
        store.set("nova.launcher_export.pending.role", null)

        // A record from another host, or one that cannot be read back,
        // does not say who the folder is for.
        if (asked != pending.tree || pressed == null || pressedRole == null) {
            // When the pending record does not match, a cancelled picker is ignored silently and
            // only a chosen folder is reported as PICK_LOST.
            if (tree != null) viewModel.stop(null, NovaLauncherExportStop.PICK_LOST)
            return
        }
        val target = pressed
        val role = pressedRole
        if (tree == null) {
            // Cancelling the ES-DE folder still exports, without it.
            if (role == NovaLauncherFolderRole.ES_DE) viewModel.start(target, games(), folder = null)
            return
        }

        val resolver = viewModel.resolver
        val prefs = viewModel.prefs

        try {
            // The grant is made persistable so the folder stays usable after the app restarts, and
            // failing to keep it stops the export.
            resolver.takePersistableUriPermission(
                tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            )
        } catch (e: SecurityException) {
            val reason = "Nova: launcher folder access could not be kept: ${e.message}"
            LimeLog.logger.warning(reason)
            viewModel.stop(target, NovaLauncherExportStop.ACCESS_LOST)
            return
        }

        // For example, the ES_DE role gives "folder.<target id>.es_de".
        val key = "folder.${target.id}.${role.name.lowercase()}"
        val superseded = prefs.getString(key, null)
        // The new folder is saved before the old grant is released, so a failed release leaves the
        // choice intact.
        prefs.edit { putString(key, tree.toString()) }
        // The previous folder's grant is given back, unless another
        // key still points at the same tree.
        if (superseded != null && superseded != tree.toString()) {
            // Every saved preference value is compared, whatever its key, so a tree shared with
            // another target or role keeps its grant.
            val elsewhere = prefs.all.any { (k, v) ->
                k != key && v == superseded
            }
            if (!elsewhere) {
                // A failed release is ignored because the new folder is already in place.
                runCatching {
                    resolver.releasePersistableUriPermission(
                        superseded.toUri(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                    )
                }
            }
        }
        // An ES-DE folder answer is the final step for any target, since it arrives through the
        // PICK choice below.
        if (role == NovaLauncherFolderRole.ES_DE) {
            viewModel.start(target, games(), tree)
            return
        }

        // Any target but ES-DE is done with its entries folder.
        if (target != NovaLauncherTarget.ES_DE) {
            viewModel.start(target, games(), folder = null)
            return
        }

        // ES-DE also has its own folder: with the panel open, ask whether
        // to use the saved one, pick another or skip it.
        val granted = viewModel.folder(target, NovaLauncherFolderRole.ES_DE)
        val panel = of(activity).panel
        // With no panel to ask in, the saved ES-DE folder is used, or no ES-DE folder if none was
        // saved.
        if (!panel.isOpen) {
            viewModel.start(target, games(), granted)
            return
        }

        // SAVED appears only when a folder was granted, so the default choice is SAVED, or PICK
        // when nothing is saved, and the list is never empty.
        val options = listOfNotNull(
            granted?.let {
                NovaOption(
                    EsDeChoice.SAVED,
                    activity.getString(R.string.nova_launcher_export_esde_saved),
                    activity.getString(R.string.nova_launcher_export_esde_saved_hint),
                )
            },
            NovaOption(
                EsDeChoice.PICK,
                activity.getString(R.string.nova_launcher_export_esde_pick),
                activity.getString(R.string.nova_launcher_export_esde_pick_hint),
            ),
            NovaOption(
                EsDeChoice.SKIP,
                activity.getString(R.string.nova_launcher_export_esde_skip),
                activity.getString(R.string.nova_launcher_export_esde_skip_hint),
            ),
        )
        panel.push(
            NovaCommonPage.Choice(
                "launcher-export-esde",
                activity.getString(R.string.nova_launcher_export_esde_title),
                options,
                options.first().value,
                { choice: Any? ->
                    when (choice) {
                        EsDeChoice.SAVED -> viewModel.start(target, games(), granted)
                        // This reopens the picker, and the answer comes back through onPicked
                        // under the ES_DE role.
                        EsDeChoice.PICK -> pick(target, NovaLauncherFolderRole.ES_DE)
                        EsDeChoice.SKIP -> viewModel.start(target, games(), folder = null)
                    }
                    Unit
                },
                null, null, null, 0x1E0,
            ),
        )
    }

    /** The launchers to export to; the last one exported to comes first in focus. */
    fun launcherPage(): NovaCommonPage = NovaCommonPage.Choice(
        "launcher-export-targets",
        activity.getString(R.string.nova_launcher_export_choose_title),
        NovaLauncherTarget.entries.map { NovaOption(it, it.label, null) },
        NovaLauncherTarget.fromId(viewModel.prefs.getString("last_target", null)) ?: NovaLauncherTarget.entries.first(),
        { target: Any? -> pick(target as NovaLauncherTarget, NovaLauncherFolderRole.ENTRIES) },
        null, null, null, 0x1E0,
    )

    /** How to set the launcher up for what the export wrote, with its start command to copy (NovaQuickMenuOpenAction case 1). */
    fun setupPage(): NovaCommonPage = NovaQuickMenuOpenAction(this, 1)() as NovaCommonPage

    /**
     * The order shown to the user comes from the options list, not from this declaration order.
     */
    enum class EsDeChoice {
        PICK,
        SAVED,
        SKIP,
    }

    /** Puts [text] (a launcher's start command) on the clipboard (NovaHostSheetLambda7 case 25). */
    fun copy(text: String) {
        NovaHostSheetLambda7(this, 25, text)()
    }
}
