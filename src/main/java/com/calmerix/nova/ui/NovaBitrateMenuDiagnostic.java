/*
 * Holds only a private static AtomicLong counter, starting at zero.
 */
package com.calmerix.nova.ui;

import java.util.concurrent.atomic.AtomicLong;

public abstract class NovaBitrateMenuDiagnostic {
    private static final AtomicLong ids = new AtomicLong();
}
