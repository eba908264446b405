package com.calmerix.nova.ui;

import java.util.concurrent.atomic.AtomicBoolean;

/** Whether client settings may still be written. */
public final class NovaClientSettingsWriteAuthority {
    /**
     * Starts true, and any thread can flip it without a lock.
     */
    public final AtomicBoolean active = new AtomicBoolean(true);
}
