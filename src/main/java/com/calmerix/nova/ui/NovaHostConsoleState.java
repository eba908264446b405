package com.calmerix.nova.ui;

/**
 * What the embedded host console currently renders.
 */
public enum NovaHostConsoleState {
    /** The console is still being set up. */
    Loading,

    /** The web view is live in-page. */
    Showing,

    /** The host refused. */
    Refused,

    /** The host is not paired. */
    Unpaired,

    /** The console could not be shown for another reason. */
    Failed;
}
