/*
 * Lists the three layout modes available to the library view.
 */
package com.calmerix.nova.ui;

public enum NovaLibraryLayoutMode {
    GRID,
    COMPACT,
    STAGE
}
