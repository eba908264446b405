package com.calmerix.nova.ui;

/** Tracks the current session generation and whether a refresh is owed on resume. */
public final class NovaActiveSessionRefreshGate {
    public long generation;
    public Object lock = new Object();
    public boolean refreshOnResumeNeeded;

    public boolean isCurrent(long expectedGeneration) {
        synchronized (lock) {
            return expectedGeneration == generation;
        }
    }

    /**
     * Reading the flag also clears it.
     */
    public boolean shouldRefreshOnResume(boolean durablyReady) {
        synchronized (lock) {
            boolean refresh = refreshOnResumeNeeded || !durablyReady;
            // A second call returns true only if the flag was set again or durablyReady is false.
            refreshOnResumeNeeded = false;
            return refresh;
        }
    }
}
