/*
 * The width classes a panel can take, from standard up to full.
 */
package com.calmerix.nova.ui.panel;

public enum NovaPanelWidth {
    Standard,
    Wide,
    Grid,
    Full
}
