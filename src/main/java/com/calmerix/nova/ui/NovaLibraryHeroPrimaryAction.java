/*
 * Enumerates the six primary actions the library hero can offer.
 */
package com.calmerix.nova.ui;

public enum NovaLibraryHeroPrimaryAction {
    RESUME,
    WATCH,
    OPEN_DETAIL,
    OPEN_SPACE,
    MANAGE_LIBRARY,
    CLEAR_FILTERS
}
