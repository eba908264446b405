/*
 * Holds one mutable started flag with no logic of its own.
 */
package com.calmerix.nova.ui.panel;

public final class NovaBackStartGate {
    public boolean started;
}
