/*
 * Four value display styles: Auto, Segmented, Cycler and Switch.
 */
package com.calmerix.nova.ui.panel;

public enum NovaValueStyle {
    Auto,
    Segmented,
    Cycler,
    Switch,
}
