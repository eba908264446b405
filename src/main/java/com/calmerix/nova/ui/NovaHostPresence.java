package com.calmerix.nova.ui;

import com.calmerix.nova.pre.R;

/**
 * Display-layer host presence, each with its label string.
 */
public enum NovaHostPresence {
    AVAILABLE(R.string.pcview_host_presence_available),
    GAME_RUNNING(R.string.pcview_host_presence_game_running),
    OFFLINE(R.string.pcview_host_presence_offline),
    UNKNOWN(R.string.pcview_host_presence_unknown);

    public static final Companion Companion = new Companion();

    /** What callers reach through NovaHostPresence.Companion (nothing in this build). */
    public static final class Companion {}
    /**
     * This is the string resource id shown for the presence; every constant must supply one.
     */
    public final int label;

    NovaHostPresence(int label) {
        this.label = label;
    }
}
