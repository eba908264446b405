/*
 * Three owner values: App, LegacyDialog and LegacySpinner.
 */
package com.calmerix.nova.ui.panel;

public enum NovaStateOwner {
    App,
    LegacyDialog,
    LegacySpinner,
}
