package com.calmerix.nova.diagnostics;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * The process-wide slot holding the recap of the latest begun stream, keyed by its generation.
 */
public final class NovaStreamRecapStore {
    /**
     * This is a single instance shared across the process.
     */
    public static final NovaStreamRecapStore process = new NovaStreamRecapStore();
    /**
     * This holds the generation of the most recently begun stream. publish drops recaps from any
     * other generation.
     */
    public long latestBegun;
    public NovaStreamRecap.Recap current;
    /**
     * Listeners are guarded by this object's lock, and publish copies them while holding it.
     */
    public final LinkedHashSet listeners = new LinkedHashSet();

    /**
     * Only a recap begun for that host answers. A blank host names no stream, and a recap is
     * never shown under another host.
     */
    public final synchronized NovaStreamRecap.Recap forHost(String host) {
        String wanted;
        String recapHost = null;
        if (host == null) {
            wanted = null;
        } else {
            String trimmed = StringsKt.trim(host).toString();
            if (trimmed.length() <= 0) {
                trimmed = null;
            }
            wanted = trimmed;
        }
        if (wanted == null) {
            return null;
        }
        NovaStreamRecap.Recap recap = this.current;
        if (recap == null) {
            return null;
        }
        String requestedHost = recap.getLaunch().getRequestedHost();
        if (requestedHost != null) {
            String trimmed = StringsKt.trim(requestedHost).toString();
            if (trimmed.length() > 0) {
                recapHost = trimmed;
            }
        }
        // A recap whose requested host is null or blank is never returned.
        if (recapHost == null) {
            return null;
        }
        // Both hosts are trimmed first, and then compared exactly and case-sensitively.
        if (!recapHost.equals(wanted)) {
            recap = null;
        }
        return recap;
    }

    /**
     * Publishes the recap if it belongs to the latest begun generation and is newer than the one
     * held, then notifies listeners outside the lock.
     */
    public final void publish(NovaStreamRecap.Recap recap) {
        List<Function0> snapshot;
        synchronized (this) {
            long generation = recap.getGeneration();
            if (generation != this.latestBegun) {
                return;
            }
            NovaStreamRecap.Recap held = this.current;
            // With nothing held, the comparison is against 0, so generation 0 is never published.
            // Republishing the held generation is ignored.
            if ((held != null ? held.getGeneration() : 0L) >= generation) {
                return;
            }
            this.current = recap;
            snapshot = CollectionsKt.toList(this.listeners);
        }
        // Listeners run on the publishing thread after the lock is released, so a slow listener
        // does not block other callers of the store.
        for (Function0 listener : snapshot) {
            listener.invoke();
        }
    }
}
