package com.calmerix.nova.ui;

import android.content.Context;

import com.calmerix.nova.diagnostics.NovaMomentShare;
import com.calmerix.nova.diagnostics.NovaStreamRecap;
import com.calmerix.nova.diagnostics.NovaStreamRecapReporter;
import com.calmerix.nova.pre.R;
import com.calmerix.nova.ui.panel.NovaCommonPage;
import com.calmerix.nova.ui.panel.NovaCommonPage.Notice;
import com.calmerix.nova.ui.panel.NovaPanelState;
import androidx.compose.ui.text.AnnotatedString;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Hosts the stream recap report notice on the panel stack. */
public final class NovaStreamRecapReportPanel {
    /** The notice currently showing; null when none is pending. */
    public NovaCommonPage.Notice pending;
    public Function0<Unit> stopWatching;
    public long tokens;
    public final Context context;
    public final NovaPanelState panel;
    public final Function1<? super NovaCommonPage, ?> show;
    public final Function0<?> foreground;
    /**
     * Built with a feedback callback that points back to this panel, so outcomes are reported
     * here.
     */
    public final NovaStreamRecapReporter reporter;

    public NovaStreamRecapReportPanel(
            Context context,
            NovaPanelState panel,
            Function1<? super NovaCommonPage, ?> show,
            Function0<?> foreground,
            NovaCommandCenterRuntime projection,
            Function1<? super NovaStreamRecap.Recap, ?> submit,
            Function2<? super String, ? super byte[], ?> retract,
            Function1<? super File, ?> lessen) {
        this.context = context;
        this.panel = panel;
        this.show = show;
        this.foreground = foreground;
        this.reporter = new NovaStreamRecapReporter(
                projection,
                recap -> (byte[]) submit.invoke(recap),
                (name, contents) -> (File) retract.invoke(name, contents),
                saved -> { saved(saved); return Unit.INSTANCE; },
                file -> (NovaMomentShare.Result) lessen.invoke(file),
                outcome -> { feedback(outcome); return Unit.INSTANCE; },
                () -> (Boolean) foreground.invoke());
    }

    /** Drops {@code consent} if it is still the pending notice. */
    public final void abandon(NovaCommonPage.Notice consent) {
        // Identity check, so a stale notice can never clear a newer pending one.
        if (pending != consent) {
            return;
        }
        // Cleared before stopWatching runs, so a nested abandon or answer returns early.
        pending = null;
        Function0<Unit> stopWatching = this.stopWatching;
        if (stopWatching != null) {
            stopWatching.invoke();
        }
        // Dropped so each watcher is invoked at most once.
        this.stopWatching = null;
        // Only abandon adds one here; answer leaves the value as it is.
        reporter.setGeneration(reporter.getGeneration() + 1L);
    }

    /**
     * Ends the pending notice: it is replaced by {@code followUp} when that is
     * given, the app is in the foreground and the notice is still on top;
     * otherwise the notice is removed from the panel by identity.
     */
    public final void answer(NovaCommonPage followUp) {
        NovaCommonPage.Notice consent = this.pending;
        if (consent == null) {
            return;
        }
        // Same ordering as abandon: pending is cleared before the watcher runs.
        pending = null;
        Function0<Unit> stopWatching = this.stopWatching;
        if (stopWatching != null) {
            stopWatching.invoke();
        }
        this.stopWatching = null;
        // Replace only while the notice is still on top; otherwise replaceTop would drop some
        // other page.
        if (followUp != null && (Boolean) foreground.invoke() && panel.getTop() != null && panel.getTop().page == consent) {
            panel.replaceTop(followUp);
            return;
        }
        // Removes the notice by identity wherever it sits in the stack.
        panel.removeWhere(new NovaStreamRecapReportPanel$$ExternalSyntheticLambda0(consent, 1));
    }

    /** A saved report: the pending notice gives way to a page that offers it to share. */
    public final void saved(NovaStreamRecapReporter.Saved saved) {
        answer(new NovaCommonPage.Confirm("nova-stream-recap-saved-" + saved.getFile().getName(),
                context.getString(R.string.nova_recap_report_saved_title),
                new AnnotatedString(context.getString(R.string.nova_recap_report_saved_message, saved.getEndedAtUtc()),
                        java.util.Collections.emptyList(), java.util.Collections.emptyList()),
                context.getString(R.string.nova_recap_close), context.getString(R.string.nova_recap_report_share), false,
                () -> { offer(saved); return Unit.INSTANCE; }, null, 0x80));
    }

    /** Offers a saved report to share, when some app can take it; the outcome goes to feedback. */
    public final void offer(NovaStreamRecapReporter.Saved saved) {
        if (!reporter.getCanShare().invoke()) {
            return;
        }
        NovaMomentShare.Result result = reporter.getOffer().invoke(saved.getFile());
        reporter.getFeedback().invoke(result instanceof NovaMomentShare.Result.Offered ? NovaStreamRecapReporter.Outcome.OFFERED
                : ((NovaMomentShare.Result.Failed) result).getReason() == NovaMomentShare.Reason.STORAGE
                ? NovaStreamRecapReporter.Outcome.STORAGE_FAILED : NovaStreamRecapReporter.Outcome.NO_SHARE_TARGET);
    }

    /** A failed save or share is told on a notice (in place of the pending one); an offered share just ends it. */
    public final void feedback(NovaStreamRecapReporter.Outcome outcome) {
        int message;
        switch (outcome) {
            case INVALID: message = R.string.nova_recap_report_invalid; break;
            case STORAGE_FAILED: message = R.string.nova_recap_report_storage_failed; break;
            case NO_SHARE_TARGET: message = R.string.nova_recap_report_no_share_target; break;
            default: answer(null); return;
        }
        NovaCommonPage.Notice notice = new NovaCommonPage.Notice("nova-stream-recap-failed", context.getString(R.string.nova_recap_title),
                context.getString(message), null, context.getString(R.string.nova_recap_close), null, null, null);
        // A share offered from the saved page comes after the saving notice has gone.
        if (pending != null) {
            answer(notice);
        } else {
            show.invoke(notice);
        }
    }
}
