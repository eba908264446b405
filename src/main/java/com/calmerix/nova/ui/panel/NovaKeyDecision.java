/*
 * The four results NovaKeyGate can reach: forward the key, consume it, trigger back, or resend it
 * as DPAD_CENTER.
 */
package com.calmerix.nova.ui.panel;

public enum NovaKeyDecision {
    Pass,
    Swallow,
    Back,
    AsCenter
}
