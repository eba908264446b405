package com.calmerix.nova.ui.panel;

/**
 * Mutable holder for a panel width.
 */
public final class RetainedWidth {
    /**
     * This is null until assigned, and nothing here sets or checks it.
     */
    public NovaPanelWidth width;
}
