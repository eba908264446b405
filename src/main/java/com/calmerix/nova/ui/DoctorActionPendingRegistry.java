/*
 * One-slot claim guarded by the instance lock. begin takes the slot only when it is empty.
 * clearIfOwned frees it only for the generation that took it, so a stale finisher cannot clear a
 * newer claim; reset always frees it.
 */
package com.calmerix.nova.ui;

public final class DoctorActionPendingRegistry {
    public Long generation;

    /**
     * Returns false and keeps the held generation whenever the slot is taken, even by the same
     * number.
     */
    public final synchronized boolean begin(long generation) {
        if (this.generation != null) {
            return false;
        }
        this.generation = Long.valueOf(generation);
        return true;
    }

    public final synchronized void clearIfOwned(long generation) {
        Long current = this.generation;
        if (current != null && current.longValue() == generation) {
            this.generation = null;
        }
    }

    public final synchronized boolean isPending() {
        return this.generation != null;
    }

    public final synchronized void reset() {
        this.generation = null;
    }
}
