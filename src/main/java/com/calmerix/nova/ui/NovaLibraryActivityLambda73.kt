/*
 * Runs one recap action chosen by classId. Values 0 and 2 view the captured recap, 1 and 3 dismiss
 * it, and any other value saves a report. The save path first clears an earlier saving notice and
 * then shows a new one. Its close action and its quiet removal both lead to abandon. The path then
 * builds a bundle and either reports INVALID at once or sends the bundle in a labelled job, tagged
 * with the current generation count.
 */
package com.calmerix.nova.ui

import com.calmerix.nova.diagnostics.NovaStreamRecap
import com.calmerix.nova.diagnostics.NovaStreamRecapReporter
import com.calmerix.nova.pre.R
import com.calmerix.nova.ui.panel.NovaCommonPage
import kotlin.jvm.internal.Ref

/**
 * Views, dismisses or saves a stream recap from NovaLibraryActivity.
 */
internal class NovaLibraryActivityLambda73(
    private val activity: NovaLibraryActivity,
    private val recap: NovaStreamRecap.Recap,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        0 -> run { activity.viewStreamRecap(recap); Unit }
        1 -> run { activity.dismissStreamRecap(recap); Unit }
        2 -> run { activity.viewStreamRecap(recap); Unit }
        3 -> run { activity.dismissStreamRecap(recap); Unit }
        else -> run {
            val reportPanel = activity.streamRecapReportLazy.value
            val panel = reportPanel.panel
            val reporter = reportPanel.reporter
            val pendingNotice = reportPanel.pending
            // Replace a saving notice that is still shown, or just invalidate the previous report run.
            if (pendingNotice != null) {
                reportPanel.abandon(pendingNotice)
                panel.removeWhere { it === pendingNotice }
            } else {
                // With no notice pending, generation moves twice per save. For example, 4 becomes
                // 5 here, then 6 at the later bump, and send receives 6.
                reporter.generation += 1
            }
            // This is a pre-increment, so tokens 0 becomes 1 and the notice id ends in "-1". Each
            // save gets a distinct id.
            val token = ++reportPanel.tokens
            // The close callback has to reach the notice before that notice exists. The holder is
            // filled right after construction.
            val pendingVar = Ref.ObjectRef<NovaCommonPage.Notice>()
            val context = reportPanel.context
            val notice = NovaCommonPage.Notice(
                "nova-stream-recap-saving-$token",
                context.getString(R.string.nova_recap_report_saving_title),
                context.getString(R.string.nova_recap_report_saving_message),
                null,
                context.getString(R.string.nova_recap_close),
                { reportPanel.abandon(pendingVar.element) },
                null,
                null,
            )
            pendingVar.element = notice
            reportPanel.pending = notice
            reportPanel.show(notice)
            // Removing the notice quietly from the panel still abandons it. stopWatching drops
            // only this entry.
            panel.quietRemovals[notice] = { reportPanel.abandon(notice) }
            reportPanel.stopWatching = { panel.quietRemovals.remove(notice) }
            // The value is read after the increment, so send carries the newest generation.
            val jobCount = reporter.generation + 1
            reporter.generation = jobCount
            val bundle = reporter.build(recap)
            // A null bundle launches no job. Only the INVALID feedback is given.
            if (bundle == null) {
                reporter.feedback(NovaStreamRecapReporter.Outcome.INVALID)
            } else {
                val endedAtUtc = recap.endedAtUtc
                val queue = reporter.runtime
                // invoke returns Unit right after launching and does not wait for send.
                queue.launchIo("NovaStreamRecapReport") {
                    reporter.send(bundle, endedAtUtc, jobCount)
                }
            }
            Unit
        }
    }
}
