package com.calmerix.nova.ui.panel;

/**
 * Mutable holder for a stack entry.
 */
public final class RetainedEntry {
    /**
     * This is null until assigned, and nothing here sets or checks it.
     */
    public NovaStackEntry entry;
}
