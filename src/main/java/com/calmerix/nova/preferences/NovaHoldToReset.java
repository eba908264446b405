package com.calmerix.nova.preferences;

import kotlinx.coroutines.Job;

/**
 * One press-and-hold countdown: [job] is the pending action and [fired] tells whether it has
 * fired.
 */
public final class NovaHoldToReset {
    /**
     * Mutable holder; fields start as null and false until set.
     */
    public Job job;
    public boolean fired;
}
