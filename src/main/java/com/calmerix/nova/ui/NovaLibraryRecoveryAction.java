/*
 * Lists the four library recovery actions, with RETRY at ordinal zero.
 */
package com.calmerix.nova.ui;

public enum NovaLibraryRecoveryAction {
    RETRY,
    MANAGE_LIBRARY,
    CLEAR_FILTERS,
    OPEN_SPACES
}
