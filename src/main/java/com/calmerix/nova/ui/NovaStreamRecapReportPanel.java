package com.calmerix.nova.ui;

import android.content.Context;

import androidx.compose.animation.core.DecayAnimation;

import com.calmerix.nova.ui.panel.NovaCommonPage;
import com.calmerix.nova.ui.panel.NovaCommonPage.Notice;
import com.calmerix.nova.ui.panel.NovaPanelState;
import com.calmerix.nova.utils.Dialog$$ExternalSyntheticLambda1;

import kotlin.collections.AbstractMap$$ExternalSyntheticLambda0;

/** Hosts the stream recap report notice on the panel stack. */
public final class NovaStreamRecapReportPanel {
    /** The notice currently showing; null when none is pending. */
    public NovaCommonPage.Notice pending;
    public Dialog$$ExternalSyntheticLambda1 stopWatching;
    public long tokens;
    public final Context context;
    public final NovaPanelState panel;
    public final NovaStreamRecapText$page$1$2 show;
    public final NovaLibraryActivity$$ExternalSyntheticLambda2 foreground;
    /**
     * Built with a feedback callback that points back to this panel, so outcomes are reported
     * here.
     */
    public final DecayAnimation reporter;

    public NovaStreamRecapReportPanel(
            Context context,
            NovaPanelState panel,
            NovaStreamRecapText$page$1$2 show,
            NovaLibraryActivity$$ExternalSyntheticLambda2 foreground,
            NovaCommandCenterRuntime projection,
            NovaHostConsoleKt$$ExternalSyntheticLambda1 submit,
            NovaLibraryActivity$$ExternalSyntheticLambda3 retract,
            NovaLibraryActivity$$ExternalSyntheticLambda19 lessen) {
        this.context = context;
        this.panel = panel;
        this.show = show;
        this.foreground = foreground;
        this.reporter = new DecayAnimation(
                projection,
                submit,
                retract,
                new AbstractMap$$ExternalSyntheticLambda0(5, this),
                lessen,
                new NovaStreamRecapText$page$1$2(1, this, NovaStreamRecapReportPanel.class, "feedback",
                        "feedback(Lcom/calmerix/nova/diagnostics/NovaStreamRecapReporter$Outcome;)V", 0, 0, 15),
                foreground);
    }

    /** Drops {@code consent} if it is still the pending notice. */
    public final void abandon(NovaCommonPage.Notice consent) {
        // Identity check, so a stale notice can never clear a newer pending one.
        if (pending != consent) {
            return;
        }
        // Cleared before stopWatching runs, so a nested abandon or answer returns early.
        pending = null;
        Dialog$$ExternalSyntheticLambda1 stopWatching = this.stopWatching;
        if (stopWatching != null) {
            stopWatching.invoke();
        }
        // Dropped so each watcher is invoked at most once.
        this.stopWatching = null;
        // Only abandon adds one here; answer leaves the value as it is.
        reporter.durationNanos += 1L;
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
        Dialog$$ExternalSyntheticLambda1 stopWatching = this.stopWatching;
        if (stopWatching != null) {
            stopWatching.invoke();
        }
        this.stopWatching = null;
        // Replace only while the notice is still on top; otherwise replaceTop would drop some
        // other page.
        if (followUp != null && (Boolean) foreground.invoke() && panel.getTop() == consent) {
            panel.replaceTop(followUp);
            return;
        }
        // Removes the notice by identity wherever it sits in the stack.
        panel.removeWhere$app(new NovaStreamRecapReportPanel$$ExternalSyntheticLambda0(consent, 1));
    }
}
