/*
 * Builds the working-baseline menu from a snapshot of the flow's state and sends its actions back
 * through the flow. menu() reads the snapshot and decides whether each of the compare, save and
 * clear rows is enabled, shown disabled with a reason, or left out. It also installs the flow's
 * write-finished callback, so a finished write rebuilds the page. change() wraps flow writes such
 * as clear: a message sent back during the write goes to feedback, and otherwise the page is
 * reopened at once.
 */
package com.calmerix.nova.ui

import android.content.Context

import com.calmerix.nova.diagnostics.NovaWorkingBaselineFlow
import com.calmerix.nova.diagnostics.NovaWorkingBaselineStore
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import com.calmerix.nova.ui.panel.NovaMenuHeader
import com.calmerix.nova.ui.panel.NovaMenuItem
import com.calmerix.nova.ui.panel.NovaPage

/**
 * The working-baseline submenu.
 * `menu()` rebuilds the page from the flow's current state on each open, and a finished write
 * reopens this page with a fresh tree.
 */
class NovaWorkingBaselinePages(
    val context: Context,
    val flow: NovaWorkingBaselineFlow,
    private val feedback: (String) -> Unit,
    private val reopen: (NovaCommonPage.Menu) -> Unit,
    private val redraw: () -> Unit,
) {
    /** Runs a flow write; unless the write reported back at once, the page is redrawn right away. */
    fun change(write: ((String) -> Unit) -> Unit) {
        // Set only if the write calls its callback before returning; a message delivered later
        // still reaches feedback but cannot undo the redraw already done below.
        var reported = false
        write { message ->
            reported = true
            feedback(message)
        }
        if (!reported) {
            redraw()
            reopen(menu())
        }
    }

    fun menu(): NovaCommonPage.Menu {
        // Replaced on each menu() call, so the flow holds one handler, the one from the most
        // recent build.
        flow.onWriteFinished = {
            redraw()
            reopen(menu())
        }
        val state = flow.state()
        val active = state.active
        val hasEntry = state.hasEntry
        val busy = state.busy
        val saved = state.saved
        val loaded = state.loaded
        // Unreadable is checked apart from saved == null, so a store that cannot be read still
        // offers replace rather than mark and gets its own status line.
        val notReadable = loaded == NovaWorkingBaselineStore.Loaded.Unreadable
        val needsStream = context.getString(R.string.nova_working_baseline_needs_stream)
        val busyReason = context.getString(R.string.nova_working_baseline_busy)

        val items = mutableListOf<NovaMenuItem>()
        // Without a saved baseline there is no compare row at all, enabled or disabled.
        if (saved != null) {
            items += if (hasEntry && active && state.saved != null && !busy) {
                NovaMenuItem.Opens("compare", context.getString(R.string.nova_working_baseline_compare), context.getString(R.string.nova_working_baseline_compare_caption), page = ::comparison)
            } else {
                // Busy outranks the missing-stream reason; for example, busy true and active false
                // shows the busy text. The click does nothing.
                NovaMenuItem.Action("compare", context.getString(R.string.nova_working_baseline_compare), disabledReason = if (busy) busyReason else needsStream, onClick = {})
            }
        }
        // The save row is always present; for example, saved null with loaded Unreadable labels it
        // replace, not mark.
        items += if (hasEntry && active && !busy) {
            // The confirmation page captures this build's state snapshot, not a fresh one.
            NovaMenuItem.Opens("save", context.getString(
                if (saved == null && !notReadable) R.string.nova_working_baseline_mark
                else R.string.nova_working_baseline_replace
            ), context.getString(R.string.nova_working_baseline_mark_caption), page = { saveConfirmation(state) })
        } else {
            NovaMenuItem.Action("save", context.getString(
                if (saved == null && !notReadable) R.string.nova_working_baseline_mark
                else R.string.nova_working_baseline_replace
            ), disabledReason = if (busy) busyReason else needsStream, onClick = {})
        }
        // Clear needs a loaded entry but not an active stream; when busy it is shown disabled, and
        // with no entry it is left out.
        if (hasEntry && !busy && loaded != NovaWorkingBaselineStore.Loaded.None) {
            // Confirming runs flow.clear through change; the warning text differs when other
            // entries cannot be recovered.
            items += NovaMenuItem.Destructive("clear", context.getString(R.string.nova_working_baseline_clear), context.getString(R.string.nova_working_baseline_clear_confirm), context.getString(
                if (state.unrecoverableOthers) R.string.nova_working_baseline_clear_consequence_unrecoverable
                else R.string.nova_working_baseline_clear_consequence
            ), context.getString(R.string.nova_working_baseline_keep), onConfirm = { change(flow::clear) })
        } else if (busy && loaded != NovaWorkingBaselineStore.Loaded.None) {
            items += NovaMenuItem.Action("clear", context.getString(R.string.nova_working_baseline_clear), disabledReason = busyReason, onClick = {})
        }

        return NovaCommonPage.Menu("nova-working-baseline", context.getString(R.string.nova_working_baseline_title), items, NovaMenuHeader(
            title = context.getString(R.string.nova_working_baseline_title),
            status = if (saved != null) {
                // The saved time is shown with its zone.
                context.getString(R.string.nova_working_baseline_status_saved, NovaSkyQuiet.withZone(context, saved.markedAtUtc))
            } else if (notReadable) {
                context.getString(R.string.nova_working_baseline_status_unreadable)
            } else {
                context.getString(R.string.nova_working_baseline_status_none)
            },
            hint = context.getString(R.string.nova_working_baseline_hint),
        ))
    }

    /** The comparison of this stream with the saved baseline, as a notice (the first commit's NovaQuickMenuOpenAction 10). */
    fun comparison(): NovaPage = NovaQuickMenuOpenAction(10, this)() as NovaPage

    /** The confirm page of saving or replacing the baseline from [state] (NovaQuickMenuSyntheticLambda11 22). */
    fun saveConfirmation(state: NovaWorkingBaselineFlow.State): NovaPage = NovaQuickMenuSyntheticLambda11(this, 22, state)() as NovaPage
}
