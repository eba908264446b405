/*
 * The spacing scale a panel uses, regular or compact.
 */
package com.calmerix.nova.ui.panel;

public enum NovaPanelDensity {
    Regular,
    Compact
}
